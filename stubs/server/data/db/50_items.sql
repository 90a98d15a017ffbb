-- Stand-in game data of the item screens: crystal kinds (eqsttrstr, read by the bag's rows and the
-- detail's target slots), bag items (items type 1 from iid 111, read by the bag's detail) and shop
-- goods (items type 6, read in reward and contents lists).
INSERT INTO eqsttrstr (name, talname, info, str, talstr, pos) VALUES
 ('sj_gj', '攻击水晶', '镶嵌后提高攻击', '攻击+%s', '', '武器,戒指'),
 ('sj_hp', '生命水晶', '镶嵌后提高生命', '生命+%s', '', '衣服,腰带'),
 ('sj_bj', '暴击水晶', '镶嵌后提高暴击', '暴击+%s', '', '项链,护符'),
 ('sj_fy', '防御水晶', '镶嵌后提高防御', '防御+%s', '', '头盔,鞋子');
INSERT INTO items (type, iid, name, des, tips) VALUES
 (1, 111, '攻击水晶', '蕴含#2攻击#a之力的水晶', '可在强化中镶嵌'),
 (1, 112, '生命水晶', '蕴含#2生命#a之力的水晶', '可在强化中镶嵌'),
 (1, 113, '暴击水晶', '蕴含#2暴击#a之力的水晶', '可在强化中镶嵌'),
 (1, 114, '防御水晶', '蕴含#2防御#a之力的水晶', '可在强化中镶嵌'),
 (6, 1, '强化石', '强化装备所需', ''),
 (6, 2, '洗练石', '洗练装备所需', ''),
 (6, 3, '宝箱钥匙', '开启宝箱所需', ''),
 (6, 4, '荣誉徽章', '荣誉的象征', '');
