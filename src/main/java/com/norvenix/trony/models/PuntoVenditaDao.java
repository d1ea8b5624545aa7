/*
 * Maps PuntoVendita objects to and from the PUNTO_VENDITA SQLite table through greenDAO's
 * AbstractDao, keyed by a Long. The static createTable and dropTable manage the schema. The
 * overridden hooks are called by the base class: bindValues fills an insert or update statement
 * from an entity, readKey and the two readEntity methods rebuild keys and entities from a query
 * cursor, and updateKeyAfterInsert writes the new row id back. All of them depend on one shared
 * 28-column order fixed by Properties. When a DaoSession is supplied, it is kept and handed to
 * each entity as it is attached.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * The Long key type matches the ID_PUNTO_VENDITA column, which getKey and readKey both return.
 */
public class PuntoVenditaDao extends AbstractDao<PuntoVendita, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name as a literal instead of using the
     * constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "PUNTO_VENDITA";

    /**
     * Properties of entity PuntoVendita.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its ordinal. It is the column's position in
         * createTable, the cursor offset added in readEntity, and one less than its bind index in
         * bindValues. For example, Codice has ordinal 1, is bound at index 2 and is read at offset
         * + 1. Only IdPuntoVendita passes true, which marks it as the primary key.
         */
        public final static Property IdPuntoVendita = new Property(0, Long.class, "idPuntoVendita", true, "ID_PUNTO_VENDITA");
        public final static Property Codice = new Property(1, String.class, "codice", false, "CODICE");
        public final static Property Lunedi = new Property(2, String.class, "lunedi", false, "LUNEDI");
        public final static Property Martedi = new Property(3, String.class, "martedi", false, "MARTEDI");
        public final static Property Mercoledi = new Property(4, String.class, "mercoledi", false, "MERCOLEDI");
        public final static Property Giovedi = new Property(5, String.class, "giovedi", false, "GIOVEDI");
        public final static Property Venerdi = new Property(6, String.class, "venerdi", false, "VENERDI");
        public final static Property Sabato = new Property(7, String.class, "sabato", false, "SABATO");
        public final static Property Domenica = new Property(8, String.class, "domenica", false, "DOMENICA");
        public final static Property EmailDirettore = new Property(9, String.class, "emailDirettore", false, "EMAIL_DIRETTORE");
        public final static Property Regione = new Property(10, String.class, "regione", false, "REGIONE");
        public final static Property DescrizioneProvincia = new Property(11, String.class, "descrizioneProvincia", false, "DESCRIZIONE_PROVINCIA");
        /**
         * Latitudine and Longitudine are Float in Java but REAL in the table. They are bound with
         * bindDouble and read back with getFloat, so stored values keep only float precision.
         */
        public final static Property Latitudine = new Property(12, Float.class, "latitudine", false, "LATITUDINE");
        public final static Property Longitudine = new Property(13, Float.class, "longitudine", false, "LONGITUDINE");
        public final static Property CodiceSocio = new Property(14, String.class, "codiceSocio", false, "CODICE_SOCIO");
        public final static Property Email = new Property(15, String.class, "email", false, "EMAIL");
        public final static Property Cap = new Property(16, String.class, "cap", false, "CAP");
        public final static Property Citta = new Property(17, String.class, "citta", false, "CITTA");
        public final static Property Indirizzo = new Property(18, String.class, "indirizzo", false, "INDIRIZZO");
        public final static Property Nazione = new Property(19, String.class, "nazione", false, "NAZIONE");
        public final static Property Provincia = new Property(20, String.class, "provincia", false, "PROVINCIA");
        /**
         * Attivo is a Boolean in Java, but its ATTIVO column is INTEGER, so it is stored as 1 or 0
         * rather than as a SQL boolean.
         */
        public final static Property Attivo = new Property(21, Boolean.class, "attivo", false, "ATTIVO");
        public final static Property Enable = new Property(22, String.class, "enable", false, "ENABLE");
        public final static Property DescrizioneNazione = new Property(23, String.class, "descrizioneNazione", false, "DESCRIZIONE_NAZIONE");
        public final static Property EmailCv = new Property(24, String.class, "emailCv", false, "EMAIL_CV");
        public final static Property EmailLamentele = new Property(25, String.class, "emailLamentele", false, "EMAIL_LAMENTELE");
        public final static Property Fax = new Property(26, String.class, "fax", false, "FAX");
        public final static Property Telefono = new Property(27, String.class, "telefono", false, "TELEFONO");
    }

    /**
     * Only the two-argument constructor sets this, so it stays null when the single-argument
     * constructor is used, and attachEntity then hands null to each entity.
     */
    private DaoSession daoSession;


    /**
     * Without a DaoSession, daoSession stays null.
     */
    public PuntoVenditaDao(DaoConfig config) {
        super(config);
    }

    public PuntoVenditaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes a no-op when the table already exists. With
        // false, SQLite raises an error in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite, an INTEGER PRIMARY KEY column is an alias for the rowid, so inserting with
        // the id unbound lets SQLite generate it, and updateKeyAfterInsert copies it back. No
        // column is declared NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"PUNTO_VENDITA\" (" +
                "\"ID_PUNTO_VENDITA\" INTEGER PRIMARY KEY ," + // 0: idPuntoVendita
                "\"CODICE\" TEXT," + // 1: codice
                "\"LUNEDI\" TEXT," + // 2: lunedi
                "\"MARTEDI\" TEXT," + // 3: martedi
                "\"MERCOLEDI\" TEXT," + // 4: mercoledi
                "\"GIOVEDI\" TEXT," + // 5: giovedi
                "\"VENERDI\" TEXT," + // 6: venerdi
                "\"SABATO\" TEXT," + // 7: sabato
                "\"DOMENICA\" TEXT," + // 8: domenica
                "\"EMAIL_DIRETTORE\" TEXT," + // 9: emailDirettore
                "\"REGIONE\" TEXT," + // 10: regione
                "\"DESCRIZIONE_PROVINCIA\" TEXT," + // 11: descrizioneProvincia
                "\"LATITUDINE\" REAL," + // 12: latitudine
                "\"LONGITUDINE\" REAL," + // 13: longitudine
                "\"CODICE_SOCIO\" TEXT," + // 14: codiceSocio
                "\"EMAIL\" TEXT," + // 15: email
                "\"CAP\" TEXT," + // 16: cap
                "\"CITTA\" TEXT," + // 17: citta
                "\"INDIRIZZO\" TEXT," + // 18: indirizzo
                "\"NAZIONE\" TEXT," + // 19: nazione
                "\"PROVINCIA\" TEXT," + // 20: provincia
                "\"ATTIVO\" INTEGER," + // 21: attivo
                "\"ENABLE\" TEXT," + // 22: enable
                "\"DESCRIZIONE_NAZIONE\" TEXT," + // 23: descrizioneNazione
                "\"EMAIL_CV\" TEXT," + // 24: emailCv
                "\"EMAIL_LAMENTELE\" TEXT," + // 25: emailLamentele
                "\"FAX\" TEXT," + // 26: fax
                "\"TELEFONO\" TEXT);"); // 27: telefono
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUNTO_VENDITA\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, PuntoVendita entity) {
        // Null fields below are skipped rather than bound. Clearing first makes each skipped
        // parameter NULL, instead of leaving a value bound earlier on this statement.
        stmt.clearBindings();
 
        // If the id is null, parameter 1 stays NULL, so an insert gets a rowid chosen by SQLite.
        Long idPuntoVendita = entity.getIdPuntoVendita();
        if (idPuntoVendita != null) {
            stmt.bindLong(1, idPuntoVendita);
        }
 
        String codice = entity.getCodice();
        if (codice != null) {
            stmt.bindString(2, codice);
        }
 
        String lunedi = entity.getLunedi();
        if (lunedi != null) {
            stmt.bindString(3, lunedi);
        }
 
        String martedi = entity.getMartedi();
        if (martedi != null) {
            stmt.bindString(4, martedi);
        }
 
        String mercoledi = entity.getMercoledi();
        if (mercoledi != null) {
            stmt.bindString(5, mercoledi);
        }
 
        String giovedi = entity.getGiovedi();
        if (giovedi != null) {
            stmt.bindString(6, giovedi);
        }
 
        String venerdi = entity.getVenerdi();
        if (venerdi != null) {
            stmt.bindString(7, venerdi);
        }
 
        String sabato = entity.getSabato();
        if (sabato != null) {
            stmt.bindString(8, sabato);
        }
 
        String domenica = entity.getDomenica();
        if (domenica != null) {
            stmt.bindString(9, domenica);
        }
 
        String emailDirettore = entity.getEmailDirettore();
        if (emailDirettore != null) {
            stmt.bindString(10, emailDirettore);
        }
 
        String regione = entity.getRegione();
        if (regione != null) {
            stmt.bindString(11, regione);
        }
 
        String descrizioneProvincia = entity.getDescrizioneProvincia();
        if (descrizioneProvincia != null) {
            stmt.bindString(12, descrizioneProvincia);
        }
 
        // The Float is widened to double for binding. Index 13 is ordinal 12 plus one.
        Float latitudine = entity.getLatitudine();
        if (latitudine != null) {
            stmt.bindDouble(13, latitudine);
        }
 
        Float longitudine = entity.getLongitudine();
        if (longitudine != null) {
            stmt.bindDouble(14, longitudine);
        }
 
        String codiceSocio = entity.getCodiceSocio();
        if (codiceSocio != null) {
            stmt.bindString(15, codiceSocio);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(16, email);
        }
 
        String cap = entity.getCap();
        if (cap != null) {
            stmt.bindString(17, cap);
        }
 
        String citta = entity.getCitta();
        if (citta != null) {
            stmt.bindString(18, citta);
        }
 
        String indirizzo = entity.getIndirizzo();
        if (indirizzo != null) {
            stmt.bindString(19, indirizzo);
        }
 
        String nazione = entity.getNazione();
        if (nazione != null) {
            stmt.bindString(20, nazione);
        }
 
        String provincia = entity.getProvincia();
        if (provincia != null) {
            stmt.bindString(21, provincia);
        }
 
        // true binds 1, false binds 0, and null leaves the parameter NULL. All three states reach
        // the ATTIVO column.
        Boolean attivo = entity.getAttivo();
        if (attivo != null) {
            stmt.bindLong(22, attivo ? 1L: 0L);
        }
 
        String enable = entity.getEnable();
        if (enable != null) {
            stmt.bindString(23, enable);
        }
 
        String descrizioneNazione = entity.getDescrizioneNazione();
        if (descrizioneNazione != null) {
            stmt.bindString(24, descrizioneNazione);
        }
 
        String emailCv = entity.getEmailCv();
        if (emailCv != null) {
            stmt.bindString(25, emailCv);
        }
 
        String emailLamentele = entity.getEmailLamentele();
        if (emailLamentele != null) {
            stmt.bindString(26, emailLamentele);
        }
 
        String fax = entity.getFax();
        if (fax != null) {
            stmt.bindString(27, fax);
        }
 
        // Index 28 is the last of the 28 columns. A new column would need the next index here, a
        // new Property, a createTable entry and a matching read in both readEntity methods.
        String telefono = entity.getTelefono();
        if (telefono != null) {
            stmt.bindString(28, telefono);
        }
    }

    /**
     * super.attachEntity runs first so the base class still does its own attach work, and then the
     * stored session is given to the entity.
     */
    @Override
    protected void attachEntity(PuntoVendita entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor. The key is the first column,
        // and a NULL there becomes a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public PuntoVendita readEntity(Cursor cursor, int offset) {
        // The arguments are positional and must follow the parameter order of the PuntoVendita
        // constructor, which is also the column order. Each isNull check turns SQL NULL into Java
        // null instead of depending on what getLong, getString or getFloat return for NULL. The
        // attivo value is read with getShort, and any nonzero value becomes true.
        PuntoVendita entity = new PuntoVendita(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // idPuntoVendita
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // codice
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lunedi
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // martedi
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mercoledi
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // giovedi
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // venerdi
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sabato
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // domenica
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // emailDirettore
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // regione
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // descrizioneProvincia
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // latitudine
            cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13), // longitudine
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // codiceSocio
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // email
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // cap
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // citta
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // indirizzo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // nazione
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // provincia
            cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0, // attivo
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // enable
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // descrizioneNazione
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // emailCv
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // emailLamentele
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // fax
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // telefono
        );
        // The new instance is returned without being attached here.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PuntoVendita entity, int offset) {
        // Unlike the constructor form above, this overwrites every field of an existing instance
        // in place, in the same column order. Both forms must change together.
        entity.setIdPuntoVendita(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCodice(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLunedi(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMartedi(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMercoledi(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setGiovedi(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVenerdi(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSabato(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDomenica(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setEmailDirettore(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRegione(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDescrizioneProvincia(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLatitudine(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setLongitudine(cursor.isNull(offset + 13) ? null : cursor.getFloat(offset + 13));
        entity.setCodiceSocio(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setEmail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCap(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCitta(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIndirizzo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setNazione(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setProvincia(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        // Any nonzero stored integer is read back as true, not only 1.
        entity.setAttivo(cursor.isNull(offset + 21) ? null : cursor.getShort(offset + 21) != 0);
        entity.setEnable(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setDescrizioneNazione(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setEmailCv(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setEmailLamentele(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setFax(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setTelefono(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(PuntoVendita entity, long rowId) {
        // rowId is the rowid SQLite reports for the insert. Because ID_PUNTO_VENDITA aliases the
        // rowid, this is the stored primary key.
        entity.setIdPuntoVendita(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(PuntoVendita entity) {
        // A null entity returns a null key rather than throwing.
        if(entity != null) {
            return entity.getIdPuntoVendita();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells the base class that entities can be changed after they are created,
        // which fits the setter-based readEntity and updateKeyAfterInsert above.
        return true;
    }
    
}
