package org.brivarix.ttoa;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "org.brivarix.ttoa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "production";
    public static final int VERSION_CODE = 9902;
    public static final String VERSION_NAME = "5.8";
    public static final String APP_LINK = "https://app-server.example/cms/api/";
    public static final String CredentialsPassword = "YOUR_CREDENTIALS_PASSWORD";
    public static final String CredentialsUsername = "YOUR_CREDENTIALS_USERNAME";
}
