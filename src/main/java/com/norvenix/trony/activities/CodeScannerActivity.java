package com.norvenix.trony.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * Camera scanner that ProductActivity starts for result. It answers with SCAN_RESULT and
 * SCAN_RESULT_FORMAT. The caller puts mode and formats under the
 * "com.google.zxing.client.android.SCAN." prefix, so they are copied to the keys the capture
 * screen reads; it applies them only to an intent with the scan action.
 */
public class CodeScannerActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        for (String key : new String[]{Intents.Scan.MODE, Intents.Scan.FORMATS}) {
            String value = intent.getStringExtra(Intents.Scan.ACTION + "." + key);
            if (value != null) {
                intent.putExtra(key, value);
            }
        }
        intent.setAction(Intents.Scan.ACTION);
        super.onCreate(savedInstanceState);
    }
}
