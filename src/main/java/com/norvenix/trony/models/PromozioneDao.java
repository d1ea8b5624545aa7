/*
 * Maps Promozione objects to the SQLite table PROMOZIONE on top of greenDAO's AbstractDao, with a
 * Long id as the key. Properties numbers the 24 columns 0 to 23, createTable declares them in that
 * same order, bindValues writes an entity into statement parameters 1 to 24, and both readEntity
 * methods read cursor columns offset+0 to offset+23. These four orderings must stay in step:
 * adding, removing or moving a column in one of them without the others shifts every later value
 * into the wrong field. After an insert, updateKeyAfterInsert writes the row id back into the
 * entity, so it can later be updated or deleted by key.
 */
package com.norvenix.trony.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "PROMOZIONE".
*/
public class PromozioneDao extends AbstractDao<Promozione, Long> {

    /**
     * Table name used by the DAO configuration; createTable and dropTable repeat the same name as
     * a quoted literal, so a rename has to change all three.
     */
    public static final String TABLENAME = "PROMOZIONE";

    /**
     * Properties of entity Promozione.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, entity property name, primary-key flag and column
         * name; Id is the only property whose primary-key flag is true.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "ID");
        public final static Property Titolo = new Property(1, String.class, "titolo", false, "TITOLO");
        public final static Property Sottotitolo = new Property(2, String.class, "sottotitolo", false, "SOTTOTITOLO");
        /**
         * Boolean property stored in an INTEGER column, as 1 or 0.
         */
        public final static Property InEvidenza = new Property(3, Boolean.class, "inEvidenza", false, "IN_EVIDENZA");
        public final static Property Posizione = new Property(4, Integer.class, "posizione", false, "POSIZIONE");
        public final static Property ImmagineInEvidenza = new Property(5, String.class, "immagineInEvidenza", false, "IMMAGINE_IN_EVIDENZA");
        public final static Property Descrizione = new Property(6, String.class, "descrizione", false, "DESCRIZIONE");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property LabelUrl = new Property(8, String.class, "labelUrl", false, "LABEL_URL");
        public final static Property Immagine1 = new Property(9, String.class, "immagine1", false, "IMMAGINE1");
        public final static Property Immagine2 = new Property(10, String.class, "immagine2", false, "IMMAGINE2");
        public final static Property Immagine3 = new Property(11, String.class, "immagine3", false, "IMMAGINE3");
        public final static Property Video = new Property(12, String.class, "video", false, "VIDEO");
        public final static Property ThumbVideo = new Property(13, String.class, "thumbVideo", false, "THUMB_VIDEO");
        public final static Property Brand = new Property(14, String.class, "brand", false, "BRAND");
        public final static Property CodiceBonus = new Property(15, String.class, "codiceBonus", false, "CODICE_BONUS");
        public final static Property CodiceVoucher = new Property(16, String.class, "codiceVoucher", false, "CODICE_VOUCHER");
        public final static Property DisclaimerBonus = new Property(17, String.class, "disclaimerBonus", false, "DISCLAIMER_BONUS");
        public final static Property Ean = new Property(18, String.class, "ean", false, "EAN");
        public final static Property Ecat = new Property(19, String.class, "ecat", false, "ECAT");
        public final static Property DescrizioneVoucher = new Property(20, String.class, "descrizioneVoucher", false, "DESCRIZIONE_VOUCHER");
        /**
         * Float property stored in a REAL column.
         */
        public final static Property ImportoVoucher = new Property(21, Float.class, "importoVoucher", false, "IMPORTO_VOUCHER");
        public final static Property PercentualeVoucher = new Property(22, Integer.class, "percentualeVoucher", false, "PERCENTUALE_VOUCHER");
        public final static Property Punti = new Property(23, Integer.class, "punti", false, "PUNTI");
    };


    /**
     * Builds the DAO from configuration alone, with no session passed to the superclass.
     */
    public PromozioneDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Same as the constructor above, but also hands the session to the superclass.
     */
    public PromozioneDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement begins "CREATE TABLE IF NOT EXISTS \"PROMOZIONE\""
        // and does nothing when the table is already there; with false, SQLite raises an error if
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is declared INTEGER PRIMARY KEY, which in SQLite makes it the rowid, so inserting
        // NULL there gives an automatically assigned id. The column order below defines the cursor
        // offsets that readEntity relies on.
        db.execSQL("CREATE TABLE " + constraint + "\"PROMOZIONE\" (" +
                "\"ID\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITOLO\" TEXT," + // 1: titolo
                "\"SOTTOTITOLO\" TEXT," + // 2: sottotitolo
                "\"IN_EVIDENZA\" INTEGER," + // 3: inEvidenza
                "\"POSIZIONE\" INTEGER," + // 4: posizione
                "\"IMMAGINE_IN_EVIDENZA\" TEXT," + // 5: immagineInEvidenza
                "\"DESCRIZIONE\" TEXT," + // 6: descrizione
                "\"URL\" TEXT," + // 7: url
                "\"LABEL_URL\" TEXT," + // 8: labelUrl
                "\"IMMAGINE1\" TEXT," + // 9: immagine1
                "\"IMMAGINE2\" TEXT," + // 10: immagine2
                "\"IMMAGINE3\" TEXT," + // 11: immagine3
                "\"VIDEO\" TEXT," + // 12: video
                "\"THUMB_VIDEO\" TEXT," + // 13: thumbVideo
                "\"BRAND\" TEXT," + // 14: brand
                "\"CODICE_BONUS\" TEXT," + // 15: codiceBonus
                "\"CODICE_VOUCHER\" TEXT," + // 16: codiceVoucher
                "\"DISCLAIMER_BONUS\" TEXT," + // 17: disclaimerBonus
                "\"EAN\" TEXT," + // 18: ean
                "\"ECAT\" TEXT," + // 19: ecat
                "\"DESCRIZIONE_VOUCHER\" TEXT," + // 20: descrizioneVoucher
                "\"IMPORTO_VOUCHER\" REAL," + // 21: importoVoucher
                "\"PERCENTUALE_VOUCHER\" INTEGER," + // 22: percentualeVoucher
                "\"PUNTI\" INTEGER);"); // 23: punti
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing makes SQLite raise an error
        // instead of doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PROMOZIONE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Promozione entity) {
        // Resets every parameter to NULL first. Null fields are skipped below rather than bound,
        // so without this step a statement that was bound before would keep the previous entity's
        // values in those positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Statement positions are 1-based, one above the Property ordinal. A null id stays NULL,
        // which lets SQLite choose the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String titolo = entity.getTitolo();
        if (titolo != null) {
            stmt.bindString(2, titolo);
        }
 
        String sottotitolo = entity.getSottotitolo();
        if (sottotitolo != null) {
            stmt.bindString(3, sottotitolo);
        }
 
        Boolean inEvidenza = entity.getInEvidenza();
        if (inEvidenza != null) {
            // true becomes 1 and false becomes 0; reading back treats any nonzero value as true.
            stmt.bindLong(4, inEvidenza ? 1L: 0L);
        }
 
        Integer posizione = entity.getPosizione();
        if (posizione != null) {
            stmt.bindLong(5, posizione);
        }
 
        String immagineInEvidenza = entity.getImmagineInEvidenza();
        if (immagineInEvidenza != null) {
            stmt.bindString(6, immagineInEvidenza);
        }
 
        String descrizione = entity.getDescrizione();
        if (descrizione != null) {
            stmt.bindString(7, descrizione);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String labelUrl = entity.getLabelUrl();
        if (labelUrl != null) {
            stmt.bindString(9, labelUrl);
        }
 
        String immagine1 = entity.getImmagine1();
        if (immagine1 != null) {
            stmt.bindString(10, immagine1);
        }
 
        String immagine2 = entity.getImmagine2();
        if (immagine2 != null) {
            stmt.bindString(11, immagine2);
        }
 
        String immagine3 = entity.getImmagine3();
        if (immagine3 != null) {
            stmt.bindString(12, immagine3);
        }
 
        String video = entity.getVideo();
        if (video != null) {
            stmt.bindString(13, video);
        }
 
        String thumbVideo = entity.getThumbVideo();
        if (thumbVideo != null) {
            stmt.bindString(14, thumbVideo);
        }
 
        String brand = entity.getBrand();
        if (brand != null) {
            stmt.bindString(15, brand);
        }
 
        String codiceBonus = entity.getCodiceBonus();
        if (codiceBonus != null) {
            stmt.bindString(16, codiceBonus);
        }
 
        String codiceVoucher = entity.getCodiceVoucher();
        if (codiceVoucher != null) {
            stmt.bindString(17, codiceVoucher);
        }
 
        String disclaimerBonus = entity.getDisclaimerBonus();
        if (disclaimerBonus != null) {
            stmt.bindString(18, disclaimerBonus);
        }
 
        String ean = entity.getEan();
        if (ean != null) {
            stmt.bindString(19, ean);
        }
 
        String ecat = entity.getEcat();
        if (ecat != null) {
            stmt.bindString(20, ecat);
        }
 
        String descrizioneVoucher = entity.getDescrizioneVoucher();
        if (descrizioneVoucher != null) {
            stmt.bindString(21, descrizioneVoucher);
        }
 
        Float importoVoucher = entity.getImportoVoucher();
        if (importoVoucher != null) {
            // The Float is widened to double for binding; precision is limited to float again when
            // it is read back.
            stmt.bindDouble(22, importoVoucher);
        }
 
        Integer percentualeVoucher = entity.getPercentualeVoucher();
        if (percentualeVoucher != null) {
            stmt.bindLong(23, percentualeVoucher);
        }
 
        Integer punti = entity.getPunti();
        if (punti != null) {
            // Last position is 24, for ordinal 23; the count of bound positions must equal the 24
            // columns declared in createTable.
            stmt.bindLong(24, punti);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the key is read from
        // offset+0; for example, with offset 5 the id comes from column 5 and punti from column
        // 28.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Promozione readEntity(Cursor cursor, int offset) {
        // Fills all 24 fields through the all-fields constructor; each value is null when its
        // column is NULL, otherwise it is read with the getter that matches the field's type.
        Promozione entity = new Promozione(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // titolo
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // sottotitolo
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // inEvidenza
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // posizione
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // immagineInEvidenza
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // descrizione
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // labelUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // immagine1
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // immagine2
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // immagine3
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // video
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbVideo
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // brand
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // codiceBonus
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // codiceVoucher
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // disclaimerBonus
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ean
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // ecat
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // descrizioneVoucher
            cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21), // importoVoucher
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // percentualeVoucher
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23) // punti
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Promozione entity, int offset) {
        // Refreshes an existing instance in place. Every field is overwritten, including being set
        // to null when its column is NULL, so no value from the previous state remains.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitolo(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSottotitolo(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setInEvidenza(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setPosizione(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setImmagineInEvidenza(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDescrizione(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLabelUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setImmagine1(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setImmagine2(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setImmagine3(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setVideo(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setThumbVideo(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setBrand(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCodiceBonus(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setCodiceVoucher(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDisclaimerBonus(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setEan(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setEcat(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setDescrizioneVoucher(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setImportoVoucher(cursor.isNull(offset + 21) ? null : cursor.getFloat(offset + 21));
        entity.setPercentualeVoucher(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setPunti(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Promozione entity, long rowId) {
        // Copies the database row id into the entity and also returns it as the key, so the entity
        // and the returned key agree after an insert.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Promozione entity) {
        // A null entity gives a null key instead of throwing; a non-null entity that was never
        // saved also gives null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows entities of this type to be updated, not only inserted or deleted.
        return true;
    }
    
}
