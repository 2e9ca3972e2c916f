/*
 * Formats byte counts as megabytes and playback positions as clock strings.
 */
package com.talneren.kuaixun.utils;

import java.text.DecimalFormat;

public class ParamsUtil {

    /**
     * 字节转 M，保留两位小数
     */
    public static String byteToM(long bytes) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Divides by 1048576 and keeps two decimals, so 1572864 bytes gives 1.50.
        return df.format((double) bytes / (1024 * 1024));
    }

    /**
     * 毫秒转播放时间，如 05:09 或 01:05:09
     */
    public static String millsecondsToStr(int milliseconds) {
        int seconds = milliseconds / 1000;
        int hour = seconds / 3600;
        int minute = seconds % 3600 / 60;
        int second = seconds % 60;
        // Hours appear only from one hour up: 3909000 ms is 3909 s, giving 01:05:09.
        if (hour > 0) {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
        return String.format("%02d:%02d", minute, second);
    }
}
