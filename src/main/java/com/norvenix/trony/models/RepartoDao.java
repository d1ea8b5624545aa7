/*
 * Maps Reparto objects to and from the REPARTO SQLite table through greenDAO's AbstractDao, keyed
 * by a Long. The schema methods and the bind and read hooks all share one six-column order given
 * by Properties. Ordinals start at 0 for cursor offsets, and bind indexes start at 1. It also
 * resolves a to-many link: _queryPuntoVendita_RepartoList returns the rows whose ID_PUNTO_VENDITA
 * equals a given id, using a single query built on first use and shared by all threads.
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
 * The key is ID_REPARTO.
 */
public class RepartoDao extends AbstractDao<Reparto, Long> {

    public static final String TABLENAME = "REPARTO";

    /**
     * Properties of entity Reparto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property IdReparto = new Property(0, Long.class, "idReparto", true, "ID_REPARTO");
        public final static Property CodiceSocio = new Property(1, String.class, "codiceSocio", false, "CODICE_SOCIO");
        public final static Property CodicePuntoVendita = new Property(2, String.class, "codicePuntoVendita", false, "CODICE_PUNTO_VENDITA");
        public final static Property Reparto = new Property(3, String.class, "reparto", false, "REPARTO");
        public final static Property UrlImage = new Property(4, String.class, "urlImage", false, "URL_IMAGE");
        public final static Property IdPuntoVendita = new Property(5, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    }

    /**
     * Null until the first call to _queryPuntoVendita_RepartoList, which builds it once and then
     * reuses it.
     */
    private Query<Reparto> puntoVendita_RepartoListQuery;


    public RepartoDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session goes only to the base class, because this DAO keeps no session of its own.
     */
    public RepartoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_PUNTO_VENDITA is a plain INTEGER with no foreign-key constraint, so nothing in the
        // schema requires that the referenced punto vendita exists.
        db.execSQL("CREATE TABLE " + constraint + "\"REPARTO\" (" +
                "\"ID_REPARTO\" INTEGER PRIMARY KEY ," + // 0: idReparto
                "\"CODICE_SOCIO\" TEXT," + // 1: codiceSocio
                "\"CODICE_PUNTO_VENDITA\" TEXT," + // 2: codicePuntoVendita
                "\"REPARTO\" TEXT," + // 3: reparto
                "\"URL_IMAGE\" TEXT," + // 4: urlImage
                "\"ID_PUNTO_VENDITA\" INTEGER);"); // 5: idPuntoVendita
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REPARTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Reparto entity) {
        // Null fields below are skipped rather than bound. Clearing first makes each skipped
        // parameter NULL, instead of leaving a value bound earlier on this statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert.
        Long idReparto = entity.getIdReparto();
        if (idReparto != null) {
            stmt.bindLong(1, idReparto);
        }
 
        String codiceSocio = entity.getCodiceSocio();
        if (codiceSocio != null) {
            stmt.bindString(2, codiceSocio);
        }
 
        String codicePuntoVendita = entity.getCodicePuntoVendita();
        if (codicePuntoVendita != null) {
            stmt.bindString(3, codicePuntoVendita);
        }
 
        String reparto = entity.getReparto();
        if (reparto != null) {
            stmt.bindString(4, reparto);
        }
 
        String urlImage = entity.getUrlImage();
        if (urlImage != null) {
            stmt.bindString(5, urlImage);
        }
 
        // Bind index 6 is ordinal 5 plus one, the last column.
        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(6, idPuntoVendita);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the first of this table's columns, starting at offset, and turns NULL into null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Reparto readEntity(Cursor cursor, int offset) {
        // The arguments follow the Reparto constructor's parameter order, and isNull maps SQL NULL
        // to Java null.
        Reparto entity = new Reparto(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idReparto
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codiceSocio
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // codicePuntoVendita
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // reparto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // urlImage
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // idPuntoVendita
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Reparto entity, int offset) {
        // Overwrites an existing instance in the same column order as the constructor form above.
        // The two forms must be changed together.
        entity.setIdReparto(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodiceSocio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCodicePuntoVendita(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setReparto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUrlImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdPuntoVendita(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Reparto entity, long rowId) {
        // Because ID_REPARTO is an INTEGER PRIMARY KEY and so aliases the rowid, the returned
        // rowId is the stored key.
        entity.setIdReparto(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Reparto entity) {
        // A null entity returns a null key instead of throwing.
        if(entity != null) {
            return entity.getIdReparto();
        } else {
            return null;
        }
    }

    /** Internal query to resolve the "RepartoList" to-many relationship of PuntoVendita. */
    public List<Reparto> _queryPuntoVendita_RepartoList(Long idPuntoVendita) {
        // Locking on the DAO ensures concurrent first calls build and assign the shared query only
        // once.
        synchronized (this) {
            if (puntoVendita_RepartoListQuery == null) {
                QueryBuilder<Reparto> queryBuilder = queryBuilder();
                // The null passed to eq is only a placeholder for parameter 0. Each call sets the
                // real id before running the query.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                // Built once here and reused by later calls.
                puntoVendita_RepartoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter here
        // cannot change the value another thread is using.
        Query<Reparto> query = puntoVendita_RepartoListQuery.forCurrentThread();
        // Index 0 is the single placeholder from the where clause built above.
        query.setParameter(0, idPuntoVendita);
        // Runs the query now and returns every matching Reparto in one list.
        return query.list();
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that Reparto instances can be changed after they are
        // created, which fits the setter-based readEntity and updateKeyAfterInsert above.
        return true;
    }
    
}
