-- mill.sql - the seed of MillServer's database, the stand-in for the MS SQL Server or Oracle database
-- behind the web server's scripts/mill DLLs. MillServer runs it at start.

-- the users' current search results and favourites lists, which save_scrn and SaveFavoritesList copy
CREATE SCHEMA "millennium_admin";
CREATE TABLE "millennium_admin"."jsmith" (ID_NUMBER INT, NAME VARCHAR(60));
INSERT INTO "millennium_admin"."jsmith" VALUES (101, 'Ann Baker'), (102, 'Carl Dunn'), (103, 'Eve Fox');
CREATE TABLE "millennium_admin"."jsmith_favorites" (ID_NUMBER INT, NAME VARCHAR(60));
INSERT INTO "millennium_admin"."jsmith_favorites" VALUES (102, 'Carl Dunn'), (103, 'Eve Fox');

-- the tables the users have saved: a schema for each owner, the date saved as the table's comment
CREATE SCHEMA "jsmith";
CREATE TABLE "jsmith"."Donors" (ID_NUMBER INT, NAME VARCHAR(60));
INSERT INTO "jsmith"."Donors" VALUES (101, 'Ann Baker');
COMMENT ON TABLE "jsmith"."Donors" IS '2026-01-05';
CREATE SCHEMA "mjones";
CREATE TABLE "mjones"."Alumni" (ID_NUMBER INT, NAME VARCHAR(60));
INSERT INTO "mjones"."Alumni" VALUES (104, 'Gus Hale');
COMMENT ON TABLE "mjones"."Alumni" IS '2026-02-10';

-- the catalogs that the applet's statements name: MS SQL Server's, then Oracle's
CREATE VIEW sysusers AS SELECT SCHEMA_NAME AS name, SCHEMA_NAME AS uid FROM INFORMATION_SCHEMA.SCHEMATA;
CREATE VIEW sysobjects AS SELECT TABLE_NAME AS name, 'U' AS xtype, TABLE_SCHEMA AS uid
	FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE';
CREATE VIEW all_tables AS SELECT TABLE_NAME AS table_name, TABLE_SCHEMA AS owner
	FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_TYPE = 'BASE TABLE';
CREATE VIEW all_tab_columns AS SELECT TABLE_NAME AS table_name, TABLE_SCHEMA AS owner, COLUMN_NAME AS column_name
	FROM INFORMATION_SCHEMA.COLUMNS;
