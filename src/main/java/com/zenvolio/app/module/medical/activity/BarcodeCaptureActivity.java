/*
 * Opens a camera scanner that reads one code, saves its text, announces it by a local broadcast
 * and closes.
 */
package com.zenvolio.app.module.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.util.SharedPreferencesUtils;

/**
 * Scans a device's code: stores the text read under medical_scan_equipment_no, tells the patient
 * monitor by local broadcast and closes.
 */
public class BarcodeCaptureActivity extends AppBarActivity {

    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("扫一扫");
        barcodeView = new DecoratedBarcodeView(this);
        setContentView(barcodeView);
        // decodeSingle reports only one result, so the screen closes after the first code it
        // reads.
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // The text is stored before the broadcast, so a receiver that reads the stored
                // value gets the new one.
                SharedPreferencesUtils.put("medical_scan_equipment_no", result.getText());
                // Receivers must register for this exact action string.
                LocalBroadcastManager.getInstance(BarcodeCaptureActivity.this)
                        .sendBroadcast(new Intent("LocalBroadcastUtils.ACTION_EQUIPMENT_NO_SCAN_FINISH"));
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the screen is in front: it is resumed here and paused in
        // onPause.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }
}
