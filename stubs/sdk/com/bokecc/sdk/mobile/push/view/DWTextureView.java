// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): the preview view handed to
// DWPushSession.setTextureView. A plain TextureView; nothing is drawn into it.
package com.bokecc.sdk.mobile.push.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class DWTextureView extends TextureView {
    public DWTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
