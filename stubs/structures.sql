-- Stand-in structure database for pelbetor.ri.oracle.OraSQLManager (the structure lookup of
-- ACRFMolFileRetrieval): the tables and the two database functions its SQL uses, and a few compounds.
-- OraSQLManager runs this script once on the in-memory H2 database (MODE=Oracle) of a pool; the
-- path can be changed with the system property merlin.oracle.structures.
-- A root number names a compound (one structure), a root#lot a substance (a batch of it).

CREATE SCHEMA ACRF;
CREATE SCHEMA MATERIA;
CREATE SCHEMA CDCAUX;

-- Compounds and their structures. CTAB holds the structure as molfile text.
CREATE TABLE ACRF.COMPOUND (
  COMPOUND_ID NUMBER(10) PRIMARY KEY,
  ROOT_NUMBER VARCHAR2(20) NOT NULL UNIQUE
);
CREATE TABLE ACRF.COMPOUND_MOLS (
  COMPOUND_ID NUMBER(10) PRIMARY KEY REFERENCES ACRF.COMPOUND (COMPOUND_ID),
  CTAB CLOB
);

-- Substances: the lots of each root.
CREATE TABLE MATERIA.CORE_SUBSTANCE (
  SUBSTANCE_ID NUMBER(10) PRIMARY KEY,
  ROOT_NUMBER VARCHAR2(20) NOT NULL,
  LOT_NUMBER VARCHAR2(20) NOT NULL,
  UNIQUE (ROOT_NUMBER, LOT_NUMBER)
);

-- The finder's view of a substance with its compound.
CREATE VIEW ACRF.ACRF_FINDER_SUBSTANCE AS
  SELECT S.SUBSTANCE_ID, C.COMPOUND_ID, S.ROOT_NUMBER, S.LOT_NUMBER
  FROM MATERIA.CORE_SUBSTANCE S, ACRF.COMPOUND C
  WHERE C.ROOT_NUMBER = S.ROOT_NUMBER;

-- MOLFILE(CTAB): the molfile text of a stored structure.
CREATE ALIAS MOLFILE FOR 'pelbetor.ri.oracle.OraSQLManager.molfile';
-- CDCAUX.CTENVINIT('SCHEMA.TABLE'): readies the structure functions for a structure table; fails
-- for a table that does not exist.
CREATE ALIAS CDCAUX.CTENVINIT FOR 'pelbetor.ri.oracle.OraSQLManager.ctEnvInit';

INSERT INTO ACRF.COMPOUND (COMPOUND_ID, ROOT_NUMBER) VALUES (1, '100234'), (2, '100235'), (3, '100236');

-- 100234: ethanol
INSERT INTO ACRF.COMPOUND_MOLS (COMPOUND_ID, CTAB) VALUES (1, 'ethanol
  Merlin

  3  2  0  0  0  0  0  0  0  0999 V2000
    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.8660    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    1.7320    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0
  1  2  1  0  0  0  0
  2  3  1  0  0  0  0
M  END
');

-- 100235: acetic acid
INSERT INTO ACRF.COMPOUND_MOLS (COMPOUND_ID, CTAB) VALUES (2, 'acetic acid
  Merlin

  4  3  0  0  0  0  0  0  0  0999 V2000
    0.0000    0.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.8660    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.8660    1.5000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0
    1.7320    0.0000    0.0000 O   0  0  0  0  0  0  0  0  0  0  0  0
  1  2  1  0  0  0  0
  2  3  2  0  0  0  0
  2  4  1  0  0  0  0
M  END
');

-- 100236: benzene
INSERT INTO ACRF.COMPOUND_MOLS (COMPOUND_ID, CTAB) VALUES (3, 'benzene
  Merlin

  6  6  0  0  0  0  0  0  0  0999 V2000
    0.0000    1.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
   -0.8660    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
   -0.8660   -0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.0000   -1.0000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.8660   -0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
    0.8660    0.5000    0.0000 C   0  0  0  0  0  0  0  0  0  0  0  0
  1  2  2  0  0  0  0
  2  3  1  0  0  0  0
  3  4  2  0  0  0  0
  4  5  1  0  0  0  0
  5  6  2  0  0  0  0
  6  1  1  0  0  0  0
M  END
');

-- Lots 1 to 5 of each root.
INSERT INTO MATERIA.CORE_SUBSTANCE (SUBSTANCE_ID, ROOT_NUMBER, LOT_NUMBER) VALUES
  (1, '100234', '1'),
  (2, '100234', '2'),
  (3, '100234', '3'),
  (4, '100234', '4'),
  (5, '100234', '5'),
  (6, '100235', '1'),
  (7, '100235', '2'),
  (8, '100235', '3'),
  (9, '100235', '4'),
  (10, '100235', '5'),
  (11, '100236', '1'),
  (12, '100236', '2'),
  (13, '100236', '3'),
  (14, '100236', '4'),
  (15, '100236', '5');
