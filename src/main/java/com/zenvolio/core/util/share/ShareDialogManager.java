/*
 * getShareDialog returns a fresh instance that keeps no state, so each show stands alone. show
 * builds the dialog and hangs one listener on both entries. A tap dismisses the dialog and reads
 * the link from the card's click JSON. It then registers toast callbacks on the shared
 * WeixinShareUtils instance and shares the page to the scene chosen by the tapped view's id.
 */
package com.zenvolio.core.util.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zenvolio.core.R;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.BaseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The share dialog: a card's page to WeChat chat or moments.
 */
public class ShareDialogManager {

    public static ShareDialogManager getShareDialog() {
        return new ShareDialogManager();
    }

    /** Shows the dialog with the chat and/or moments entry. */
    public void show(final Activity activity, final CommonCard card, boolean weixin, boolean moments) {
        final Dialog dialog = new Dialog(activity, R.style.MyDialog);
        dialog.setContentView(R.layout.dialog_share);
        // One listener serves both entries; only the clicked view's id tells chat from moments.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the share starts, even when the click JSON cannot
                // be read.
                dialog.dismiss();
                String url = null;
                try {
                    // optString gives "" when the JSON has no p. If cardClick is not JSON at all,
                    // url stays null and null is what gets shared.
                    url = new JSONObject(card.getCardClick()).optString("p");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback is set on the shared instance before every share and replaces any
                // earlier one, so the result toast appears on this activity.
                WeixinShareUtils.getInstance().setCallback(new WeixinShareUtils.Callback() {
                    @Override
                    public void onSuccess() {
                        BaseUtils.showToast(activity, "分享成功");
                    }

                    @Override
                    public void onFailure() {
                        BaseUtils.showToast(activity, "分享失败");
                    }
                });
                // scene: 0 chat, 1 moments
                WeixinShareUtils.getInstance().shareWebPage(url, card.getCardTitle(), card.getCardDescr(),
                        v.getId() == R.id.share_moments ? 1 : 0);
            }
        };
        View weixinView = dialog.findViewById(R.id.share_weixin);
        View momentsView = dialog.findViewById(R.id.share_moments);
        // GONE rather than INVISIBLE, so a hidden entry takes no room in the dialog's layout.
        weixinView.setVisibility(weixin ? View.VISIBLE : View.GONE);
        momentsView.setVisibility(moments ? View.VISIBLE : View.GONE);
        weixinView.setOnClickListener(listener);
        momentsView.setOnClickListener(listener);
        dialog.show();
    }
}
