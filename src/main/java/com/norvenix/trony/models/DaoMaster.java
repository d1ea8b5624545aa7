/*
 * Builds and tears down the SQLite schema for the model entities, opens the database through
 * SQLiteOpenHelper subclasses, and hands out DaoSession objects. An OpenHelper creates every table
 * on first open by calling createAllTables. DevOpenHelper answers a version change by dropping all
 * tables and recreating them, so stored rows are lost. The constructor registers the DAO classes,
 * and each newSession call gives a DaoSession the same database and the config map the base class
 * built from that registration.
 */
package com.norvenix.trony.models;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 10): knows all DAOs.
*/ 
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to SQLiteOpenHelper and to the base class; raising it sends an existing database on
     * the device through onUpgrade, which in DevOpenHelper wipes every table.
     */
    public static final int SCHEMA_VERSION = 10;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // onCreate passes false here, so any table that already exists makes the CREATE fail. The
        // lists here and in dropAllTables must name the same DAOs; the constructor and DaoSession
        // name those the session serves, all but ContattoDao.
        NewsDao.createTable(db, ifNotExists);
        PromozioneDao.createTable(db, ifNotExists);
        ServiziDao.createTable(db, ifNotExists);
        StraordinarioDao.createTable(db, ifNotExists);
        RepartoDao.createTable(db, ifNotExists);
        ImmaginiDao.createTable(db, ifNotExists);
        VolantiniDao.createTable(db, ifNotExists);
        PuntoVenditaDao.createTable(db, ifNotExists);
        ProdottoDao.createTable(db, ifNotExists);
        VoucherDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ContattoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // With ifExists true, as DevOpenHelper passes, a missing table is skipped; with false the
        // first missing table throws and the drops after it do not run.
        NewsDao.dropTable(db, ifExists);
        PromozioneDao.dropTable(db, ifExists);
        ServiziDao.dropTable(db, ifExists);
        StraordinarioDao.dropTable(db, ifExists);
        RepartoDao.dropTable(db, ifExists);
        ImmaginiDao.dropTable(db, ifExists);
        VolantiniDao.dropTable(db, ifExists);
        PuntoVenditaDao.dropTable(db, ifExists);
        ProdottoDao.dropTable(db, ifExists);
        VoucherDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ContattoDao.dropTable(db, ifExists);
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping must come first: onCreate creates without IF NOT EXISTS and would fail on
            // any table still present.
            dropAllTables(db, true);
            onCreate(db);
        }
    }
    
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, after the superclass hook, so the connection stays out of
            // write-ahead logging mode.
            db.disableWriteAheadLogging();
        }
    }
    
    /**
     * Each DAO class registered here gets an entry in daoConfigMap. DaoSession looks its classes
     * up in that map, so a class it needs that is not registered here gives it a null config.
     */
    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NewsDao.class);
        registerDaoClass(PromozioneDao.class);
        registerDaoClass(ServiziDao.class);
        registerDaoClass(StraordinarioDao.class);
        registerDaoClass(RepartoDao.class);
        registerDaoClass(ImmaginiDao.class);
        registerDaoClass(VolantiniDao.class);
        registerDaoClass(PuntoVenditaDao.class);
        registerDaoClass(ProdottoDao.class);
        registerDaoClass(VoucherDao.class);
        registerDaoClass(ProductDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // The default session uses Session identity scope, so within one session loading the same
        // key returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
