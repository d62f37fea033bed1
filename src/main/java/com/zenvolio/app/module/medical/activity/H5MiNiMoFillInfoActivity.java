/*
 * Hosts a registration web page in a bridge-enabled WebView and answers the page's native
 * requests: opening links, reading the device location, and picking, cropping and uploading an
 * avatar photo. The page URL is built from the share domain, the entry type and a doctor-build
 * flag. Bridge handlers store the page's callback in a field, start asynchronous work, and the
 * location listener or upload result later sends JSON back through that stored callback. WebView
 * client events show and remove a loading overlay and toggle the close button. The chrome client
 * handles titles, alerts and full-screen custom views. The page's "userInfoFilled" message ends
 * the activity, either by opening IndexActivity or by returning result 101.
 */
package com.zenvolio.app.module.medical.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.oss.OSSManager;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.LocationManager;

import org.json.JSONException;
import org.json.JSONObject;

public class H5MiNiMoFillInfoActivity extends AppBarActivity {

    /**
     * Set to null by the delayed cleanup in finish, after which isShareDomainPage returns false.
     */
    private MyBridgeWebView webView;
    private String h5Url;

    private ImageView webLoadingView;

    private LocationManager locationManager;
    /**
     * Overwritten by each location fix; they hold only the most recent result.
     */
    private double lng, lat;
    private String province, city, county, address;

    /**
     * Each field holds only the latest callback the page passed in, so a newer request replaces an
     * older one. The field is not cleared after use.
     */
    private CallBackInterface callBackAddress, callBackPhoto;

    /**
     * Read from the launching intent, defaulting to 2. A value of 1 hides the app bar's back icon
     * and text, and the value is also sent to the page as the "type" query parameter.
     */
    public int enterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("新增成员");
        setContentView(R.layout.activity_h5);

        enterType = getIntent().getIntExtra("fillinfo_enter_type", 2);
        if (enterType == 1) {
            setAppBarLeftIconVisible(false);
            setAppBarLeftTextVisible(false);
        }

        h5Url = "https://" + BaseApplication.getContext().getString(R.string.share_domain) + "/reg?type=" + enterType;
        if (getResources().getBoolean(R.bool.is_minimo_doctor)) {
            h5Url += "&d=1";
        }

