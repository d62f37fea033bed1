/*
 * Shows a full-screen celebration dialog that plays one of two animated images once, chosen by
 * type. Nothing loads until setType is called, which stores the type and starts the Glide load at
 * once; type 1 and type 2 pick different images and sizes, and any other value loads nothing. A
 * tap on the image or outside the window dismisses the dialog.
 */
package com.zenvolio.core.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.zenvolio.core.R;
import com.zenvolio.core.util.DeviceUtils;

public class SignCelebrateDialog extends Dialog {
    private View contentView;
    private ImageView gifIv;
    /**
     * Defaults to 1, but the default alone never triggers a load because only setType calls
     * loadAnimation.
     */
    private int type = 1;

    public SignCelebrateDialog(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp;
        lp = getWindow().getAttributes();
        // Both dimensions fill the screen so the animation can be laid out at full width.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
    }

    public void setType(int type) {
        this.type = type;
        loadAnimation();
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sign_celebrate, null);
        gifIv = (ImageView) contentView.findViewById(R.id.gifIv);
        gifIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(contentView);
        // Unlike the app's other dialogs, an outside tap here cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    private void loadAnimation() {
        if (type == 1) {
            //签到动画
            int width = DeviceUtils.getScreenWidth();
            // Keeps a 327:220 width-to-height ratio; a 1080 px width gives 1080 * 220 / 327 =
            // 726.6, truncated to 726.
            int height = (int) (width * 220f / 327f);
            // SOURCE caches the original resource data on disk; the target's second argument caps
            // playback at one loop, and crossFade fades the image in over 100 ms.
            Glide.with(getContext()).load(R.drawable.route_sign_remind_gif)
                    .crossFade(100)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(width, height)
                    .into(new GlideDrawableImageViewTarget(gifIv, 1));
        } else if (type == 2) {
            //全部签到完成
            int width = DeviceUtils.getScreenWidth();
            // Uses a 240:320 ratio instead; a 1080 px width gives a height of 1440.
            int height = (int) (width * 320f / 240f);
            Glide.with(getContext()).load(R.drawable.route_sign_all_finish_remind_gif)
                    .crossFade(100)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .override(width, height)
                    .into(new GlideDrawableImageViewTarget(gifIv, 1));
        }
    }
}
