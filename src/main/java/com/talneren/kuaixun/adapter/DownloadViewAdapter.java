/*
 * Shows downloads as DownloadView rows built from each DownloadInfo's title, path, video type,
 * status text, progress text and progress. A recycled row is matched to the item by title: a match
 * only gets its progress updated, while a mismatch is replaced by a new view. The title is also
 * stored as the view's tag.
 */
package com.talneren.kuaixun.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talneren.kuaixun.entity.DownloadInfo;
import com.talneren.kuaixun.view.DownloadView;

import java.util.List;

public class DownloadViewAdapter extends BaseAdapter {

    private Context context;
    private List<DownloadInfo> downloadInfos;

    public DownloadViewAdapter(Context context, List<DownloadInfo> downloadInfos) {
        this.context = context;
        this.downloadInfos = downloadInfos;
    }

    @Override
    public int getCount() {
        return downloadInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadInfo downloadInfo = downloadInfos.get(position);

        if (convertView == null) {
            // A new view takes every field, but later updates touch only the progress and progress
            // text.
            convertView = new DownloadView(context, downloadInfo.getTitle(), downloadInfo.getPath(), downloadInfo.getVideoType(), downloadInfo.getStatusInfo(), downloadInfo.getProgressText(), downloadInfo.getProgress());
            convertView.setTag(downloadInfo.getTitle());
        } else if (convertView instanceof DownloadView) {
            // Logs the reused view's title next to the item's title under the tag "inff".
            Log.i("inff", ((DownloadView) convertView).getTitle() + "---" + downloadInfo.getTitle());
            // Reuse the view only when it shows the same download; otherwise build a new one
            if (((DownloadView) convertView).getTitle().equals(downloadInfo.getTitle())) {
                ((DownloadView) convertView).setProgress(downloadInfo.getProgress());
                ((DownloadView) convertView).setProgressText(downloadInfo.getProgressText());
            } else {
                // For example, a row showing title A that is handed back for item B gets a fresh
                // view, since A's view carries A's path, type and status.
                convertView = new DownloadView(context, downloadInfo.getTitle(), downloadInfo.getPath(), downloadInfo.getVideoType(), downloadInfo.getStatusInfo(), downloadInfo.getProgressText(), downloadInfo.getProgress());
                convertView.setTag(downloadInfo.getTitle());
            }
        }

        return convertView;
    }
}