        customViewContainer = (FrameLayout) findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) findViewById(R.id.webView);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 支持一个页面打开多个窗口
        webView.getSettings().setSupportMultipleWindows(true);
        // 允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        // Page lifecycle events go to MyWebViewClient through the bridge's listener rather than a
        // plain WebViewClient.
        webView.setDefaultHandler(new DefaultHandler());
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(h5Url);

        // Forces a relayout of the WebView 500 ms after creation. It is skipped once finish has
        // started, because finish schedules the WebView's destruction on the same delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                webView.requestLayout();
                webView.invalidate();
            }
        }, 500);

        // Handlers are registered in the same onCreate pass as loadUrl.
        registerHandlers();
    }

    /**
     * 使用glide在网页上方加载一层等待图，网页加载完成后移除
     */
    private void addWebLoadingView() {
        // Created only when the field is null, so the overlay appears for the first page load
        // only. After it is removed, the field stays non-null and later navigations show no
        // overlay.
        webLoadingView = new ImageView(this);
        Integer loadingRes = R.drawable.medical_webpage_loading;
        if (getResources().getBoolean(R.bool.is_minimo_doctor)) {
            loadingRes = R.drawable.medical_doctor_webpage_loading;
        }
        Glide.with(this).load(loadingRes).override(DeviceUtils.dip2px(128), DeviceUtils.dip2px(128)).centerCrop().into(webLoadingView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Centers the 128 dp image with left padding. For example, a 1080 px screen at density 3
        // gives (1080 - 384) / 2 = 348 px.
        int padding = (DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(128)) / 2;
        webLoadingView.setPadding(padding, 0, 0, 0);
        webView.addView(webLoadingView, params);
    }

    private void getLocation() {
        // Stops any earlier request first, so only one listener is active when the page asks for
        // the location repeatedly.
        if (locationManager != null) {
            locationManager.stopLocate();
        }
        locationManager = new LocationManager();
        locationManager.startLocate(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping on the first fix makes each request one-shot; the page gets at most one
                // reply per call.
                locationManager.stopLocate();
                if (bdLocation != null) {
                    province = bdLocation.getProvince();
                    city = bdLocation.getCity();
                    county = bdLocation.getDistrict();
                    address = bdLocation.getAddrStr();
                    lat = bdLocation.getLatitude();
                    lng = bdLocation.getLongitude();

                    // Latitude and longitude are always sent. The text fields are added only when
                    // non-empty, and the district goes under the "district" key.
                    JSONObject object = new JSONObject();
                    try {
                        object.put("latitude", lat);
                        object.put("longitude", lng);
                        if (!TextUtils.isEmpty(province)) {
                            object.put("province", province);
                        }
                        if (!TextUtils.isEmpty(city)) {
                            object.put("city", city);
                        }
                        if (!TextUtils.isEmpty(county)) {
                            object.put("district", county);
                        }
                        if (!TextUtils.isEmpty(address)) {
                            object.put("address", address);
                        }
                        if (callBackAddress != null) {
                            callBackAddress.onCallBack(object.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void registerHandlers() {
        webView.registerStartMap(this);
        webView.registerPreviewImg(this);
        webView.registerHandler("download", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBack) {
                // When the current page is not on the share domain, the handler returns without
                // ever calling back, so the page gets no reply.
                if (!isShareDomainPage()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    // The URL is handed to another app through a VIEW intent; the WebView does not
                    // load it.
                    openWebPage(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("getUserLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBack) {
                if (!isShareDomainPage()) {
                    return;
                }
                // The callback is kept so the asynchronous location listener can reply later.
                callBackAddress = callBack;
                getLocation();
            }
        });

        webView.registerHandler("selectLocalPhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBack) {
                if (!isShareDomainPage()) {
                    return;
                }
                // The reply comes only after the crop result and the upload succeed, via
                // onActivityResult and then uploadAvatar.
                callBackPhoto = callBack;
                selectLocalPhotoForAvatar();
            }
        });

        // This handler has no share-domain check. A type of 1 opens IndexActivity and finishes, 2
        // returns result code 101 and finishes, and any other value is ignored. A missing "type"
        // throws a JSONException, which is caught and printed.
        webView.registerHandler("userInfoFilled", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callBack) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.getInt("type");
                    if (type == 1) {
                        Intent intent = new Intent(H5MiNiMoFillInfoActivity.this, IndexActivity.class);
                        startActivity(intent);
                        finish();
                    } else if (type == 2) {
                        setResult(101);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the URL the WebView shows at the moment of the call, not the URL it was first loaded
     * with.
     */
    private boolean isShareDomainPage() {
        if (webView == null) {
            return false;
        }
        String url = webView.getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return Url.isShareDomainUrl(url);
    }

    /**
     * 选择图片
     */
    private void selectLocalPhotoForAvatar() {
        // The request code 100 is the one onActivityResult checks before uploading.
        BaseUtils.selectSingleImageAndCrop(this, 1, 1, 100);
    }

    /**
     * 显示网页
     */
    private void openWebPage(String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri contentUrl = Uri.parse(url);
        intent.setData(contentUrl);
        // A URL that no installed app can handle ends in a caught ActivityNotFoundException, and
        // nothing is shown to the user.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppBarLeftClick() {
        back();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Steps back through the WebView's history first and closes the activity only from the first
     * page. The app bar's back button and the system back key share this rule.
     */
    private void back() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // super.finish runs at once, and the teardown is posted 500 ms later. It empties the decor
        // view, then destroys and nulls the WebView, which the finishing check in onCreate's
        // delayed task relies on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewGroup vg = (ViewGroup) H5MiNiMoFillInfoActivity.this.getWindow().getDecorView();
                if (vg != null) {
                    vg.removeAllViews();
                }
                if (webView != null) {
                    webView.destroy();
                    webView = null;
                }
            }
        }, 500);
        super.finish();
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public void onPageFinished(WebView webView, String url) {
            // Whether there is history decides both the title padding and whether the close button
            // is visible.
            if (H5MiNiMoFillInfoActivity.this.webView.canGoBack()) {
                setAppBarTitlePadding(getResources().getDimensionPixelOffset(R.dimen.web_title_margin));
                setWebViewCloseBtnVisible(true);
            } else {
                setAppBarTitlePadding(0);
                setWebViewCloseBtnVisible(false);
            }
            // Removes the overlay on both success and error, so a failed load does not leave it
            // covering the page.
            H5MiNiMoFillInfoActivity.this.webView.removeView(webLoadingView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            H5MiNiMoFillInfoActivity.this.webView.removeView(webLoadingView);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            // Only adds the overlay when none has been created yet (see addWebLoadingView).
            if (webLoadingView == null) {
                addWebLoadingView();
            }
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url, boolean isMainFrame) {
            // Returning false lets the WebView load every URL itself; no navigation is redirected
            // to other apps.
            return false;
        }
    }

    /**
     * Tracks the full-screen view the page has requested. customView is non-null only while one is
     * shown.
     */
    private View customView;
    private FrameLayout customViewContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView webView, String title) {
            super.onReceivedTitle(webView, title);
            // An empty title falls back to the default app bar title.
            if (title.length() <= 0) {
                title = "新增成员";
            }
            setAppBarTitle(title);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation hint is dropped, and both overloads share one path.
            onShowCustomView(view, callback);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is allowed at a time. A second request is refused at once
            // through its own callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            // The WebView is hidden while the container shows the full-screen view.
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(customView);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            if (customView == null) {
                return;
            }

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // Tells the WebView the view is gone. Clearing customView afterwards lets the next
            // show request be accepted.
            customViewCallback.onCustomViewHidden();

            customView = null;
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onJsAlert(final WebView view, String url, String message, JsResult result) {
            // Shows the alert as a native dialog. Returning true suppresses the WebView's own
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            builder.create().show();
            // The result is confirmed immediately, so the script continues without waiting for the
            // OK press.
            result.confirm();
            return true;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatar(String avatarFilePath) {
        showProgress();
        // The object key is derived from the current user role's id, and the request is registered
        // with cancelTaskOnDestroy.
        String objectKey = BaseUtils.generateUniqueKey(BaseApplication.getCurrentUserRole(bindIid).getId());
        cancelTaskOnDestroy(OSSManager.uploadFile(BaseApplication.getCurrentUserId().longValue(), 2, avatarFilePath, objectKey, new OSSManager.OSSCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result, String objectKey, String exposeUrl) {
                dismissProgress();
                // Sends {"image": exposeUrl} back to the page through the stored photo callback.
                JSONObject object = new JSONObject();
                try {
                    object.put("image", exposeUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (callBackPhoto != null) {
                    callBackPhoto.onCallBack(object.toString());
                }
            }

            @Override
            public void onFailure(boolean canceled, PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                // A cancelled upload returns without dismissing the progress indicator or showing
                // the failure toast.
                if (canceled) {
                    return;
                }
                dismissProgress();
                Toast.makeText(H5MiNiMoFillInfoActivity.this, "头像上传失败", Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // The cropped image's path is read from the "extra_single_image_path" extra; any
                // other result code is ignored.
                uploadAvatar(data.getStringExtra("extra_single_image_path"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any location request still running, so its listener does not fire after the
        // activity is gone.
        if (locationManager != null) {
            locationManager.stopLocate();
        }
        super.onDestroy();
    }
}
