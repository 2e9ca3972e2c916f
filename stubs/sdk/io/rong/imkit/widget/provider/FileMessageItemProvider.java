// Stand-in for RongCloud IMKit (io.rong.imkit.widget.provider.FileMessageItemProvider): shows a file
// message as its name and size; a tap opens FilePreviewActivity.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.activity.FilePreviewActivity;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.message.FileMessage;

public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    public FileMessageItemProvider() {
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(new TextView(context));
        layout.addView(new TextView(context));
        return layout;
    }

    /**
     * Only the name and size are shown here, while the real IMKit provider also shows a file-type
     * icon and a transfer progress bar.
     */
    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage message) {
        LinearLayout layout = (LinearLayout) v;
        ((TextView) layout.getChildAt(0)).setText(content.getName());
        ((TextView) layout.getChildAt(1)).setText(FileTypeUtils.getInstance().formatFileSize(content.getSize()));
    }

    @Override
    public CharSequence getContentSummary(FileMessage data) {
        return "[文件] " + data.getName();
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        Intent intent = new Intent(view.getContext(), FilePreviewActivity.class);
        intent.putExtra("FileMessage", content);
        intent.putExtra("Message", message.getMessage());
        view.getContext().startActivity(intent);
    }
}
