/*
 * Bridges Straordinario objects and the SQLite table STRAORDINARIO through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema. bindValues writes four fields to statement
 * positions 1 to 4, and readEntity and readKey read them back from a cursor at an offset.
 * Properties exposes the same columns by ordinal for QueryBuilder. Unlike the string-keyed SERVIZI
 * table, the key here is an INTEGER PRIMARY KEY that SQLite can assign on insert, and
 * updateKeyAfterInsert copies the assigned value into the entity. A cached per-store query returns
 * the entries with a given ID_PUNTO_VENDITA.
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
 * DAO for table "STRAORDINARIO".
 */
public class StraordinarioDao extends AbstractDao<Straordinario, Long> {

    public static final String TABLENAME = "STRAORDINARIO";

    /**
     * Properties of entity Straordinario.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only IdStraordinario is flagged as the primary key. Each ordinal equals the column's
         * position in createTable and its cursor offset.
         */
        public final static Property IdStraordinario = new Property(0, Long.class, "idStraordinario", true, "ID_STRAORDINARIO");
        public final static Property Descrizione = new Property(1, String.class, "descrizione", false, "DESCRIZIONE");
        public final static Property Ordinamento = new Property(2, Long.class, "ordinamento", false, "ORDINAMENTO");
        public final static Property IdPuntoVendita = new Property(3, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    }

    /**
     * Created on the first per-store lookup and then reused for every later one.
     */
    private Query<Straordinario> puntoVendita_StraordinarioListQuery;

    public StraordinarioDao(DaoConfig config) {
        super(config);
    }

    public StraordinarioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // In SQLite, INTEGER PRIMARY KEY makes ID_STRAORDINARIO an alias of the rowid, so
        // inserting NULL there yields a fresh id.
        db.execSQL("CREATE TABLE " + constraint + "\"STRAORDINARIO\" (" +
                "\"ID_STRAORDINARIO\" INTEGER PRIMARY KEY ," + // 0: idStraordinario
                "\"DESCRIZIONE\" TEXT," + // 1: descrizione
                "\"ORDINAMENTO\" INTEGER," + // 2: ordinamento
                "\"ID_PUNTO_VENDITA\" INTEGER);"); // 3: idPuntoVendita
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STRAORDINARIO\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Straordinario entity) {
        // Resets every position to NULL, so a null field below is inserted as NULL. For the key,
        // that lets SQLite pick the id.
        stmt.clearBindings();

        Long idStraordinario = entity.getIdStraordinario();
        if (idStraordinario != null) {
            // Position 1 is the key. Leaving it unbound for a new entity is what triggers
            // automatic id assignment.
            stmt.bindLong(1, idStraordinario);
        }

        String descrizione = entity.getDescrizione();
        if (descrizione != null) {
            stmt.bindString(2, descrizione);
        }

        Long ordinamento = entity.getOrdinamento();
        if (ordinamento != null) {
            stmt.bindLong(3, ordinamento);
        }

        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(4, idPuntoVendita);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Allows the base class to update existing rows.
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key as a long from column offset+0, or returns null for NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Straordinario readEntity(Cursor cursor, int offset) {
        // Reads the columns at offset to offset+3, for example offset 0 gives key, descrizione,
        // ordinamento, then store id, each staying null when the column is NULL.
        Straordinario entity = new Straordinario( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idStraordinario
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // descrizione
                cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // ordinamento
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // idPuntoVendita
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Straordinario entity, int offset) {
        // Overwrites every field of the given instance, including the key, from the cursor row.
        entity.setIdStraordinario(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDescrizione(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setOrdinamento(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setIdPuntoVendita(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected Long updateKeyAfterInsert(Straordinario entity, long rowId) {
        // Copies the rowid SQLite returned into the entity. For example, after inserting with a
        // null id and getting rowId 12, getIdStraordinario() returns 12.
        entity.setIdStraordinario(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(Straordinario entity) {
        if (entity != null) {
            // Returns null for a null entity, and also for an entity not yet inserted with a null
            // id.
            return entity.getIdStraordinario();
        } else {
            return null;
        }
    }

    /**
     * Internal query for the Straordinario entries belonging to a PuntoVendita.
     */
    public List<Straordinario> _queryPuntoVendita_StraordinarioList(Long idPuntoVendita) {
        // The lock guards only the one-time build of the shared query.
        synchronized (this) {
            if (puntoVendita_StraordinarioListQuery == null) {
                QueryBuilder<Straordinario> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0, which setParameter fills with the store id
                // on each call.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                puntoVendita_StraordinarioListQuery = queryBuilder.build();
            }
        }
        // Uses a per-thread instance so that setting the parameter stays local to the calling
        // thread.
        Query<Straordinario> query = puntoVendita_StraordinarioListQuery.forCurrentThread();
        query.setParameter(0, idPuntoVendita);
        return query.list();
    }

}
