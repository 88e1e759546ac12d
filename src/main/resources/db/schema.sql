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
