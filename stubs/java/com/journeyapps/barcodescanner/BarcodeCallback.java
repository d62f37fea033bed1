/*
 * Stand-in for zxing-android-embedded's decode callback (see DecoratedBarcodeView).
 */
package com.journeyapps.barcodescanner;

public interface BarcodeCallback {

    void barcodeResult(BarcodeResult result);
}
