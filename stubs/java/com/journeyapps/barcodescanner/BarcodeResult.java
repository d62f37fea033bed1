/*
 * Stand-in for zxing-android-embedded's decode result (see DecoratedBarcodeView): the text read.
 */
package com.journeyapps.barcodescanner;

public class BarcodeResult {

    private final String text;

    public BarcodeResult(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
