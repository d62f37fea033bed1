/*
 * Builds a shareable image for a route and lets the user save it to storage or send it through the
 * WeChat share helper to a chat or to the timeline. onCreate reads the extras sent by
 * TripRoadDetailActivity. showTab then adds one TripShareBmFragment chosen by shareType:
 * screenshot bytes for 1, a track point for 2. Each button asks that fragment for the finished
 * image through createShareBitmap. Saving writes a time-named JPEG; sharing sends a thumbnail
 * scaled to 40% along with the full image.
 */
package com.zenvolio.app.module.ai.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvolio.app.R;
import com.zenvolio.app.module.ai.bean.TrackPoint;
import com.zenvolio.app.module.ai.fragment.TripShareBmFragment;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.config.FileSaveDir;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.ImageBmUtils;

import java.text.SimpleDateFormat;

public class TripShareActivity extends AppBarActivity implements WeixinShareUtils.Callback {

    /**
     * Only one source is filled: point for shareType 2, bitmap for shareType 1. Bundle getters
     * return null for a missing key, so the other one stays null.
     */
    private TrackPoint point;
    private byte[] bitmap;
    private String s_title;
    private String s_address;
    private String s_time;
    private int shareType;
    private String id;
    private int type;

    /**
     * Set by showTab for shareType 1 or 2; all three buttons take their image from it.
     */
    private TripShareBmFragment selectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_sharebm);

        Bundle bundle = getIntent().getExtras();
        point = (TrackPoint) bundle.getSerializable("point");
        bitmap = bundle.getByteArray("bitmap");
        s_title = bundle.getString("title");
        s_address = bundle.getString("address");
        s_time = bundle.getString("time");
        id = bundle.getString("id");
        type = bundle.getInt("type");
        shareType = bundle.getInt("shareType");

        initView();
    }

    private void initView() {
        setAppBarTitle("分享");
        findViewById(R.id.saveLocalTv).setOnClickListener(this);
        findViewById(R.id.wxCircleTv).setOnClickListener(this);
        findViewById(R.id.wxFriendTv).setOnClickListener(this);

        showTab();
    }

    /**
     * shareType picks the fragment factory. Screenshot mode passes bytes, title, address and time;
     * point mode passes the point and title.
     */
    private void showTab() {
        if (shareType == 1) {
            TripShareBmFragment fragment = TripShareBmFragment.getShareBmFragment(bitmap, s_title, s_address, s_time, id, type);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
            selectFragment = fragment;
        } else if (shareType == 2) {
            TripShareBmFragment fragment = TripShareBmFragment.getPointShareBmFragment(point, s_title, id, type);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, fragment)
                    .commit();
            selectFragment = fragment;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveLocalTv) {
            Bitmap bm = selectFragment.createShareBitmap();
            if (bm != null) {
                saveShareImage(bm);
            }
        } else if (v.getId() == R.id.wxFriendTv) {
            Bitmap bm = selectFragment.createShareBitmap();
            if (bm != null) {
                // The callback is registered before each share, so the helper reports back to this
                // activity's onSuccess and onFailure.
                WeixinShareUtils.getInstance().setCallback(TripShareActivity.this);

                Matrix matrix = new Matrix();
                matrix.setScale(0.4f,0.4f);
                // The thumbnail is scaled to 40% on each side, so 1000 by 1600 becomes 400 by 640.
                // The false filter flag means no bilinear filtering is applied.
                Bitmap bmThumb = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,false);
                // scene 0: chat session
                WeixinShareUtils.getInstance().shareImage(bmThumb, bm, 0);
            }
        } else if (v.getId() == R.id.wxCircleTv) {
            Bitmap bm = selectFragment.createShareBitmap();
            if (bm != null) {
                WeixinShareUtils.getInstance().setCallback(TripShareActivity.this);

                Matrix matrix = new Matrix();
                matrix.setScale(0.4f,0.4f);
                Bitmap bmThumb = Bitmap.createBitmap(bm,0,0,bm.getWidth(),bm.getHeight(),matrix,false);
                // scene 1: moments timeline
                WeixinShareUtils.getInstance().shareImage(bmThumb, bm, 1);
            }
        } else {
            super.onClick(v);
        }
    }

    private void saveShareImage(Bitmap bitmap) {
        if (null != bitmap) {
            // The pattern gives month and day unpadded, then an unpadded hour followed by
            // two-digit minutes and seconds. For example, month 3, day 5 at 14:07:09 becomes
            // 35-140709.jpg.
            SimpleDateFormat format = new SimpleDateFormat("Md-Hmmss");
            String fileName = format.format(System.currentTimeMillis()) + ".jpg";
            // A non-null return from saveBitmap counts as success. Only then is the full path
            // passed to notifyScanFile and the saved-location toast shown.
            if (ImageBmUtils.saveBitmap(FileSaveDir.SAVE_IMAGE, fileName, bitmap) != null) {
                BaseUtils.notifyScanFile(this, FileSaveDir.SAVE_IMAGE + fileName);
                Toast.makeText(this, "图片已保存到" + FileSaveDir.SAVE_IMAGE, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "图片正在加载中，保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }
}
