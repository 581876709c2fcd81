package com.selnoren;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.selnoren";
    public static final String APP_NAME = "Adavance Pesticides";
    public static final String BASE_URL = "https://crm.example/app/mobileapi/mobile_app_new_test/";
    public static final String BROADCAST_NAME = "com.selnoren.ON_LOCATION_CHANGED";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String DIRECTORY_NAME = "selnoren";
    public static final String FLAVOR = "selnorenProduction";
    public static final String FLAVOR_app = "selnoren";
    public static final String FLAVOR_environment = "production";
    public static final String GREENDAO = "selnoren-db";
    public static final String IMAGE_URL = "https://crm.example/app/uploads/";
    public static final String PREFERENCES = "AdavancePesticides";
    public static final int VERSION_CODE = 36;
    public static final String VERSION_NAME = "4.5";
}
