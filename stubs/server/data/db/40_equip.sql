-- Stand-in game data (db_demo), equipment area: gear tier names (items type 1, by Zbeibao.zb_jie(lv)),
-- gear names (type 2, by eid), suit names (type 8), and the gear entries beyond the fifteen stats.
INSERT INTO items (type, iid, name, des, tips) VALUES
 (1, 1, '粗制', '', ''), (1, 2, '精制', '', ''), (1, 3, '百炼', '', ''), (1, 4, '玄铁', '', ''),
 (1, 5, '秘银', '', ''), (1, 6, '龙纹', '', ''), (1, 7, '天工', '', ''), (1, 8, '神铸', '', ''),
 (2, 1, '长剑', '', ''), (2, 2, '头盔', '', ''), (2, 3, '战甲', '', ''), (2, 4, '护腕', '', ''),
 (2, 5, '腰带', '', ''), (2, 6, '战靴', '', ''), (2, 7, '项链', '', ''), (2, 8, '戒指', '', ''),
 (2, 9, '长枪', '', ''),
 (8, 1, '烈焰', '', ''), (8, 2, '寒冰', '', ''), (8, 3, '雷霆', '', '');
INSERT INTO eqsttrstr (name, talname, info, str, talstr, pos) VALUES
 ('gj_bfb', '攻击加成', '攻击按百分比提高', '攻击加成+%s', '攻击加成+%s', '0'),
 ('fy_bfb', '防御加成', '防御按百分比提高', '防御加成+%s', '防御加成+%s', '0'),
 ('hp_bfb', '生命加成', '生命按百分比提高', '生命加成+%s', '生命加成+%s', '0');
