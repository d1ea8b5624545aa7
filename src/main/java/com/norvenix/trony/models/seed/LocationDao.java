/*
 * Maps Location entities to the LOCATION table through greenDAO, with CODE as the primary key.
 * createTable and dropTable manage the schema. bindValues writes an entity into an insert or
 * update statement, and the readEntity and readKey methods rebuild entities from cursor rows. The
 * column order in the Properties ordinals, the CREATE statement, the bind indexes and the cursor
 * offsets must all agree.
 */
package com.norvenix.trony.models.seed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "LOCATION".
*/
public class LocationDao extends AbstractDao<Location, Integer> {

    public static final String TABLENAME = "LOCATION";

    /**
     * Properties of entity Location.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used for cursor reads and the last is the SQL
         * column name. Code is the only property flagged as primary key.
         */
        public final static Property Code = new Property(0, Integer.class, "code", true, "CODE");
        public final static Property Priority = new Property(1, Integer.class, "priority", false, "PRIORITY");
        public final static Property Latitude = new Property(2, Float.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Float.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Province = new Property(5, String.class, "province", false, "PROVINCE");
    };


    /**
     * Constructor without a session; the second form also hands the DaoSession to the base class.
     */
    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists set the statement becomes CREATE TABLE IF NOT EXISTS "LOCATION" (...),
        // so it leaves an existing seeded table and its rows in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so a row inserted with CODE
        // left unbound gets a number assigned by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" + //
                "\"CODE\" INTEGER PRIMARY KEY ," + // 0: code
                "\"PRIORITY\" INTEGER," + // 1: priority
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"NAME\" TEXT," + // 4: name
                "\"PROVINCE\" TEXT);"); // 5: province
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Dropping removes all location rows; ifExists avoids an error when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Location entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound, so without this clear they would keep the previous entity's values instead of
        // becoming NULL.
        stmt.clearBindings();
 
        Integer code = entity.getCode();
        if (code != null) {
            // Bind indexes are 1-based, one past each Property ordinal: code 0 binds at 1 and
            // province 5 binds at 6.
            stmt.bindLong(1, code);
        }
 
        Integer priority = entity.getPriority();
        if (priority != null) {
            stmt.bindLong(2, priority);
        }
 
        Float latitude = entity.getLatitude();
        if (latitude != null) {
            // The Float widens to double here; readEntity narrows it back with getFloat.
            stmt.bindDouble(3, latitude);
        }
 
        Float longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String province = entity.getProvince();
        if (province != null) {
            stmt.bindString(6, province);
        }
    }

    /** @inheritdoc */
    @Override
    public Integer readKey(Cursor cursor, int offset) {
        // offset marks where this entity's columns start in the cursor row, 0 for a plain table
        // query; a NULL CODE yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // Each column is tested with isNull first, so a NULL column becomes a null field rather
        // than whatever the getter would return for it.
        Location entity = new Location( //
            cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0), // code
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // priority
            cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // province
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        // Refills an existing instance in place, reading the columns in the same order as the
        // constructor form above.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
        entity.setPriority(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getFloat(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProvince(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Integer updateKeyAfterInsert(Location entity, long rowId) {
        // The key is taken from the entity's code rather than from rowId, so the entity keeps the
        // value it already carried.
        return entity.getCode();
    }
    
    /** @inheritdoc */
    @Override
    public Integer getKey(Location entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }
    
    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to update existing rows from modified entities.
        return true;
    }

}
