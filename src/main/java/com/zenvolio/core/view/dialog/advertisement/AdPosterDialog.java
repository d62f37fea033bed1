/*
 * Shows an image-only advertisement at 80% of the screen width, read from the "images" object of a
 * JSON string. Tapping the poster opens H5Activity with the object's "textUrl" as its "url" extra
 * and dismisses the dialog; the close button just dismisses. If the string is not valid JSON, the
 * JSONException is swallowed and the poster keeps its layout default with no click handler.
 */
package com.zenvolio.core.view.dialog.advertisement;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.image.glide.transformation.RoundedCornersTransformation;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdPosterDialog extends Dialog {

    /**
     * Width fraction of the display; 1080 px gives an 864 px wide window.
     */
    private float widthScale = 0.8f;
    private View contentView;
    private ImageView posterIv;
    private Button closeBtn;

    public AdPosterDialog(Context context) {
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
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_ad_poster, null);
        posterIv = contentView.findViewById(R.id.posterIv);
        closeBtn = contentView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Expects an object whose "images" holds "imgUrl" and "textUrl"; the "images" object must be
     * present, since optJSONObject returns null for a missing key and the next line dereferences
     * it.
     */
    public void setAdContent(String adContentStr) {
        try {
            JSONObject contents = new JSONObject(adContentStr);
            JSONObject result = contents.optJSONObject("images");
            String imgUrl = result.optString("imgUrl");
            // A missing "textUrl" becomes an empty string, which is then passed on as the "url"
            // extra.
            String urlStr = result.optString("textUrl");
            // The image URL is transformed for a 300 x 250 dp target, a placeholder shows while
            // loading, and corners are rounded with a 10 dp radius.
            Glide.with(getContext()).load(BaseUtils.transformImageUrl(imgUrl, DeviceUtils.dip2px(300), DeviceUtils.dip2px(250)))
                    .placeholder(R.drawable.placeholder_picture)
                    .centerCrop()
                    .bitmapTransform(new RoundedCornersTransformation(Glide.get(getContext()).getBitmapPool(),
                            DeviceUtils.dip2px(10)))
                    .into(posterIv);
            // Set only after the load call, so the poster becomes clickable only when parsing
            // succeeded.
            posterIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is started from the dialog's own context.
                    Intent i = new Intent(getContext(), H5Activity.class);
                    i.putExtra("url", urlStr);
                    getContext().startActivity(i);
                    // Dismissing after the start leaves the dialog closed when the user returns
                    // from the page.
                    dismiss();
                }
            });
        } catch (JSONException e) {
        }

    }
}
