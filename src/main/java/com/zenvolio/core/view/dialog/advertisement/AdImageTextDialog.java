/*
 * Shows an advertisement card built from JSON: a poster image with rounded top corners, a title
 * and a price, at 80% of the screen width. setAdContent reads the "contents" object, maps its
 * "jump" object to an OperateAction through Gson, fills the views, and only then makes the content
 * area clickable. A tap on that area passes the action and the given activity to
 * ProtocolHandleManager and dismisses; the close button just dismisses. If the string is not valid
 * JSON, the JSONException is swallowed and the card keeps its layout defaults with no click
 * handler.
 */
package com.zenvolio.core.view.dialog.advertisement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.OperateAction;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.image.glide.transformation.TransformationUtils;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.protocol.ProtocolHandleManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AdImageTextDialog extends Dialog {

    /**
     * Width fraction of the display; 1080 px gives an 864 px wide window.
     */
    private float widthScale = 0.8f;
    private LinearLayout contentLl;
    private View contentView;
    private ImageView posterIv;
    private TextView titleTv, priceTv;
    private Button closeBtn;

    public AdImageTextDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setAttributes(lp);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad_image_text, null);
        posterIv = contentView.findViewById(R.id.posterIv);
        titleTv = contentView.findViewById(R.id.titleTv);
        priceTv = contentView.findViewById(R.id.priceTv);
        closeBtn = contentView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentLl = contentView.findViewById(R.id.contentLl);
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Expects an object whose "contents" holds "poster", "title", "costV2" and a "jump" object.
     * Both nested objects must be present, since optJSONObject returns null for a missing key and
     * the next calls dereference the result.
     */
    public void setAdContent(String adContentStr, AppBarActivity currentActivity) {
        try {
            JSONObject contents = new JSONObject(adContentStr);
            JSONObject result = contents.optJSONObject("contents");
            String poster = result.optString("poster");
            String title = result.optString("title");
            // optString returns an empty string for a missing key, so absent fields show as blank
            // text.
            String priceV2 = result.optString("costV2");

            JSONObject jumpObject = result.optJSONObject("jump");
            // The jump object is written back to a string so Gson can map it onto OperateAction.
            OperateAction action = MyGsonUtils.gson.fromJson(jumpObject.toString(), OperateAction.class);

            // The poster URL is transformed for a 300 x 200 dp target, a placeholder shows while
            // loading, and the bitmap gets 10 dp rounded corners on the top edge only.
            Glide.with(getContext()).load(BaseUtils.transformImageUrl(poster, DeviceUtils.dip2px(300), DeviceUtils.dip2px(200)))
                    .placeholder(R.drawable.placeholder_picture)
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(),
                            DeviceUtils.dip2px(10), TransformationUtils.CornerType.TOP))
                    .into(posterIv);
            titleTv.setText(title);
            priceTv.setText(priceV2);
            // The listener captures the parsed action and the caller's activity, and is attached
            // only after every earlier step succeeds.
            contentLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProtocolHandleManager.handleEvent(currentActivity, action);
                    dismiss();
                }
            });
        } catch (JSONException e) {
        }

    }
}
