-- Stand-in game data (db_demo), core rows: the currencies and props of rewards (items type 3).
INSERT INTO items (type, iid, name, des, tips) VALUES
  (3, 1, '金币', '通用货币,可用于强化和购买物品', ''),
  (3, 2, '经验', '角色升级所需的经验', ''),
  (3, 3, '钻石', '珍贵货币,可在商店购买物品', ''),
  (3, 4, '绑钻', '绑定钻石,不可交易', ''),
  (3, 5, '灵石', '用于装备附魔与精炼', ''),
  (3, 6, '体力', '挑战关卡时消耗', '');
