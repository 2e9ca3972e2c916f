/*
 * Process-wide helpers for video downloads plus small parsing and formatting utilities. It holds
 * the bound download-service binder and an in-memory map of Downloader objects keyed by video
 * title, and it builds the .mp4 target path on external storage. It also keeps the database name,
 * version and the SQL strings that create the download, title, search and other tables. The static
 * fields are shared by every caller in the process; nothing here persists the map, so downloaders
 * in it exist only while the process lives.
 */
package com.talneren.kuaixun.utils;

import android.content.Context;
import android.os.Environment;

import com.bokecc.sdk.mobile.download.Downloader;
import com.talneren.kuaixun.service.DownloadServices;

import java.io.File;
import java.util.HashMap;

/**
 * 全局常量
 */
public class Const {

    /**
     * DownloadServices中的DownloadBinder实例
     */
    public static DownloadServices.DownloadBinder binder;

    /**
     * Returns null until setBinder has been called, so callers must handle the case where the
     * service is not yet bound.
     */
    public static DownloadServices.DownloadBinder getBinder() {
        return binder;
    }

    public static void setBinder(DownloadServices.DownloadBinder binder) {
        Const.binder = binder;
    }

    /**
     * Downloader置于内存中，用HashMap保存
     */
    public static HashMap<String, Downloader> downloaderHashMap = new HashMap<String, Downloader>();

    // 这里以视频标题为key
    public static void set(String key, Downloader value) {
        // put replaces any downloader already stored under the same title, so two videos with
        // equal titles share one slot.
        downloaderHashMap.put(key, value);
    }

    /**
     * Returns null when no downloader is stored for the title.
     */
    public static Downloader get(String key) {
        return downloaderHashMap.get(key);
    }

    public static void remove(String key) {
        downloaderHashMap.remove(key);
    }

    /**
     * 保存视频文件的文件夹，hardcode不是好主意。
     *
     * @param fileName 视频的文件名
     * @return 返回创建完毕的File对象
     */
    public static File createFile(String fileName) {
        // Stays null when external storage is not mounted, and that null is returned to the
        // caller.
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdDir = Environment.getExternalStorageDirectory();
            File downloadDir = new File(sdDir + "/CCDownload");
            if (!downloadDir.exists()) {
                // mkdir creates only the CCDownload level directly under the storage root.
                downloadDir.mkdir();
            }
            // For example, fileName "lesson1" becomes <storage root>/CCDownload/lesson1.mp4; only
            // the path is built here, and no file is created.
            fileName = downloadDir+ "/" + fileName + ".mp4";
            file = new File(fileName);
        }
        return file;
    }


    public static int getInt(String intStr) {
        // Returns -1 for null or non-numeric input; Integer.parseInt(null) also throws
        // NumberFormatException, so null lands there too. A real -1 in the text cannot be told
        // apart from a failure.
        int result = -1;
        try {
            result = Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }

    public static long getLong(String longStr) {
        // Falls back to 0 when the text is null or cannot be parsed.
        long result = 0l;
        try {
            result = Long.parseLong(longStr);
        } catch (NumberFormatException e) {
            return result;
        }
        return result;
    }

    /**
     * 字节b转为M
     *
     * @param byteSize
     * @return
     */
    public static String byteToM(long byteSize) {
        // Example: 1572864 bytes / 1024 / 1024 = 1.5, which is formatted as "1.50". String.format
        // uses the default locale, so the decimal separator can be a comma.
        double size = ((double) byteSize) / 1024.0 / 1024.0;
        return String.format("%.2f", size);
    }

    public static final String DATABASE_NAME = "268education.db";
    public static final int VERSION = 1;
    /**
     * SQLite gives columns declared VERCHAR text affinity, because the type name contains CHAR.
     */
    public static String sql = "CREATE TABLE IF NOT EXISTS downloadinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, videoId VERCHAR, title VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, createTime DATETIME, definition INTEGER," +
            "path VERCHAR," +
            "courseId INTEGER," +
            "kPointId INTEGER" + ")";
    public static String titlesql = "CREATE TABLE IF NOT EXISTS titleinfo(id INTEGER PRIMARY KEY AUTOINCREMENT, titlename VERCHAR)";
    public static String namesql = "CREATE TABLE IF NOT EXISTS search(_id integer primary key autoincrement,Name varchar(50))";
    public static final String TABLE_SEARCH = "search";
    /**
     * 创建表的sql语句
     */
    public static final String CREATE_TABLE_SHOUCANG = "create table data(_id integer primary key autoincrement,id varchar(100),currentPage varchar(10),teacherName varchar(50),sellName varchar(100),imagepath varchar(50),videourl varchar(50))";

    public static final String CREATE_TABLE_IMAGE = "create table imagetab(_id integer primary key autoincrement,mangerName varchar(50),image blob)";

    public static final String CREATE_TABLE_MANGER = "create table manger(_id integer primary key autoincrement,mangerId INTEGER,mangerName varchar(50),mangerLogo varchar(100))";
    /**
     * 下载表sql语句
     */
    public static final String CREATE_DOWNLOAD_INFO = "create table if not exists downloadlist (vid varchar(20),title varchar(100),duration varchar(20),filesize int,bitrate int,percent int default 0,primary key (vid, bitrate))";

    public static final int INVALID = -1;

    /**
     * 毫秒转为 hh:mm:ss
     */
    public static String millsecondsToStr(int duration) {
        String resultStr = "";
        // Example: 3725000 ms gives 3725 s, then hours 1, minutes 2 and seconds 5, so the result
        // is "01:02:05". Hours are not capped, so 100 hours prints as "100:…".
        int totalseconds = duration / 1000;
        int hours = totalseconds / 3600;
        int minutes = (totalseconds - hours * 3600) / 60;
        int seconds = totalseconds - hours * 3600 - minutes * 60;
        if (hours < 10) {
            resultStr += "0" + hours + ":";
        } else {
            resultStr += hours + ":";
        }
        if (minutes < 10) {
            resultStr += "0" + minutes + ":";
        } else {
            resultStr += minutes + ":";
        }
        if (seconds < 10) {
            resultStr += "0" + seconds;
        } else {
            resultStr += "" + seconds;
        }
        return resultStr;
    }

    /**
     * 文件后缀
     */
    public static final String MP4_FILE_SUFFIX = ".mp4";
    public static final String PCM_FILE_SUFFIX = ".pcm";

    /**
     * dp px 数值转换
     *
     * @param context
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for
        // example, dp 10 at density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) ((float) dp * density + 0.5f);
    }

}
