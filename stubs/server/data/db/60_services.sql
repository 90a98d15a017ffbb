-- Stand-in game data (db_demo), services: the rewards that the rewarded-ad confirm names, by the
-- (type, iid) that Main.kanguanggao is called with: (1,1) gold from the main screen's tv_jb_add;
-- (2,1) the battle screen's speed-up; (2,2) the forge's refine refresh; (2,3..6) a dungeon's extra
-- run, from the dungeon dialog (fb_type+1) or the battle screen in that dungeon (type_now+1).
INSERT INTO adinfo (type, iid, name) VALUES
(1, 1, '金币x5万'),
(2, 1, '战斗加速30分钟'),
(2, 2, '免费刷新一次精炼属性'),
(2, 3, '金币副本挑战次数+1'),
(2, 4, '材料副本挑战次数+1'),
(2, 5, '装备副本挑战次数+1'),
(2, 6, '水晶副本挑战次数+1');
