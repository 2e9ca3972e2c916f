/*
 * Keeps the downloads in a static map keyed by title and mirrors it to the download table through
 * DBDownloadUtil. init sets up the database helper and replaces the map with the stored rows. The
 * add, update and remove methods then change only memory, and nothing reaches the table until
 * saveData writes each entry back. saveData updates the row with the same title, or inserts one
 * when no row matched. No row is deleted here, so a download removed from the map keeps its stored
 * row.
 */
package com.talneren.kuaixun.database;

import android.content.ContentValues;
import android.content.Context;

import com.talneren.kuaixun.db.DBDownloadUtil;
import com.talneren.kuaixun.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloads in progress, by title, kept in memory in the order they were added and stored in
 * the t_downloadinfo table (DBDownloadUtil). init must run once before saveData.
 */
public class DataSet {

    /**
     * LinkedHashMap keeps first-insertion order for getDownloadInfos; putting an existing title
     * again replaces the value but keeps its original place.
     */
    private static Map<String, DownloadInfo> downloadInfoMap = new LinkedHashMap<String, DownloadInfo>();
    /**
     * Set only by init; saveData dereferences it, so calling saveData before init throws
     * NullPointerException.
     */
    private static DBDownloadUtil dbDownloadUtil;

    /**
     * Loads the stored downloads.
     */
    public static void init(Context context) {
        dbDownloadUtil = new DBDownloadUtil(context);
        // Clearing first makes init a full reload: entries added in memory but not yet saved are
        // dropped.
        downloadInfoMap.clear();
        List<Map<String, Object>> data = dbDownloadUtil.findData();
        // A null result leaves the map empty, but dbDownloadUtil is already set, so saveData still
        // works afterwards.
        if (data == null) {
            return;
        }
        for (Map<String, Object> map : data) {
            DownloadInfo info = new DownloadInfo((Integer) map.get("kPointId"), (Integer) map.get("courseId"),
                    (String) map.get("path"), (String) map.get("videoType"), (String) map.get("videoId"),
                    (String) map.get("title"), (Integer) map.get("progress"), (String) map.get("progressText"),
                    (Integer) map.get("status"), null);
            // definition is not among the constructor arguments used here, so it is set
            // separately.
            info.setDefinition((Integer) map.get("definition"));
            // Keyed by title: two stored rows with the same title leave only the last one read.
            downloadInfoMap.put(info.getTitle(), info);
        }
    }

    public static void addDownloadInfo(DownloadInfo downloadInfo) {
        downloadInfoMap.put(downloadInfo.getTitle(), downloadInfo);
    }

    public static DownloadInfo getDownloadInfo(String title) {
        return downloadInfoMap.get(title);
    }

    public static List<DownloadInfo> getDownloadInfos() {
        return new ArrayList<DownloadInfo>(downloadInfoMap.values());
    }

    public static boolean hasDownloadInfo(String title) {
        return downloadInfoMap.containsKey(title);
    }

    public static void removeDownloadInfo(String title) {
        downloadInfoMap.remove(title);
    }

    public static void updateDownloadInfo(DownloadInfo downloadInfo, String title) {
        // Stores under the given title, which need not equal downloadInfo.getTitle(); saveData
        // matches rows by the info's own title.
        downloadInfoMap.put(title, downloadInfo);
    }

    /**
     * Writes every download to the table: the row with the same title is updated, a download with
     * no row yet is added.
     */
    public static void saveData() {
        for (DownloadInfo info : downloadInfoMap.values()) {
            ContentValues values = new ContentValues();
            values.put("videoId", info.getVideoId());
            values.put("title", info.getTitle());
            values.put("progress", info.getProgress());
            values.put("progressText", info.getProgressText());
            values.put("status", info.getStatus());
            values.put("definition", info.getDefinition());
            values.put("path", info.getPath());
            values.put("videoType", info.getVideoType());
            values.put("courseId", info.getCourseId());
            values.put("kPointId", info.getKpointId());
            // updateValue returns the number of rows changed. For a download added after init, the
            // first save changes 0 rows, so a row is inserted; later saves change 1 row and skip
            // the insert.
            if (dbDownloadUtil.updateValue(values, new String[]{info.getTitle()}) == 0) {
                dbDownloadUtil.add(info.getVideoId(), info.getTitle(), info.getProgress(), info.getProgressText(),
                        info.getStatus(), info.getDefinition(), info.getPath(), info.getCourseId(), info.getKpointId(),
                        info.getVideoType());
            }
        }
    }
}
