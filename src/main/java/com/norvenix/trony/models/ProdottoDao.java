/*
 * Maps Prodotto to the PRODOTTO SQLite table for greenDAO: createTable and dropTable manage the
 * table, bindValues copies an entity into a statement, and the two readEntity methods rebuild it
 * from a cursor. The column order in Properties, the CREATE TABLE text, the 1-based bind indexes
 * and the offset-based cursor positions must stay in step, since each method addresses columns by
 * number only. The primary key ID flows back into the entity after insert through
 * updateKeyAfterInsert, and getKey reads it for updates and deletes.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * ECAT_CD is unique, so saving a product again replaces its row instead of adding one.
 */
public class ProdottoDao extends AbstractDao<Prodotto, Long> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "PRODOTTO";

    /**
     * Properties of entity Prodotto.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal, equal to the column's position in CREATE TABLE and
         * one less than its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ecat_cd = new Property(1, String.class, "ecat_cd", false, "ECAT_CD");
        public final static Property Ean_cd = new Property(2, String.class, "ean_cd", false, "EAN_CD");
        public final static Property Prodotto = new Property(3, String.class, "prodotto", false, "PRODOTTO");
        public final static Property Categoria = new Property(4, String.class, "categoria", false, "CATEGORIA");
        /**
         * WISHLIST and RECENT are INTEGER columns holding 0 or 1.
         */
        public final static Property Wishlist = new Property(5, Boolean.class, "wishlist", false, "WISHLIST");
        public final static Property Recent = new Property(6, Boolean.class, "recent", false, "RECENT");
    }


    public ProdottoDao(DaoConfig config) {
        super(config);
    }

    public ProdottoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // ifNotExists true gives CREATE TABLE IF NOT EXISTS "PRODOTTO" (...), which leaves an
        // existing table as it is.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SQLite treats NULLs as distinct under UNIQUE, so several rows may have a NULL ECAT_CD.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODOTTO\" (" +
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"ECAT_CD\" TEXT UNIQUE," + // 1: ecat_cd
                "\"EAN_CD\" TEXT," + // 2: ean_cd
                "\"PRODOTTO\" TEXT," + // 3: prodotto
                "\"CATEGORIA\" TEXT," + // 4: categoria
                "\"WISHLIST\" INTEGER," + // 5: wishlist
                "\"RECENT\" INTEGER);"); // 6: recent
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the drop fails on a missing table and execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODOTTO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Prodotto entity) {
        // Clears bindings left by the previous entity, so a null field here goes in as NULL
        // instead of an old value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key unbound, and SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ecat_cd = entity.getEcat_cd();
        if (ecat_cd != null) {
            stmt.bindString(2, ecat_cd);
        }
 
        String ean_cd = entity.getEan_cd();
        if (ean_cd != null) {
            stmt.bindString(3, ean_cd);
        }
 
        String prodotto = entity.getProdotto();
        if (prodotto != null) {
            stmt.bindString(4, prodotto);
        }
 
        String categoria = entity.getCategoria();
        if (categoria != null) {
            stmt.bindString(5, categoria);
        }
 
        // getWishlist never returns null, so this branch always runs and the column gets 0 or 1,
        // with a null flag stored as 0.
        Boolean wishlist = entity.getWishlist();
        // Example: true binds 1 and false binds 0.
        if (wishlist != null) {
            stmt.bindLong(6, wishlist ? 1L: 0L);
        }
 
        Boolean recent = entity.getRecent();
        // getRecent can return null, in which case nothing is bound and RECENT stays NULL.
        if (recent != null) {
            stmt.bindLong(7, recent ? 1L: 0L);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns; offset shifts it when those columns do not
        // start the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Prodotto readEntity(Cursor cursor, int offset) {
        // Columns are tested with isNull first, since the typed getters cannot return null; a NULL
        // flag therefore comes back as null, not false.
        Prodotto entity = new Prodotto(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ecat_cd
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ean_cd
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // prodotto
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // categoria
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // wishlist
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // recent
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Prodotto entity, int offset) {
        // Replaces every field of the given entity, including setting fields to null where the row
        // holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEcat_cd(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEan_cd(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setProdotto(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategoria(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // Nonzero reads as true, so a stored 1 gives true and 0 gives false.
        entity.setWishlist(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setRecent(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Prodotto entity, long rowId) {
        // rowId equals the new ID value because ID is an INTEGER PRIMARY KEY, so the entity now
        // carries its database key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Prodotto entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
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
