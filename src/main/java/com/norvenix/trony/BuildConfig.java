package com.norvenix.trony;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.trony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 131;
  public static final String VERSION_NAME = "2.94";
  public static final String MIDDLEWARE_BASE_URL = "https://api.shop.example";
  public static final String PRODUCT_DETAILS_BASE_URL = "http://prodotti.shop.example/ProductDetails/GetProductServlet?ean_cd=";
  public static final String ECOMMERCE_BASE_URL = "http://m.shop.example";
  public static final String BASE_URL_MHT = "https://appservices.shop.example/api/AppServices";
  public static final String USERNAME_MHT = "YOUR_DOMAIN\\YOUR_USERNAME";
  public static final String PASSWORD_MHT = "YOUR_PASSWORD";
  public static final String SENDER_ID_GCM = "YOUR_GCM_SENDER_ID";
}
