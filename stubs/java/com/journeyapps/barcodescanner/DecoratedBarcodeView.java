/*
 * Stand-in for the camera barcode view of zxing-android-embedded (served, but it reads the camera,
 * a device that cannot be had here). In place of the camera preview it shows a text field: what is
 * entered there is what the camera would have read, and 识别 hands it to the callback as the
 * decoded text, once per decodeSingle, while the view is resumed.
 */
package com.journeyapps.barcodescanner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class DecoratedBarcodeView extends LinearLayout {

    private final EditText code;
    private BarcodeCallback callback;
    private boolean resumed;

    public DecoratedBarcodeView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        code = new EditText(context);
        code.setHint("条码内容");
        addView(code);
        Button decode = new Button(context);
        decode.setText("识别");
        decode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = code.getText().toString();
                if (resumed && callback != null && text.length() > 0) {
                    BarcodeCallback once = callback;
                    callback = null;
                    once.barcodeResult(new BarcodeResult(text));
                }
            }
        });
        addView(decode);
    }

    public void decodeSingle(BarcodeCallback callback) {
        this.callback = callback;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }
}
