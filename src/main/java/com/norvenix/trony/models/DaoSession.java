/*
 * Gives one unit of work over the database: each DAO gets its own copy of the master's config,
 * with an identity scope of the chosen type, and is registered against its entity class. The
 * constructor fills the config fields first, then builds the DAOs from them, then registers them.
 * The getters return those same DAO objects for the life of the session. clear() empties the
 * cached entities of every scope without touching stored rows.
 */
package com.norvenix.trony.models;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; the identity scope lives in them, so each
     * session keeps its own cache of entities.
     */
    private final DaoConfig newsDaoConfig;
    private final DaoConfig promozioneDaoConfig;
    private final DaoConfig serviziDaoConfig;
    private final DaoConfig straordinarioDaoConfig;
    private final DaoConfig repartoDaoConfig;
    private final DaoConfig immaginiDaoConfig;
    private final DaoConfig volantiniDaoConfig;
    private final DaoConfig puntoVenditaDaoConfig;
    private final DaoConfig prodottoDaoConfig;
    private final DaoConfig voucherDaoConfig;
    private final DaoConfig productDaoConfig;

    /**
     * One DAO per entity, each bound to this session and built over the matching config above.
     */
    private final NewsDao newsDao;
    private final PromozioneDao promozioneDao;
    private final ServiziDao serviziDao;
    private final StraordinarioDao straordinarioDao;
    private final RepartoDao repartoDao;
    private final ImmaginiDao immaginiDao;
    private final VolantiniDao volantiniDao;
    private final PuntoVenditaDao puntoVenditaDao;
    private final ProdottoDao prodottoDao;
    private final VoucherDao voucherDao;
    private final ProductDao productDao;

    /**
     * daoConfigMap must hold an entry for every DAO class used below; a missing one returns null
     * and the clone call throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope puts the scope on this copy, so the config held in the
        // master's map is not changed and can seed later sessions.
        newsDaoConfig = daoConfigMap.get(NewsDao.class).clone();
        newsDaoConfig.initIdentityScope(type);

        promozioneDaoConfig = daoConfigMap.get(PromozioneDao.class).clone();
        promozioneDaoConfig.initIdentityScope(type);

        serviziDaoConfig = daoConfigMap.get(ServiziDao.class).clone();
        serviziDaoConfig.initIdentityScope(type);

        straordinarioDaoConfig = daoConfigMap.get(StraordinarioDao.class).clone();
        straordinarioDaoConfig.initIdentityScope(type);

        repartoDaoConfig = daoConfigMap.get(RepartoDao.class).clone();
        repartoDaoConfig.initIdentityScope(type);

        immaginiDaoConfig = daoConfigMap.get(ImmaginiDao.class).clone();
        immaginiDaoConfig.initIdentityScope(type);

        volantiniDaoConfig = daoConfigMap.get(VolantiniDao.class).clone();
        volantiniDaoConfig.initIdentityScope(type);

        puntoVenditaDaoConfig = daoConfigMap.get(PuntoVenditaDao.class).clone();
        puntoVenditaDaoConfig.initIdentityScope(type);

        prodottoDaoConfig = daoConfigMap.get(ProdottoDao.class).clone();
        prodottoDaoConfig.initIdentityScope(type);

        voucherDaoConfig = daoConfigMap.get(VoucherDao.class).clone();
        voucherDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        // The DAOs are made only after every config has its scope, since each DAO takes its scope
        // from the config it is given.
        newsDao = new NewsDao(newsDaoConfig, this);
        promozioneDao = new PromozioneDao(promozioneDaoConfig, this);
        serviziDao = new ServiziDao(serviziDaoConfig, this);
        straordinarioDao = new StraordinarioDao(straordinarioDaoConfig, this);
        repartoDao = new RepartoDao(repartoDaoConfig, this);
        immaginiDao = new ImmaginiDao(immaginiDaoConfig, this);
        volantiniDao = new VolantiniDao(volantiniDaoConfig, this);
        puntoVenditaDao = new PuntoVenditaDao(puntoVenditaDaoConfig, this);
        prodottoDao = new ProdottoDao(prodottoDaoConfig, this);
        voucherDao = new VoucherDao(voucherDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);

        // Maps each entity class to its DAO so the session's generic entity methods can find the
        // right DAO from an object's class.
        registerDao(News.class, newsDao);
        registerDao(Promozione.class, promozioneDao);
        registerDao(Servizi.class, serviziDao);
        registerDao(Straordinario.class, straordinarioDao);
        registerDao(Reparto.class, repartoDao);
        registerDao(Immagini.class, immaginiDao);
        registerDao(Volantini.class, volantiniDao);
        registerDao(PuntoVendita.class, puntoVenditaDao);
        registerDao(Prodotto.class, prodottoDao);
        registerDao(Voucher.class, voucherDao);
        registerDao(Product.class, productDao);
    }
    
    /**
     * Only the in-memory caches are emptied; after this, loading a row builds a new object instead
     * of returning the one held before.
     */
    public void clear() {
        newsDaoConfig.getIdentityScope().clear();
        promozioneDaoConfig.getIdentityScope().clear();
        serviziDaoConfig.getIdentityScope().clear();
        straordinarioDaoConfig.getIdentityScope().clear();
        repartoDaoConfig.getIdentityScope().clear();
        immaginiDaoConfig.getIdentityScope().clear();
        volantiniDaoConfig.getIdentityScope().clear();
        puntoVenditaDaoConfig.getIdentityScope().clear();
        prodottoDaoConfig.getIdentityScope().clear();
        voucherDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the DAO built in the constructor, the same object on every call.
     */
    public NewsDao getNewsDao() {
        return newsDao;
    }

    public PromozioneDao getPromozioneDao() {
        return promozioneDao;
    }

    public ServiziDao getServiziDao() {
        return serviziDao;
    }

    public StraordinarioDao getStraordinarioDao() {
        return straordinarioDao;
    }

    public RepartoDao getRepartoDao() {
        return repartoDao;
    }

    public ImmaginiDao getImmaginiDao() {
        return immaginiDao;
    }

    public VolantiniDao getVolantiniDao() {
        return volantiniDao;
    }

    public PuntoVenditaDao getPuntoVenditaDao() {
        return puntoVenditaDao;
    }

    public ProdottoDao getProdottoDao() {
        return prodottoDao;
    }

    public VoucherDao getVoucherDao() {
        return voucherDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

}
