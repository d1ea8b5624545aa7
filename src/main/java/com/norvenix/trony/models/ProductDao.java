/*
 * Maps Product to the PRODUCT SQLite table for greenDAO and resolves a voucher's product list by
 * matching DB_ID. The column order shared by Properties, CREATE TABLE, the bind indexes and the
 * cursor positions must stay aligned, as every method addresses columns by number.
 * _queryVoucher_ProductList builds its query once, then each call takes a thread-local copy and
 * sets the voucher key as its only parameter.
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

public class ProductDao extends AbstractDao<Product, Long> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "PRODUCT";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the CREATE TABLE column order; DbId at ordinal 3 is the column
         * the voucher list query filters on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Ean = new Property(1, String.class, "ean", false, "EAN");
        public final static Property Ecat = new Property(2, String.class, "ecat", false, "ECAT");
        public final static Property DbId = new Property(3, Long.class, "dbId", false, "DB_ID");
    }

    /**
     * Built on first use by _queryVoucher_ProductList and then reused for every voucher; only its
     * parameter changes between calls.
     */
    private Query<Product> voucher_ProductListQuery;


    public ProductDao(DaoConfig config) {
        super(config);
    }

    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DB_ID is a plain INTEGER with no foreign key or index, so the database itself does not
        // check that it names an existing voucher.
        db.execSQL("CREATE TABLE " + constraint + "\"PRODUCT\" (" +
                "\"ID\" INTEGER PRIMARY KEY," + // 0: id
                "\"EAN\" TEXT," + // 1: ean
                "\"ECAT\" TEXT," + // 2: ecat
                "\"DB_ID\" INTEGER);"); // 3: dbId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS the statement fails on a missing table and execSQL throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PRODUCT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Product entity) {
        // Clears the previous entity's bindings so a null field here is stored as NULL, not as a
        // stale value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the key unbound, so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String ean = entity.getEan();
        if (ean != null) {
            stmt.bindString(2, ean);
        }
 
        String ecat = entity.getEcat();
        if (ecat != null) {
            stmt.bindString(3, ecat);
        }
 
        Long dbId = entity.getDbId();
        // A null dbId leaves DB_ID NULL, so the row matches no voucher's list query.
        if (dbId != null) {
            stmt.bindLong(4, dbId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns; offset shifts the read when they start
        // later in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Product readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first because getLong cannot return null; a NULL DB_ID
        // would otherwise come back as 0.
        Product entity = new Product(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // ean
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ecat
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // dbId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        // Overwrites all four fields of the given entity, setting a field to null where the row
        // holds NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEan(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEcat(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDbId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Product entity, long rowId) {
        // rowId equals the new ID value because ID is an INTEGER PRIMARY KEY, so the entity now
        // carries the assigned key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Product entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** Internal query to resolve the "ProductList" to-many relationship of Voucher. */
    public List<Product> _queryVoucher_ProductList(Long dbId) {
        // The lock keeps two threads from building the shared query at once and makes the built
        // query visible to later callers.
        synchronized (this) {
            if (voucher_ProductListQuery == null) {
                QueryBuilder<Product> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; the real dbId is supplied by setParameter
                // below, so one built query serves every voucher.
                queryBuilder.where(Properties.DbId.eq(null));
                voucher_ProductListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb a thread running the same query.
        Query<Product> query = voucher_ProductListQuery.forCurrentThread();
        query.setParameter(0, dbId);
        // Returns the rows whose DB_ID equals dbId, an empty list when none match.
        return query.list();
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
