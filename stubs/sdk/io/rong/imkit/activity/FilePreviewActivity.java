// Stand-in for RongCloud IMKit (io.rong.imkit.activity.FilePreviewActivity): shows the name and size
// of the file message passed as the extra "FileMessage" (the extra "Message" is its message).
package io.rong.imkit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.rong.imkit.utils.FileTypeUtils;
import io.rong.message.FileMessage;

public class FilePreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileMessage fileMessage = getIntent().getParcelableExtra("FileMessage");
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView name = new TextView(this);
        name.setText(fileMessage.getName());
        layout.addView(name);
        TextView size = new TextView(this);
        size.setText(FileTypeUtils.getInstance().formatFileSize(fileMessage.getSize()));
        layout.addView(size);
        setContentView(layout);
        setTitle(fileMessage.getName());
    }
}
