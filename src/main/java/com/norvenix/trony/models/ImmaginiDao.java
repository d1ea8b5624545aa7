/*
 * Maps Immagini objects to rows of the IMMAGINI table and back for greenDAO. The table has no key
 * column, so readKey, getKey and updateKeyAfterInsert all return null, and URL is the only
 * constrained column. bindValues fills statements in column order, the readEntity methods read
 * from a cursor offset in the same order, and _queryPuntoVendita_ImmaginiList fetches one
 * PuntoVendita's rows through a query built once and reused.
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
 * DAO for table "IMMAGINI".
*/
public class ImmaginiDao extends AbstractDao<Immagini, Void> {

    public static final String TABLENAME = "IMMAGINI";

    /**
     * Properties of entity Immagini.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal: readEntity reads at offset plus it, and
         * bindValues binds at it plus one.
         */
        public final static Property Ordinamento = new Property(0, Integer.class, "ordinamento", false, "ORDINAMENTO");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property IdPuntoVendita = new Property(2, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    };

    private Query<Immagini> puntoVendita_ImmaginiListQuery;

    public ImmaginiDao(DaoConfig config) {
        super(config);
    }
    
    public ImmaginiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // URL is UNIQUE, so inserting a second row with a URL already stored fails with a
        // constraint error; rows with a null URL do not clash.
        db.execSQL("CREATE TABLE " + constraint + "\"IMMAGINI\" (" + //
                "\"ORDINAMENTO\" INTEGER," + // 0: ordinamento
                "\"URL\" TEXT UNIQUE ," + // 1: url
                "\"ID_PUNTO_VENDITA\" INTEGER);"); // 2: idPuntoVendita
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMMAGINI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Immagini entity) {
        // The statement is reused, and a null field is skipped below, so without clearing it would
        // keep the previous entity's value instead of binding NULL.
        stmt.clearBindings();
 
        Integer ordinamento = entity.getOrdinamento();
        if (ordinamento != null) {
            stmt.bindLong(1, ordinamento);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(3, idPuntoVendita);
        }
    }

    /** @inheritdoc */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    /** @inheritdoc */
    @Override
    public Immagini readEntity(Cursor cursor, int offset) {
        // Column i of the entity is at offset + i; a NULL column becomes a null field rather than
        // 0 or an empty string.
        Immagini entity = new Immagini( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // ordinamento
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // idPuntoVendita
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Immagini entity, int offset) {
        entity.setOrdinamento(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIdPuntoVendita(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected Void updateKeyAfterInsert(Immagini entity, long rowId) {
        // There is no key column, so no row id is written back to the entity after insert.
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(Immagini entity) {
        return null;
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "immaginiList" to-many relationship of PuntoVendita. */
    public List<Immagini> _queryPuntoVendita_ImmaginiList(Long idPuntoVendita) {
        // The lock only guards building the shared query once; the query itself runs outside it.
        synchronized (this) {
            if (puntoVendita_ImmaginiListQuery == null) {
                QueryBuilder<Immagini> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real id is set on each call below.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                puntoVendita_ImmaginiListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so setting the parameter here does not
        // change a query another thread is running.
        Query<Immagini> query = puntoVendita_ImmaginiListQuery.forCurrentThread();
        query.setParameter(0, idPuntoVendita);
        return query.list();
    }

}
