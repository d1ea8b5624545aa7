/*
 * Holds a customer profile, built by the app through one of the two filling constructors or left
 * empty by the no-argument one, and passed around as Serializable. Every field is a reference
 * type, so a value the source never sent stays null instead of becoming 0 or false. The accessors
 * are uneven: some fields are read-only, some flags have setters but no getters, and
 * authorizationPrivacy, notHaveAgreeToBroadcasting and fromApp have no accessors at all, so they
 * can be set only by a constructor or by deserialization.
 */
package com.norvenix.trony.models;

import java.io.Serializable;
import java.util.Date;

/**
 * MHT customer. The JSON key of each field is its name with the first letter upper-cased
 * (UPPER_CAMEL_CASE naming of the MHT connector), e.g. "GenderCode".
 */
public class Customer implements Serializable {

    /**
     * Has a getter but no setter, and the shorter constructor passes null for it, so a Customer
     * built that way keeps a null contactId.
     */
    private String contactId;
    private String name;
    private String lastName;
    private String email;
    /**
     * getBirthdate and setBirthdate hand over this same Date object, so changing the Date a caller
     * holds also changes this customer.
     */
    private Date birthdate;
    /**
     * Boxed so an absent value stays null; getGenderCode maps that null to 0, and setGenderCode,
     * taking an int, always stores a number.
     */
    private Integer genderCode;
    private String address;
    private String addressNumber;
    private String postalCode;
    private String city;
    private String province;
    private String mobilePhone;
    /**
     * appActive, email and cardNumber have getters only, so nothing in this class changes them
     * after construction.
     */
    private Boolean appActive;
    private Boolean authorizationPrivacy;
    /**
     * The study, newsletter and market-analysis setters take a primitive boolean, so once one runs
     * its flag can no longer be null, while a flag never set still reads as null from its getter.
     */
    private Boolean authorizationStudy;
    private Boolean authorizationNewsLetter;
    private Boolean authorizationMarketAnalysis;
    private String pdv;
    private Boolean notHaveAgreeToBroadcasting;
    private String cardNumber;
    private Boolean fromApp;

    public Customer() {
    }

    /**
     * Takes the fields in declaration order; with 21 parameters, many of them neighbouring Strings
     * or Booleans, two swapped arguments still compile, so match positions with care.
     */
    public Customer(String contactId, String name, String lastName, String email, Date birthdate, Integer genderCode, String address, String addressNumber, String postalCode, String city, String province, String mobilePhone, Boolean appActive, Boolean authorizationPrivacy, Boolean authorizationStudy, Boolean authorizationNewsLetter, Boolean authorizationMarketAnalysis, String pdv, Boolean notHaveAgreeToBroadcasting, String cardNumber, Boolean fromApp) {
        this.contactId = contactId;
        this.name = name;
        this.lastName = lastName;
        this.email = email;
        this.birthdate = birthdate;
        this.genderCode = genderCode;
        this.address = address;
        this.addressNumber = addressNumber;
        this.postalCode = postalCode;
        this.city = city;
        this.province = province;
        this.mobilePhone = mobilePhone;
        this.appActive = appActive;
        this.authorizationPrivacy = authorizationPrivacy;
        this.authorizationStudy = authorizationStudy;
        this.authorizationNewsLetter = authorizationNewsLetter;
        this.authorizationMarketAnalysis = authorizationMarketAnalysis;
        this.pdv = pdv;
        this.notHaveAgreeToBroadcasting = notHaveAgreeToBroadcasting;
        this.cardNumber = cardNumber;
        this.fromApp = fromApp;
    }

    /**
     * Same order minus contactId and cardNumber, which it passes as null to the full constructor;
     * the other 19 arguments are stored unchanged.
     */
    public Customer(String name, String lastName, String email, Date birthdate, Integer genderCode, String address, String addressNumber, String postalCode, String city, String province, String mobilePhone, Boolean appActive, Boolean authorizationPrivacy, Boolean authorizationStudy, Boolean authorizationNewsLetter, Boolean authorizationMarketAnalysis, String pdv, Boolean notHaveAgreeToBroadcasting, Boolean fromApp) {
        this(null, name, lastName, email, birthdate, genderCode, address, addressNumber, postalCode, city, province, mobilePhone, appActive, authorizationPrivacy, authorizationStudy, authorizationNewsLetter, authorizationMarketAnalysis, pdv, notHaveAgreeToBroadcasting, null, fromApp);
    }

    public String getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    /** 0 (undefined) when the server sent none. */
    public int getGenderCode() {
        return genderCode == null ? 0 : genderCode;
    }

    public void setGenderCode(int genderCode) {
        this.genderCode = genderCode;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    /**
     * May return null, so unboxing the result into a boolean throws NullPointerException when the
     * value was never set.
     */
    public Boolean getAppActive() {
        return appActive;
    }

    public Boolean getAuthorizationStudy() {
        return authorizationStudy;
    }

    public void setAuthorizationStudy(boolean authorizationStudy) {
        this.authorizationStudy = authorizationStudy;
    }

    public void setAuthorizationNewsLetter(boolean authorizationNewsLetter) {
        this.authorizationNewsLetter = authorizationNewsLetter;
    }

    public Boolean getAuthorizationMarketAnalysis() {
        return authorizationMarketAnalysis;
    }

    public void setAuthorizationMarketAnalysis(boolean authorizationMarketAnalysis) {
        this.authorizationMarketAnalysis = authorizationMarketAnalysis;
    }

    public String getPdv() {
        return pdv;
    }

    public void setPdv(String pdv) {
        this.pdv = pdv;
    }

    /**
     * Filled only by the full constructor; the shorter one leaves it null.
     */
    public String getCardNumber() {
        return cardNumber;
    }
}
