package com.talneren.kuaixun;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talneren.yaduo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yaduo";
  public static final int VERSION_CODE = 17110116;
  public static final String VERSION_NAME = "1.6.1";
  public static final String APP_NAME = "示例课堂";
  public static final String BUGLY_KEY = "YOUR_BUGLY_APP_ID";
  public static final String HOST = "http://campus.example/";
  public static final String HOST_PORT = "http://campus.example:8024/";
  public static final String IMAGE_NET = "http://images.campus.example/";
  public static final String UPDATA = "static/edu/downapp/v2.txt";
}
