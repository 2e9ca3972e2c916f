/*
 * Offers null-or-empty string checks and file-system helpers: recursive folder size, a readable
 * size string, and recursive deletion of a folder's contents.
 */
package com.talneren.kuaixun.utils;

import java.io.File;
import java.text.DecimalFormat;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // A null string and a zero-length string both count as empty; whitespace does not.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 文件夹大小（字节），含子文件夹
     */
    public static long getFolderSize(File file) {
        long size = 0;
        File[] fileList = file.listFiles();
        // listFiles returns null for a path that is not a readable directory, so a plain file or a
        // missing path gives 0.
        if (fileList == null) {
            return size;
        }
        for (File f : fileList) {
            if (f.isDirectory()) {
                size = size + getFolderSize(f);
            } else {
                size = size + f.length();
            }
        }
        return size;
    }

    /**
     * 格式化文件大小，如 0B、12.50KB、3.20MB
     */
    public static String FormetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each step uses 1024 as its unit: 1536 gives 1.50KB, and 1023 stays whole as 1023B.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            return df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 删除文件夹下的所有文件
     *
     * @param filePath       文件夹路径
     * @param deleteThisPath 是否连同该文件夹一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are removed depth first before the folder itself, since File.delete
                    // does not remove a non-empty directory; with deleteThisPath false only the
                    // contents go.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
