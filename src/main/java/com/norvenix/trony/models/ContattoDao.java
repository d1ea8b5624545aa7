/*
 * Maps Contatto objects to the SQLite table CONTATTO through greenDAO. Properties fixes each
 * field's column position and name, and createTable builds columns in the same order. bindValues
 * writes an entity into a statement, readKey and both readEntity forms rebuild entities from
 * cursor rows, and updateKeyAfterInsert copies the new row id back. These positions must agree
 * everywhere, so adding a column means updating each method. _queryPuntoVendita_ContattoList
 * lazily builds one shared query, filtered by ID_PUNTO_VENDITA, and runs a per-thread copy of it.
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
 * DAO for table "CONTATTO".
*/
public class ContattoDao extends AbstractDao<Contatto, Long> {

    public static final String TABLENAME = "CONTATTO";

    /**
     * Properties of entity Contatto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is marked as the primary key. Each ordinal equals the cursor offset used when
         * reading and is one less than the bind index used when writing.
         */
        public final static Property IdContatto = new Property(0, Long.class, "idContatto", true, "ID_CONTATTO");
        public final static Property CodiceSocio = new Property(1, String.class, "codiceSocio", false, "CODICE_SOCIO");
        public final static Property CodicePuntoVendita = new Property(2, String.class, "codicePuntoVendita", false, "CODICE_PUNTO_VENDITA");
        public final static Property IdTipoContatto = new Property(3, Integer.class, "idTipoContatto", false, "ID_TIPO_CONTATTO");
        public final static Property Valore = new Property(4, String.class, "valore", false, "VALORE");
        public final static Property IdPuntoVendita = new Property(5, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    }

    /**
     * Built once on first use by _queryPuntoVendita_ContattoList and then reused.
     */
    private Query<Contatto> puntoVendita_ContattoListQuery;

    public ContattoDao(DaoConfig config) {
        super(config);
    }
    
    public ContattoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, repeated creation is harmless; with false, creating an existing
        // table makes execSQL fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID_CONTATTO as INTEGER PRIMARY KEY makes it SQLite's rowid. Inserting with a null id
        // lets SQLite assign one, which updateKeyAfterInsert copies into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTATTO\" (" + //
                "\"ID_CONTATTO\" INTEGER PRIMARY KEY ," + // 0: idContatto
                "\"CODICE_SOCIO\" TEXT," + // 1: codiceSocio
                "\"CODICE_PUNTO_VENDITA\" TEXT," + // 2: codicePuntoVendita
                "\"ID_TIPO_CONTATTO\" INTEGER," + // 3: idTipoContatto
                "\"VALORE\" TEXT," + // 4: valore
                "\"ID_PUNTO_VENDITA\" INTEGER);"); // 5: idPuntoVendita
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTATTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Contatto entity) {
        // The statement may be reused, and null fields below skip binding. Clearing first makes
        // them bind as NULL instead of keeping a previous entity's value.
        stmt.clearBindings();
 
        Long idContatto = entity.getIdContatto();
        if (idContatto != null) {
            // Bind indexes are 1-based, so each is the property ordinal plus one; for example,
            // valore (ordinal 4) binds at 5.
            stmt.bindLong(1, idContatto);
        }
 
        String codiceSocio = entity.getCodiceSocio();
        if (codiceSocio != null) {
            stmt.bindString(2, codiceSocio);
        }
 
        String codicePuntoVendita = entity.getCodicePuntoVendita();
        if (codicePuntoVendita != null) {
            stmt.bindString(3, codicePuntoVendita);
        }
 
        Integer idTipoContatto = entity.getIdTipoContatto();
        if (idTipoContatto != null) {
            // The Integer type id is widened to long for bindLong.
            stmt.bindLong(4, idTipoContatto);
        }
 
        String valore = entity.getValore();
        if (valore != null) {
            stmt.bindString(5, valore);
        }
 
        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(6, idPuntoVendita);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is read from column
        // offset, such as 0 for a plain query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Contatto readEntity(Cursor cursor, int offset) {
        // Each isNull check turns a NULL column into a null wrapper instead of the 0 that getLong
        // or getInt would return.
        Contatto entity = new Contatto( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idContatto
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codiceSocio
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // codicePuntoVendita
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // idTipoContatto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // valore
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // idPuntoVendita
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Contatto entity, int offset) {
        // Refills an existing entity in place, using the same offsets and null handling as the
        // constructing form.
        entity.setIdContatto(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodiceSocio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCodicePuntoVendita(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIdTipoContatto(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setValore(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIdPuntoVendita(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Contatto entity, long rowId) {
        // For an INTEGER PRIMARY KEY table, the row id is the ID_CONTATTO value itself.
        entity.setIdContatto(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Contatto entity) {
        // A null entity gives a null key, not an exception.
        if(entity != null) {
            return entity.getIdContatto();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true allows greenDAO to update existing rows of this entity.
        return true;
    }
    
    /** Internal query to resolve the "contattoList" to-many relationship of PuntoVendita. */
    public List<Contatto> _queryPuntoVendita_ContattoList(Long idPuntoVendita) {
        // The lock stops two threads from each building the shared query on first use.
        synchronized (this) {
            if (puntoVendita_ContattoListQuery == null) {
                QueryBuilder<Contatto> queryBuilder = queryBuilder();
                // eq(null) leaves parameter 0 as a placeholder, which is set on each call below.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                puntoVendita_ContattoListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setParameter doesn't change the
        // query other threads are running.
        Query<Contatto> query = puntoVendita_ContattoListQuery.forCurrentThread();
        query.setParameter(0, idPuntoVendita);
        // A null idPuntoVendita compares with SQL "=" against NULL, which is never true, so it
        // returns an empty list.
        return query.list();
    }

}
