// Stand-in for the Adjust SDK's Adjust: keeps the config and whether an activity is resumed.
package com.adjust.sdk;

public class Adjust {

    private static AdjustConfig config;
    private static boolean resumed;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    // Test hook.
    public static boolean isResumed() {
        return resumed;
    }
}
