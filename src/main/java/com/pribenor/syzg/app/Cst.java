/*
 * App-wide constants for server addresses, storage paths, database names, versions, a timestamp
 * format and counts. As interface fields they are implicitly public, static and final, and each is
 * set once when the interface is first loaded.
 */
package com.pribenor.syzg.app;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;

public interface Cst
{
    /** The system property syzg.server.url, when set, points both server addresses at another server. */
    String SERVER_URL     = System.getProperty("syzg.server.url", "http://203.0.113.1:9090/qs");
    String USER_SERVER_URL = System.getProperty("syzg.server.url", "http://203.0.113.10:9090/qs");
    /** 保存在SDCard应用程序目录 */
    String APP_PATH       = Environment.getExternalStorageDirectory().toString() + File.separator + "syzg" + File.separator;
    /** 保存图片的路径 */
    String IMAGE_PATH     = APP_PATH + "images" + File.separator;
    /** 保留语音数据的路径 */
    String AUDIO_PATH     = APP_PATH + "audio" + File.separator;

    String IMAGE_ZIP = "syzg_images.zip";
    /**
     * These two flags are compile-time constants fixed at false and cannot be changed at run time.
     */
    boolean hasImageZip = false;
    boolean isZipDB = false;
    String ZIP_DB_NAME = "syzg.zip";

    String DB_PATH  = "/data/data/com.pribenor.syzg/databases";
    String   TAG = "SYZG";
    double APP_VERSION     = 1.01;
    /** 数据库名 */
    String DB_NAME         = "syzg.db";
    double CONTENT_VERSION = 1.0;

    String DB_SHARE_NAME = "SYZG_DB";
    /**
     * This pattern yields fourteen digits, running from year to second with no separators.
     */
    SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    //考试题数
    int TEST_COUNT = 100;
    //考试时间
    int TEST_TIME  = 120;

    int REQUEST_TEST_INDEX  = 1;
    int REQUEST_SELECT_PHOTO = 9;

    int REQUEST_CAMERA = 17;

    int UN_AUTH_VIEW_COUNT = 30;

    int UN_LOGIN_VIEW_COUNT = 20;


}
