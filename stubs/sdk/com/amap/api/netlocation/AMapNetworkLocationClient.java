// Stand-in for AMap network location (com.amap.api.netlocation): keeps the API key the app sets.
package com.amap.api.netlocation;

import android.content.Context;

public class AMapNetworkLocationClient {
    private final Context context;
    private String apiKey;

    public AMapNetworkLocationClient(Context context) {
        this.context = context;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
