/*
 * Builds a session whose LocationDao runs on its own clone of the master's config, so the Location
 * cache that the identity scope type sets up belongs to this session alone, and clear() empties
 * only that cache.
 */
package com.norvenix.trony.models.seed;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig locationDaoConfig;

    private final LocationDao locationDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning makes initIdentityScope act on this session's copy rather than on the map entry
        // that other sessions share.
        locationDaoConfig = daoConfigMap.get(LocationDao.class).clone();
        locationDaoConfig.initIdentityScope(type);

        locationDao = new LocationDao(locationDaoConfig, this);

        registerDao(Location.class, locationDao);
    }

    public void clear() {
        locationDaoConfig.getIdentityScope().clear();
    }

    public LocationDao getLocationDao() {
        return locationDao;
    }

}
