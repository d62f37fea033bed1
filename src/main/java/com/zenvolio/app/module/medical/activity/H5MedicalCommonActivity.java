/*
 * Hosts a web page taken from the "url" intent extra in a JavaScript bridge WebView and exposes
 * native features to the page through named handlers. The page can open image previews and ask for
 * a navigation height. It can request a photo pick that is uploaded, with the uploaded URL sent
 * back through the stored callback. It can also open another instance of this screen for
 * share-domain links, supply share data for the app bar share button, and close the screen with
 * result 201. A chrome client moves fullscreen video into a separate container and back, mirrors
 * the page title into the app bar, and shows JavaScript alerts as native dialogs, while a client
 * listener shows a loading image from the first page start until a page finishes or fails.
 */
package com.zenvolio.app.module.medical.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ScaleUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MedicalCommonActivity extends AppBarActivity implements View.OnClickListener {
    private MyBridgeWebView webView;
    private String url;
    private ImageView webLoadingView;
    private FrameLayout customViewContainer;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Callback from the latest selectLocalPhoto request; uploadAvatar answers it with the uploaded
     * image URL, and a newer request replaces it.
     */
    private CallBackInterface callBackPhoto;
    /**
     * Built from getShareInfo data; the share button does nothing while this is null.
     */
    private CommonCard commonCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_medical_common);
        setAppBarRightIcon(R.drawable.appbar_share);
        url = getIntent().getStringExtra("url");

        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) rootView.findViewById(R.id.webView);
        // JavaScript, DOM storage, zoom, file access and automatic multiple windows are enabled so
        // that pages can run scripts, keep local storage and call window.open.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);//允许弹出网页
        webView.getSettings().setSupportMultipleWindows(true);//允许弹出网页
        webView.getSettings().setAllowFileAccess(true);

        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);

        // Half a second after loading starts, the WebView is forced to measure and redraw again;
        // this is skipped once the Activity is finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isFinishing()) {
                    return;
                }

                webView.requestLayout();
                webView.invalidate();
            }
        }, 500);

        registerHandlers();
    }

    /**
     * Overlays a 128 dp loading image on the WebView, using a different drawable when the
     * is_minimo_doctor boolean resource is true.
     */
    private void addWebLoadingView() {
        webLoadingView = new ImageView(this);
        Integer resId = R.drawable.medical_webpage_loading;
        if(getResources().getBoolean(R.bool.is_minimo_doctor)) {
            resId = R.drawable.medical_doctor_webpage_loading;
        }
        Glide.with(this).load(resId).override(DeviceUtils.dip2px(128), DeviceUtils.dip2px(128)).centerCrop().into(webLoadingView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int width = DeviceUtils.getScreenWidth();
        // The left padding centers the image horizontally; a 1080 px screen and a 384 px image
        // give (1080 - 384) / 2 = 348 px.
        webLoadingView.setPadding((width - DeviceUtils.dip2px(128)) / 2, 0, 0, 0);
        webView.addView(webLoadingView, layoutParams);
    }

    @Override
    public void onAppBarRightClick() {
        // Nothing happens until the page has sent getShareInfo data.
        if(commonCard != null) {
            ShareDialogManager.getShareDialog().show(this, commonCard, true, true);
        }
    }

    private void registerHandlers() {
        webView.registerStartMap(this);
        // Expects JSON with "pos" (0 when missing) and an "imgs" array; an absent or empty array
        // opens nothing, and malformed JSON is only logged.
        webView.registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int pos = jsonObject.optInt("pos");
                    JSONArray urls = jsonObject.optJSONArray("imgs");
                    if (urls != null && urls.length() > 0) {
                        String[] urlStrs = new String[urls.length()];
                        for (int i = 0; i < urls.length(); i++) {
                            urlStrs[i] = urls.optString(i);
                        }
                        BaseUtils.viewMultiImage(H5MedicalCommonActivity.this, urlStrs, urlStrs, pos, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("appNavigationHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                JSONObject resObj = new JSONObject();
                try {
                    // Converts 0 dp, so the page always receives a height of zero; the reply is
                    // sent even if building the JSON failed.
                    resObj.put("appNavigationHeight", ScaleUtils.dip2px(H5MedicalCommonActivity.this, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callBackInterface.onCallBack(resObj.toString());
            }
        });

        webView.registerHandler("selectLocalPhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                // The callback is stored before the picker opens, because the answer only arrives
                // later through onActivityResult and uploadAvatar.
                callBackPhoto = callBackInterface;
                selectLocalPhotoForAvatar();
            }
        });

        webView.registerHandler("jumpUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    // Only URLs accepted by Url.isShareDomainUrl open a new screen and others are
                    // ignored; a missing "url" key gives an empty string through optString.
                    if (Url.isShareDomainUrl(url)) {
                        Intent intent = new Intent(H5MedicalCommonActivity.this, H5MedicalCommonActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("getShareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {
                // Null or empty data leaves any earlier card unchanged.
                if (data != null && data.length() > 0) {
                    createShareCard(data);
                }
            }
        });

        webView.registerHandler("userInfoFilled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBackInterface) {//type为2时返回结果并关闭页面
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getInt throws when "type" is missing, which is caught and logged, so the
                    // screen stays open; only type 2 sets result 201 and closes it.
                    int type = jsonObject.getInt("type");
                    if(type == 2) {
                        setResult(201);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void selectLocalPhotoForAvatar(){//从图片库选择
        // Request code 100 is the one onActivityResult checks for the picked image path.
        BaseUtils.selectSingleImageAndCrop(this, 1,1, 100);
    }

    //创建分享卡片
    private void createShareCard(String cardInfoStr) {
        try {
            // A parse failure is logged before commonCard is touched, so the previous card stays
            // in place.
            JSONObject cardObj = new JSONObject(cardInfoStr);
            String title = cardObj.optString("title");
            String content = cardObj.optString("desc");
            String icon = cardObj.optString("image");
            String webUrl = cardObj.optString("url");

            // Card type is 0, and the click action is a JSON object with aid 2 and the page URL as
            // "p"; missing keys become empty strings through optString.
            commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(title);
            commonCard.setCardDescr(content);
            commonCard.setCardImage(icon);
            JSONObject actionUrlObj = new JSONObject();
            try {
                actionUrlObj.put("aid", 2);
                actionUrlObj.put("p", webUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(actionUrlObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows progress and uploads the file under a key generated from the current user role id; the
     * task is handed to cancelTaskOnDestroy. On success, the page's stored callback receives
     * {"image": url}.
     */
    private void uploadAvatar(String avatarPath) {
        showProgress();
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getCurrentUserId(), 2,
                avatarPath, BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId()),
                new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest putObjectRequest,
                                          PutObjectResult putObjectResult, String objectKey, String url) {
                        dismissProgress();
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("image", url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if(callBackPhoto != null) {
                            callBackPhoto.onCallBack(obj.toString());
                        }
                    }

                    @Override
                    public void onFailure(boolean isCanceled, PutObjectRequest putObjectRequest,
                                          ClientException clientException, ServiceException serviceException) {
                        // A cancelled upload neither dismisses the progress nor shows the failure
                        // toast.
                        if (!isCanceled) {
                            dismissProgress();
                            Toast.makeText(H5MedicalCommonActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 100 with RESULT_OK is handled, so a cancelled pick leaves the page's callback
        // unanswered.
        if(requestCode == 100 && resultCode == RESULT_OK) {//选择头像
            String avatarPath = data.getStringExtra("extra_single_image_path");
            uploadAvatar(avatarPath);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        private View videoProgressView;

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null && title.length() > 0) {
                setAppBarTitle(title);
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation variant delegates here so that both entry points share one
            // fullscreen path.
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated lazily on first request and reused afterwards.
            if (videoProgressView == null) {
                videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second fullscreen request is refused by telling its callback, right away, that it
            // was hidden.
            if (customView != null) {//已经有一个全屏的view, 则该view无效
                callback.onCustomViewHidden();
                return;
            }

            // Hiding the WebView while the container shows the view gives it the whole area;
            // customView and customViewCallback are kept so that onHideCustomView can undo this.
            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Null when no fullscreen view is showing, for example on a repeated hide request.
            if (customView == null) {
                return;
            }

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // The callback is told after the view is removed, and clearing customView lets a later
            // fullscreen request be accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            builder.create().show();
            // confirm() runs right after the dialog is shown, so the page's script continues
            // without waiting for the OK button.
            result.confirm();
            return true;
        }
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener{
        @Override
        public void onPageFinished(WebView webView, String url) {
            // The loading image is removed on finish and on error, so a failed load does not leave
            // it over the page.
            H5MedicalCommonActivity.this.webView.removeView(webLoadingView);
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            H5MedicalCommonActivity.this.webView.removeView(webLoadingView);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // webLoadingView stays non-null after its first removal, so only the first page load
            // shows the loading image.
            if(webLoadingView == null) {
                addWebLoadingView();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url, boolean isMainFrame) {
            // Returning false lets the WebView load every URL itself.
            return false;
        }
    }
}
