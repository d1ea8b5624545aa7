/*
 * Bridges Servizi objects and the SQLite table SERVIZI through greenDAO's AbstractDao. createTable
 * and dropTable manage the schema. bindValues writes an entity's eight fields into statement
 * positions 1 to 8 for inserts and updates, and readEntity and readKey read them back from a
 * cursor starting at a given column offset. Properties describes the same columns by ordinal for
 * QueryBuilder, so the column order in createTable, Properties, bindValues and readEntity must
 * stay in step. The key is a caller-supplied string. _queryPuntoVendita_ServiziList builds a
 * per-store query once, caches it, and reuses it on each call with a new parameter.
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
 * DAO for table "SERVIZI".
 */
public class ServiziDao extends AbstractDao<Servizi, String> {

    /**
     * Must equal the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "SERVIZI";

    /**
     * Properties of entity Servizi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column's position in createTable and its cursor offset in
         * readEntity. IdServizio is the only property flagged as the primary key.
         */
        public final static Property IdServizio = new Property(0, String.class, "idServizio", true, "ID_SERVIZIO");
        public final static Property CodiceSocio = new Property(1, String.class, "codiceSocio", false, "CODICE_SOCIO");
        public final static Property CodicePuntoVendita = new Property(2, String.class, "codicePuntoVendita", false, "CODICE_PUNTO_VENDITA");
        public final static Property Expweb = new Property(3, Boolean.class, "expweb", false, "EXPWEB");
        public final static Property OrdinamentoExpweb = new Property(4, Integer.class, "ordinamentoExpweb", false, "ORDINAMENTO_EXPWEB");
        public final static Property ServizioId = new Property(5, Integer.class, "servizioId", false, "SERVIZIO_ID");
        public final static Property Descrizione = new Property(6, String.class, "descrizione", false, "DESCRIZIONE");
        public final static Property IdPuntoVendita = new Property(7, Long.class, "idPuntoVendita", false, "ID_PUNTO_VENDITA");
    }

    /**
     * Built lazily, on the first call to _queryPuntoVendita_ServiziList, and then shared by all
     * later calls.
     */
    private Query<Servizi> puntoVendita_ServiziListQuery;

    public ServiziDao(DaoConfig config) {
        super(config);
    }

    public ServiziDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, the statement becomes "CREATE TABLE IF NOT EXISTS", so running
        // it against an existing schema does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite has no boolean type, so EXPWEB is stored as INTEGER 0 or 1. ID_SERVIZIO is the
        // only NOT NULL column.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVIZI\" (" +
                "\"ID_SERVIZIO\" TEXT PRIMARY KEY NOT NULL ," + // 0: idServizio
                "\"CODICE_SOCIO\" TEXT," + // 1: codiceSocio
                "\"CODICE_PUNTO_VENDITA\" TEXT," + // 2: codicePuntoVendita
                "\"EXPWEB\" INTEGER," + // 3: expweb
                "\"ORDINAMENTO_EXPWEB\" INTEGER," + // 4: ordinamentoExpweb
                "\"SERVIZIO_ID\" INTEGER," + // 5: servizioId
                "\"DESCRIZIONE\" TEXT," + // 6: descrizione
                "\"ID_PUNTO_VENDITA\" INTEGER);"); // 7: idPuntoVendita
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // When ifExists is false, dropping a table that is absent makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVIZI\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Servizi entity) {
        // Clearing first resets every position to NULL. Fields skipped below because they are null
        // are then written as SQL NULL, not as a value left over from an earlier bind on the same
        // statement.
        stmt.clearBindings();

        String idServizio = entity.getIdServizio();
        if (idServizio != null) {
            // Bind positions are 1-based, one above the Property ordinal: idServizio, ordinal 0,
            // binds at position 1. If the id is null, position 1 stays NULL and the NOT NULL
            // constraint rejects the row.
            stmt.bindString(1, idServizio);
        }

        String codiceSocio = entity.getCodiceSocio();
        if (codiceSocio != null) {
            stmt.bindString(2, codiceSocio);
        }

        String codicePuntoVendita = entity.getCodicePuntoVendita();
        if (codicePuntoVendita != null) {
            stmt.bindString(3, codicePuntoVendita);
        }

        Boolean expweb = entity.getExpweb();
        if (expweb != null) {
            // true is written as 1 and false as 0. readEntity maps any non-zero value back to
            // true.
            stmt.bindLong(4, expweb ? 1L : 0L);
        }

        Integer ordinamentoExpweb = entity.getOrdinamentoExpweb();
        if (ordinamentoExpweb != null) {
            // The Integer is unboxed and widened to long, because SQLiteStatement only binds
            // integers as long.
            stmt.bindLong(5, ordinamentoExpweb);
        }

        Integer servizioId = entity.getServizioId();
        if (servizioId != null) {
            stmt.bindLong(6, servizioId);
        }

        String descrizione = entity.getDescrizione();
        if (descrizione != null) {
            stmt.bindString(7, descrizione);
        }

        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(8, idPuntoVendita);
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on existing rows, using bindValues plus
        // the key.
        return true;
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the key column. The offset lets the key be read from a joined cursor where
        // SERVIZI's columns start later than index 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public Servizi readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so NULL stays null instead of becoming 0 or
        // false. For example, with offset 0, a value of 1 in column 3 gives expweb true, while
        // NULL gives expweb null.
        Servizi entity = new Servizi( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // idServizio
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codiceSocio
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // codicePuntoVendita
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // expweb
                cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // ordinamentoExpweb
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // servizioId
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // descrizione
                cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // idPuntoVendita
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, Servizi entity, int offset) {
        // Same mapping as the constructor-based readEntity, but it refreshes an existing instance
        // in place, so references already held to it see the new values.
        entity.setIdServizio(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCodiceSocio(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCodicePuntoVendita(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExpweb(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setOrdinamentoExpweb(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setServizioId(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setDescrizione(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIdPuntoVendita(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected String updateKeyAfterInsert(Servizi entity, long rowId) {
        // rowId is ignored because the key is the caller-set TEXT column, not SQLite's internal
        // rowid.
        return entity.getIdServizio();
    }

    /**
     * @inheritdoc
     */
    @Override
    public String getKey(Servizi entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getIdServizio();
        } else {
            return null;
        }
    }

    /**
     * Internal query for the Servizi belonging to a PuntoVendita.
     */
    public List<Servizi> _queryPuntoVendita_ServiziList(Long idPuntoVendita) {
        // The lock covers only the lazy build, so concurrent first calls cannot both create the
        // cached query.
        synchronized (this) {
            if (puntoVendita_ServiziListQuery == null) {
                QueryBuilder<Servizi> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0. The real store id is supplied later
                // through setParameter.
                queryBuilder.where(Properties.IdPuntoVendita.eq(null));
                puntoVendita_ServiziListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance bound to this thread. Setting its parameter
        // therefore does not disturb other threads using the same cached query.
        Query<Servizi> query = puntoVendita_ServiziListQuery.forCurrentThread();
        query.setParameter(0, idPuntoVendita);
        // Runs the query and returns every SERVIZI row whose ID_PUNTO_VENDITA equals the given id.
        return query.list();
    }

}
