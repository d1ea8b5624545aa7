/*
 * Holds one voucher as both a Gson target and a greenDAO entity. Scalar fields come from JSON or
 * from the column-order constructor that VoucherDao.readEntity calls, and dbId is filled once
 * VoucherDao inserts the row. Products load lazily through the DaoSession that
 * VoucherDao.attachEntity supplies, and the lookup passes dbId, not the server id. A voucher must
 * therefore be stored and attached before getProductList can query anything.
 */
package com.norvenix.trony.models;

import de.greenrobot.dao.DaoException;

import java.util.Date;
import java.util.List;

/**
 * Middleware voucher. dbId is the local key, id the server's; each field name is its JSON key.
 */
public class Voucher {

    /**
     * Null until VoucherDao copies the SQLite rowid in after insert; this is the value passed to
     * the product query.
     */
    private Long dbId;
    private String id;
    private String code;
    private String type;
    private String category;
    private String description;
    private String extendedDescription;
    private String amount;
    private String discount;
    /**
     * VoucherDao stores both dates as epoch milliseconds; a null date stays null in the table and
     * on reading.
     */
    private Date activeFrom;
    private Date activeTo;
    private String imageUrl;
    private String logoBrand;
    private String pdv;
    private List<Product> productList;

    /**
     * transient, so Gson neither reads nor writes it; only __setDaoSession sets it, which
     * VoucherDao does when it attaches an entity.
     */
    private transient DaoSession daoSession;

    public Voucher() {
    }

    /**
     * Scalar fields only, in VoucherDao's column order; productList stays null so it loads from
     * the database on first access.
     */
    public Voucher(Long dbId, String id, String code, String type, String category, String description, String extendedDescription, String amount, String discount, Date activeFrom, Date activeTo, String imageUrl, String logoBrand, String pdv) {
        this.dbId = dbId;
        this.id = id;
        this.code = code;
        this.type = type;
        this.category = category;
        this.description = description;
        this.extendedDescription = extendedDescription;
        this.amount = amount;
        this.discount = discount;
        this.activeFrom = activeFrom;
        this.activeTo = activeTo;
        this.imageUrl = imageUrl;
        this.logoBrand = logoBrand;
        this.pdv = pdv;
    }

    public Long getDbId() {
        return dbId;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtendedDescription() {
        return extendedDescription;
    }

    public void setExtendedDescription(String extendedDescription) {
        this.extendedDescription = extendedDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Date getActiveFrom() {
        return activeFrom;
    }

    public void setActiveFrom(Date activeFrom) {
        this.activeFrom = activeFrom;
    }

    public Date getActiveTo() {
        return activeTo;
    }

    public void setActiveTo(Date activeTo) {
        this.activeTo = activeTo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLogoBrand() {
        return logoBrand;
    }

    public void setLogoBrand(String logoBrand) {
        this.logoBrand = logoBrand;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    /** The parsed list when present, otherwise the stored products of this voucher. */
    public List<Product> getProductList() {
        if (productList == null) {
            // Reached only when productList is null, so a Gson-built voucher whose JSON had no
            // product list fails here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The result, even an empty one, is cached in the field, so products inserted
            // afterwards don't appear on this instance.
            productList = daoSession.getProductDao()._queryVoucher_ProductList(dbId);
        }
        return productList;
    }
}
