// Stand-in for the Adjust SDK's AdjustConfig.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;
    OnAttributionChangedListener onAttributionChangedListener;

    /**
     * Ignores the context and log-level flag, which the real class keeps.
     */
    public AdjustConfig(Context context, String appToken, String environment, boolean allowSuppressLogLevel) {
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setOnAttributionChangedListener(OnAttributionChangedListener listener) {
        onAttributionChangedListener = listener;
    }
}
