/*
 * Maps Volantini entities to and from the VOLANTINI SQLite table for greenDAO. Properties,
 * createTable, bindValues and both readEntity methods share one column order, dataDal at 0 through
 * idPuntoVendita at 7. Writes therefore bind each value at its ordinal plus one, and reads take it
 * from the cursor offset plus the ordinal. There is no key column, so the key methods return null
 * and repeated rows are collapsed by the table's unique constraint instead.
 * _queryPuntoVendita_VolantiniList serves PuntoVendita's lazy flyer list by store id.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * No primary key: a flyer shared by several stores is kept once per store (unique flyer and
 * store pair).
 */
public class VolantiniDao extends AbstractDao<Volantini, Void> {

    /**
     * Must match the quoted table name written out in createTable and dropTable, which do not read
     * this constant.
     */
    public static final String TABLENAME = "VOLANTINI";

    /**
     * Properties of entity Volantini.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 7 fix each column's position. The primary-key flag is false on all
         * eight, which matches the Void key type.
         */
        public final static Property DataDal = new Property(0, String.class, "dataDal", false, "DATA_DAL");
        public final static Property DataAl = new Property(1, String.class, "dataAl", false, "DATA_AL");
        public final static Property CodiceStringa = new Property(2, String.class, "codiceStringa", false, "CODICE_STRINGA");
        public final static Property DataPubblicazione = new Property(3, String.class, "dataPubblicazione", false, "DATA_PUBBLICAZIONE");
        public final static Property Titolo = new Property(4, String.class, "titolo", false, "TITOLO");
        public final static Property IdVolantino = new Property(5, Long.class, "idVolantino", false, "ID_VOLANTINO");
        public final static Property Codice = new Property(6, String.class, "codice", false, "CODICE");
        public final static Property IdPuntoVendita = new Property(7, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    }

    /**
     * Built once, on first use, while holding this DAO's monitor, and then shared; each call works
     * on a per-thread copy from forCurrentThread.
     */
    private Query<Volantini> puntoVendita_VolantiniListQuery;


    public VolantiniDao(DaoConfig config) {
        super(config);
    }

    public VolantiniDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because of ON CONFLICT REPLACE, inserting flyer 5 for store 3 when that pair exists
        // deletes the old row and writes the new one, while flyer 5 for store 4 stays a separate
        // row. SQLite treats NULLs as distinct in UNIQUE, so a row missing either id never
        // conflicts with another.
        db.execSQL("CREATE TABLE " + constraint + "\"VOLANTINI\" (" +
                "\"DATA_DAL\" TEXT," + // 0: dataDal
                "\"DATA_AL\" TEXT," + // 1: dataAl
                "\"CODICE_STRINGA\" TEXT," + // 2: codiceStringa
                "\"DATA_PUBBLICAZIONE\" TEXT," + // 3: dataPubblicazione
                "\"TITOLO\" TEXT," + // 4: titolo
                "\"ID_VOLANTINO\" INTEGER," + // 5: idVolantino
                "\"CODICE\" TEXT," + // 6: codice
                "\"ID_PUNTO_VENDITA\" INTEGER," + // 7: idPuntoVendita
                "UNIQUE (\"ID_VOLANTINO\",\"ID_PUNTO_VENDITA\") ON CONFLICT REPLACE);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does nothing instead of failing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOLANTINI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Volantini entity) {
        // Clears the previous entity's values from the reused statement; every null field below is
        // then left unbound, which SQLite writes as NULL.
        stmt.clearBindings();
 
        String dataDal = entity.getDataDal();
        if (dataDal != null) {
            stmt.bindString(1, dataDal);
        }
 
        String dataAl = entity.getDataAl();
        if (dataAl != null) {
            stmt.bindString(2, dataAl);
        }
 
        String codiceStringa = entity.getCodiceStringa();
        if (codiceStringa != null) {
            stmt.bindString(3, codiceStringa);
        }
 
        String dataPubblicazione = entity.getDataPubblicazione();
        if (dataPubblicazione != null) {
            stmt.bindString(4, dataPubblicazione);
        }
 
        String titolo = entity.getTitolo();
        if (titolo != null) {
            stmt.bindString(5, titolo);
        }
 
        Long idVolantino = entity.getIdVolantino();
        if (idVolantino != null) {
            stmt.bindLong(6, idVolantino);
        }
 
        String codice = entity.getCodice();
        if (codice != null) {
            stmt.bindString(7, codice);
        }
 
        // Property 7 binds at index 8, because statement indices are 1-based, one above the
        // ordinal.
        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(8, idPuntoVendita);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so nothing is read; getKey and updateKeyAfterInsert return null
        // for the same reason.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Volantini readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin, so table column i is read
        // at offset + i. NULL columns become null fields, never 0 or an empty string.
        Volantini entity = new Volantini(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // dataDal
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dataAl
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // codiceStringa
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataPubblicazione
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // titolo
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // idVolantino
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // codice
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // idPuntoVendita
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Volantini entity, int offset) {
        // Overwrites every field of an existing instance in place, with the same null handling as
        // the constructing readEntity.
        entity.setDataDal(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDataAl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCodiceStringa(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDataPubblicazione(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitolo(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdVolantino(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setCodice(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIdPuntoVendita(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Volantini entity, long rowId) {
        // The SQLite rowid is dropped, because Volantini has no field to hold it.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Volantini entity) {
        return null;
    }

    /** Internal query to resolve the "VolantiniList" to-many relationship of PuntoVendita. */
    public List<Volantini> _queryPuntoVendita_VolantiniList(Long idPuntoVendita) {
        // Guards the one-time build, so two threads can't each create the shared query.
        synchronized (this) {
            if (puntoVendita_VolantiniListQuery == null) {
                QueryBuilder<Volantini> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the store id is set on each call below.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                puntoVendita_VolantiniListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setParameter here can't
        // change a query another thread is running.
        Query<Volantini> query = puntoVendita_VolantiniListQuery.forCurrentThread();
        query.setParameter(0, idPuntoVendita);
        // Every row stored for that store, or an empty list if it has none.
        return query.list();
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
