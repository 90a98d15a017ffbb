-- Stand-in game data (db_demo): the tables and columns that the client reads. The server adds the
-- version row and user_version 3.
CREATE TABLE version (ID TEXT, ver TEXT);
CREATE TABLE items (type INTEGER, iid INTEGER, name TEXT, des TEXT, tips TEXT);
CREATE TABLE adinfo (type INTEGER, iid INTEGER, name TEXT);
CREATE TABLE eqsttrstr (name TEXT, talname TEXT, info TEXT, str TEXT, talstr TEXT, pos TEXT);
