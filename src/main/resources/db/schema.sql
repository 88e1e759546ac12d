-- Schema of the tables the code reads and writes (H2 in Oracle mode stands in for Oracle).
-- Run on every connection through INIT=RUNSCRIPT in the JDBC URL, so each table is created only if absent.

-- System parameters: a parameter's name, and its value per system
CREATE TABLE IF NOT EXISTS EPADDEFPARAMETRO (
	CDPARAMETRO INTEGER NOT NULL PRIMARY KEY,
	DEPARAMETRO VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS EPADVALORPARAMETRO (
	CDPARAMETRO INTEGER NOT NULL REFERENCES EPADDEFPARAMETRO (CDPARAMETRO),
	CDSISTEMA INTEGER NOT NULL,
	VLPARAMETRO VARCHAR(4000),
	PRIMARY KEY (CDPARAMETRO, CDSISTEMA)
);

-- Key control (spj GeraCodigo): the last code per table and key scope, e.g. DECHAVE 'CDPAI=7;CDFILHO'
CREATE TABLE IF NOT EXISTS EPADGERACODIGO (
	NMTABELA VARCHAR(30) NOT NULL,
	DECHAVE VARCHAR(1000) NOT NULL,
	VLCODIGO NUMERIC(18) NOT NULL,
	PRIMARY KEY (NMTABELA, DECHAVE)
);

-- Audit records (spj Auditoria): TPOPERACAO I, U or D; the key and the object's values as text
CREATE TABLE IF NOT EXISTS EPADAUDITORIA (
	NMTABELA VARCHAR(30) NOT NULL,
	TPOPERACAO CHAR(1) NOT NULL,
	DECHAVE VARCHAR(1000),
	DEVALORANTIGO CLOB,
	DEVALORNOVO CLOB,
	CDUSUARIO VARCHAR(30),
	CDSISTEMA INTEGER,
	CDTELA INTEGER,
	DTOPERACAO TIMESTAMP NOT NULL
);

-- The ECM tables, views and seed rows
RUNSCRIPT FROM 'classpath:db/ecm.sql';

-- The document services' tables, document number columns, temporary folder and parameters
RUNSCRIPT FROM 'classpath:db/gdoc.sql';
