// Stand-in for the CC live push SDK (com.bokecc.sdk.mobile.push): the answer to DWPushSession.login.
package com.bokecc.sdk.mobile.push.core.listener;

import com.bokecc.sdk.mobile.push.exception.DWPushException;

public interface OnLoginStatusListener {
    void successed();

    void failed(DWPushException e);
}
