/*
 * Maps the News entity to the NEWS SQLite table for greenDAO: it creates and drops the table,
 * binds an entity's fields into insert or update statements, and rebuilds entities from cursor
 * rows. One column order is shared by Properties, the CREATE TABLE text, bindValues and both
 * readEntity methods, so column n sits at property ordinal n, bind index n+1 and cursor position
 * offset+n; changing one place without the others shifts every later value. The key ID_NEWS
 * returns to the entity after an insert through updateKeyAfterInsert.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class NewsDao extends AbstractDao<News, Long> {

    /**
     * Must match the quoted table name written into createTable and dropTable; nothing here ties
     * the three together.
     */
    public static final String TABLENAME = "NEWS";

    /**
     * Properties of entity News.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the property's ordinal and must equal the column's position in the
         * CREATE TABLE statement; only IdNews is flagged as the primary key.
         */
        public final static Property IdNews = new Property(0, Long.class, "idNews", true, "ID_NEWS");
        public final static Property Titolo = new Property(1, String.class, "titolo", false, "TITOLO");
        public final static Property Testo = new Property(2, String.class, "testo", false, "TESTO");
        public final static Property Immagine = new Property(3, String.class, "immagine", false, "IMMAGINE");
        /**
         * Booleans are kept in INTEGER columns as 0 or 1, converted by bindValues on write and by
         * readEntity on read.
         */
        public final static Property Online = new Property(4, Boolean.class, "online", false, "ONLINE");
        public final static Property Tags = new Property(5, String.class, "tags", false, "TAGS");
        public final static Property Data = new Property(6, String.class, "data", false, "DATA");
        public final static Property DidascaliaImmagini = new Property(7, String.class, "didascaliaImmagini", false, "DIDASCALIA_IMMAGINI");
        public final static Property Highlight = new Property(8, Boolean.class, "highlight", false, "HIGHLIGHT");
        public final static Property IdSmc = new Property(9, String.class, "idSmc", false, "ID_SMC");
        public final static Property Url = new Property(10, String.class, "url", false, "URL");
    }


    public NewsDao(DaoConfig config) {
        super(config);
    }

    public NewsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "NEWS" (...), so
        // running it on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NEWS\" (" +
                "\"ID_NEWS\" INTEGER PRIMARY KEY," + // 0: idNews
                "\"TITOLO\" TEXT," + // 1: titolo
                "\"TESTO\" TEXT," + // 2: testo
                "\"IMMAGINE\" TEXT," + // 3: immagine
                "\"ONLINE\" INTEGER," + // 4: online
                "\"TAGS\" TEXT," + // 5: tags
                "\"DATA\" TEXT," + // 6: data
                "\"DIDASCALIA_IMMAGINI\" TEXT," + // 7: didascaliaImmagini
                "\"HIGHLIGHT\" INTEGER," + // 8: highlight
                "\"ID_SMC\" TEXT," + // 9: idSmc
                "\"URL\" TEXT);"); // 10: url
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false the statement fails when the table is absent, and execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEWS\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, News entity) {
        // Clears earlier bindings first because the statement is reused: without it a column this
        // entity leaves null would keep the previous entity's value; unbound parameters go in as
        // NULL.
        stmt.clearBindings();
 
        Long idNews = entity.getIdNews();
        // A null id leaves the key unbound, so on insert SQLite picks a new rowid, ID_NEWS being
        // an INTEGER PRIMARY KEY.
        if (idNews != null) {
            stmt.bindLong(1, idNews);
        }
 
        String titolo = entity.getTitolo();
        if (titolo != null) {
            stmt.bindString(2, titolo);
        }
 
        String testo = entity.getTesto();
        if (testo != null) {
            stmt.bindString(3, testo);
        }
 
        String immagine = entity.getImmagine();
        if (immagine != null) {
            stmt.bindString(4, immagine);
        }
 
        Boolean online = entity.getOnline();
        if (online != null) {
            // Example: true binds 1, false binds 0, and null binds nothing so the column stays
            // NULL.
            stmt.bindLong(5, online ? 1L: 0L);
        }
 
        String tags = entity.getTags();
        if (tags != null) {
            stmt.bindString(6, tags);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
 
        String didascaliaImmagini = entity.getDidascaliaImmagini();
        if (didascaliaImmagini != null) {
            stmt.bindString(8, didascaliaImmagini);
        }
 
        Boolean highlight = entity.getHighlight();
        if (highlight != null) {
            stmt.bindLong(9, highlight ? 1L: 0L);
        }
 
        String idSmc = entity.getIdSmc();
        if (idSmc != null) {
            stmt.bindString(10, idSmc);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(11, url);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, so offset moves the read when those
        // columns do not start the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public News readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, because the typed cursor getters
        // cannot return null and would turn a missing value into a number or false.
        News entity = new News(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idNews
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // titolo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // testo
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // immagine
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // online
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // tags
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // data
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // didascaliaImmagini
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // highlight
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // idSmc
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, News entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field to null where
        // the column is NULL rather than keeping its old value.
        entity.setIdNews(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitolo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTesto(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImmagine(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        // Any nonzero stored value reads as true, e.g. 2 gives true, and only 0 gives false.
        entity.setOnline(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setTags(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDidascaliaImmagini(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHighlight(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIdSmc(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(News entity, long rowId) {
        // rowId is the rowid of the new row, which for an INTEGER PRIMARY KEY table equals
        // ID_NEWS, so the entity now holds the key the database assigned.
        entity.setIdNews(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(News entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getIdNews();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
