// Stand-in for AMap network location (com.amap.api.netlocation): the app only hands it the API key,
// and no location is asked for, so nothing is kept.
package com.amap.api.netlocation;

import android.content.Context;

public class AMapNetworkLocationClient {

    public AMapNetworkLocationClient(Context context) {
    }

    public void setApiKey(String apiKey) {
    }
}
