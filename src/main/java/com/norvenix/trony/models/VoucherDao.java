/*
 * Maps Voucher entities to and from the VOUCHER SQLite table for greenDAO. Properties,
 * createTable, bindValues and both readEntity methods share one column order, DB_ID at 0 to PDV at
 * 13. Dates are written as epoch milliseconds and rebuilt with new Date(long). DB_ID is the
 * primary key, so an insert with a null dbId lets SQLite choose the rowid, and
 * updateKeyAfterInsert copies it into the entity. attachEntity hands each entity the DaoSession
 * that Voucher.getProductList needs.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Date;

/**
 * The Long key is dbId. The server id is an ordinary TEXT column with no UNIQUE constraint, so
 * storing the same server voucher twice gives two rows.
 */
public class VoucherDao extends AbstractDao<Voucher, Long> {

    public static final String TABLENAME = "VOUCHER";

    /**
     * Properties of entity Voucher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Only DbId carries the primary-key flag; the other thirteen properties are plain columns.
         */
        public final static Property DbId = new Property(0, Long.class, "dbId", true, "DB_ID");
        public final static Property Id = new Property(1, String.class, "id", false, "ID");
        public final static Property Code = new Property(2, String.class, "code", false, "CODE");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Category = new Property(4, String.class, "category", false, "CATEGORY");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property ExtendedDescription = new Property(6, String.class, "extendedDescription", false, "EXTENDED_DESCRIPTION");
        public final static Property Amount = new Property(7, String.class, "amount", false, "AMOUNT");
        public final static Property Discount = new Property(8, String.class, "discount", false, "DISCOUNT");
        public final static Property ActiveFrom = new Property(9, Date.class, "activeFrom", false, "ACTIVE_FROM");
        public final static Property ActiveTo = new Property(10, Date.class, "activeTo", false, "ACTIVE_TO");
        public final static Property ImageUrl = new Property(11, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property LogoBrand = new Property(12, String.class, "logoBrand", false, "LOGO_BRAND");
        public final static Property Pdv = new Property(13, String.class, "pdv", false, "PDV");
    }

    /**
     * Set only by the two-argument constructor. With the one-argument constructor it stays null,
     * and attachEntity hands null to every voucher.
     */
    private DaoSession daoSession;


    public VoucherDao(DaoConfig config) {
        super(config);
    }

    public VoucherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // When ifNotExists is true, an existing table is left alone instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DB_ID INTEGER PRIMARY KEY makes that column the rowid, so a NULL there is replaced by a
        // generated value, usually one above the largest existing id. The two date columns are
        // INTEGER because they hold milliseconds.
        db.execSQL("CREATE TABLE " + constraint + "\"VOUCHER\" (" +
                "\"DB_ID\" INTEGER PRIMARY KEY," + // 0: dbId
                "\"ID\" TEXT," + // 1: id
                "\"CODE\" TEXT," + // 2: code
                "\"TYPE\" TEXT," + // 3: type
                "\"CATEGORY\" TEXT," + // 4: category
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"EXTENDED_DESCRIPTION\" TEXT," + // 6: extendedDescription
                "\"AMOUNT\" TEXT," + // 7: amount
                "\"DISCOUNT\" TEXT," + // 8: discount
                "\"ACTIVE_FROM\" INTEGER," + // 9: activeFrom
                "\"ACTIVE_TO\" INTEGER," + // 10: activeTo
                "\"IMAGE_URL\" TEXT," + // 11: imageUrl
                "\"LOGO_BRAND\" TEXT," + // 12: logoBrand
                "\"PDV\" TEXT);"); // 13: pdv
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Removes the table with all stored vouchers; with ifExists true, a missing table is not
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOUCHER\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Voucher entity) {
        // Clears the last entity's bindings; each null field below stays unbound and is written as
        // NULL.
        stmt.clearBindings();
 
        // A null dbId leaves parameter 1 unbound, so SQLite generates the key for this row.
        Long dbId = entity.getDbId();
        if (dbId != null) {
            stmt.bindLong(1, dbId);
        }
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(2, id);
        }
 
        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(3, code);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(5, category);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String extendedDescription = entity.getExtendedDescription();
        if (extendedDescription != null) {
            stmt.bindString(7, extendedDescription);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(8, amount);
        }
 
        String discount = entity.getDiscount();
        if (discount != null) {
            stmt.bindString(9, discount);
        }
 
        // Stored as milliseconds since the epoch: a Date 1500 ms after the epoch is written as
        // 1500 and read back as an equal Date.
        Date activeFrom = entity.getActiveFrom();
        if (activeFrom != null) {
            stmt.bindLong(10, activeFrom.getTime());
        }
 
        Date activeTo = entity.getActiveTo();
        if (activeTo != null) {
            stmt.bindLong(11, activeTo.getTime());
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(12, imageUrl);
        }
 
        String logoBrand = entity.getLogoBrand();
        if (logoBrand != null) {
            stmt.bindString(13, logoBrand);
        }
 
        // pdv is property 13 and binds at 14, the last parameter.
        String pdv = entity.getPdv();
        if (pdv != null) {
            stmt.bindString(14, pdv);
        }
    }

    @Override
    protected void attachEntity(Voucher entity) {
        // Runs the base attach first, then gives the voucher this DAO's session so its lazy
        // product list can query.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column relative to offset; it is null only when that cursor
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Voucher readEntity(Cursor cursor, int offset) {
        // Table column i is read at offset + i. Columns 9 and 10 turn stored milliseconds back
        // into Dates, and NULL columns become null fields.
        Voucher entity = new Voucher(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // code
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // category
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extendedDescription
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // amount
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // discount
            cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // activeFrom
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // activeTo
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // imageUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // logoBrand
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // pdv
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Voucher entity, int offset) {
        // Refreshes an existing instance in place, dbId included, using the same conversions as
        // the constructing readEntity.
        entity.setDbId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCategory(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtendedDescription(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setAmount(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDiscount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setActiveFrom(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setActiveTo(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setImageUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLogoBrand(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPdv(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Voucher entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity, so getKey and getProductList see
        // the stored key; a first insert into an empty table normally gets 1.
        entity.setDbId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Voucher entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getDbId();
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
