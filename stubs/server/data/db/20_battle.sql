-- Stand-in game data (db_demo) of the battle screens: monster names (items type 4, iid = the
-- monster ID of the battle replies) and quality words (type 5, iid = qua); the client joins them
-- as name||quality.
INSERT INTO items (type, iid, name, des, tips) VALUES
    (4, 1, '史莱姆', '', ''), (4, 2, '野狼', '', ''), (4, 3, '骷髅兵', '', ''),
    (4, 4, '哥布林', '', ''), (4, 5, '石像鬼', '', ''), (4, 6, '魔王', '', ''),
    (5, 1, '(普通)', '', ''), (5, 2, '(精英)', '', ''), (5, 3, '(稀有)', '', ''),
    (5, 4, '(史诗)', '', ''), (5, 5, '(首领)', '', '');
