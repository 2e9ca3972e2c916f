// Stand-in for Umeng share (com.umeng.socialize): ShareAction. open() shows a plain list dialog
// with the platforms and custom buttons and passes the pick to the ShareBoardlistener. share()
// reports that the platform app is not installed on this device (onStart, then onError) on the
// main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private final List<SHARE_MEDIA> displayList = new ArrayList<SHARE_MEDIA>();
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList.clear();
        for (SHARE_MEDIA media : list) {
            displayList.add(media);
        }
        return this;
    }

    /** showWord is a string resource name; its text is shown when the app has it. */
    public ShareAction addButton(String showWord, String keyword, String iconName, String grayIconName) {
        String text = showWord;
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        if (id != 0) {
            text = activity.getString(id);
        }
        // Only the word and keyword are kept: iconName and grayIconName are ignored here, whereas
        // Umeng's share board draws those drawables on the button.
        buttons.add(new SnsPlatform(keyword, text));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The link is dropped here, whereas Umeng's ShareAction keeps it as the content that share()
     * sends.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public void open() {
        final List<SnsPlatform> items = new ArrayList<SnsPlatform>();
        final List<SHARE_MEDIA> medias = new ArrayList<SHARE_MEDIA>();
        for (SHARE_MEDIA media : displayList) {
            items.add(new SnsPlatform(media.name().toLowerCase(), media.getShowWord()));
            medias.add(media);
        }
        for (SnsPlatform button : buttons) {
            items.add(button);
            medias.add(null);
        }
        String[] words = new String[items.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = items.get(i).mShowWord;
        }
        new AlertDialog.Builder(activity)
                .setTitle("分享")
                .setItems(words, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        boardListener.onclick(items.get(which), medias.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener listener = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                listener.onError(media, new Throwable(media.getShowWord() + "未安装"));
            }
        });
    }
}
