// Stand-in for RongCloud IMKit (io.rong.imkit.utils.FileTypeUtils): an icon per file type and a
// readable file size. The icons are Android framework drawables.
package io.rong.imkit.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FileTypeUtils {

    private static final FileTypeUtils INSTANCE = new FileTypeUtils();

    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "rmvb", "flv", "wmv");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "amr", "aac", "m4a", "ogg", "wma");
    private static final List<String> DOCUMENT = Arrays.asList("txt", "doc", "docx", "pdf", "xls", "xlsx", "ppt", "pptx", "wps");
    private static final List<String> ARCHIVE = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    public static FileTypeUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Unlike the real IMKit method, which returns IMKit's own file-type icon resources, this stub
     * returns stock Android framework drawables, with ic_menu_help for an unknown or missing
     * extension.
     */
    public int fileTypeImageId(String fileName) {
        int dot = fileName.lastIndexOf('.');
        String ext = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
        if (IMAGE.contains(ext)) {
            return android.R.drawable.ic_menu_gallery;
        } else if (VIDEO.contains(ext)) {
            return android.R.drawable.ic_media_play;
        } else if (AUDIO.contains(ext)) {
            return android.R.drawable.ic_lock_silent_mode_off;
        } else if (DOCUMENT.contains(ext)) {
            return android.R.drawable.ic_menu_agenda;
        } else if (ARCHIVE.contains(ext)) {
            return android.R.drawable.ic_menu_save;
        } else if (ext.equals("apk")) {
            return android.R.drawable.sym_def_app_icon;
        }
        return android.R.drawable.ic_menu_help;
    }

    /** 512 gives "512B", 12600 gives "12.3KB"; then MB and GB. */
    public String formatFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return String.format(Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.US, "%.1fMB", size / (1024.0 * 1024));
        }
        return String.format(Locale.US, "%.1fGB", size / (1024.0 * 1024 * 1024));
    }
}
