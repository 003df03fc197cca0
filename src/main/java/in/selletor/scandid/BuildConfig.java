package in.selletor.scandid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "in.selletor.scandid";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 140;
  public static final String VERSION_NAME = "9.9.4";
  public static final String APP_HASH = "APP_HASH_PLACEHOLDER";
  public static final String DEFAULT_BASE_URL = "https://service.example";
  public static final boolean ENABLE_CONFIGURABLE_FROM_PREFERENCE_DEFAULT = false;
  public static final boolean ENABLE_CONFIGURABLE_URL = false;
  public static final boolean IS_GA_EXCEPTION_REPORTING_ENABLED = true;
}
