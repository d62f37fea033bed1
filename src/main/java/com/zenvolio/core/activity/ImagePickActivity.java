/*
 * Runs without UI of its own. On first creation it asks the system for any image; on the result it
 * decodes the image, cuts the largest centred x:y area, writes it to a cache file at JPEG quality
 * 90 and finishes. If nothing was picked, it finishes without setting a result.
 */
package com.zenvolio.core.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.zenvolio.core.util.BaseUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The picker of BaseUtils.selectSingleImageAndCrop: asks the system for an image, crops its middle
 * to x:y, saves it as a JPEG and returns its path under extra_single_image_path.
 */
public class ImagePickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation, because a recreated screen is already waiting for the picker's
        // result.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                int x = getIntent().getIntExtra("x", 1);
                int y = getIntent().getIntExtra("y", 1);
                // Picks the largest crop that fits. For a 1000x800 image at 16:9, 800*16/9=1422 is
                // too wide, so width=1000, height=562 and the top offset is (800-562)/2=119.
                int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * x / y);
                int height = width * y / x;
                Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                        (bitmap.getHeight() - height) / 2, width, height);
                File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
                OutputStream out = new FileOutputStream(file);
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
                setResult(RESULT_OK, new Intent().putExtra("extra_single_image_path", file.getAbsolutePath()));
            } catch (Exception e) {
                BaseUtils.showToast(this, "图片读取失败");
            }
        }
        finish();
    }
}
