/*
 * Hosts a bridge WebView that loads the URL passed in its arguments, offsets itself by the given
 * margins, and shows a loading image while the first page loads. Web pages talk to it through
 * named bridge handlers that preview images, report a navigation height, open allowed links in a
 * new activity, hand over share data and play alert sounds. The share card built by "getShareInfo"
 * is the state that onAppBarRightClick later reads. The sound pool is built in onCreateView,
 * played from the bridge and released in onDestroy. A link opened through "jumpUrl" uses request
 * code 100, and a result of 201 makes this fragment reload its URL.
 */
package com.zenvolio.app.module.medical.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.module.medical.activity.H5MedicalCommonActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.bean.CommonCard;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.util.BaseUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.ScaleUtils;
import com.zenvolio.core.util.share.ShareDialogManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5MedicalCommonFragment extends SuperFragment implements View.OnClickListener {

    private MyBridgeWebView webView;
    private FrameLayout customViewContainer;
    /**
     * Kept from onShowCustomView so that onHideCustomView can tell the WebView the fullscreen view
     * is gone.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Non-null only while web content shows a fullscreen view; a second show request is refused
     * while it is set.
     */
    private View customView;
    private String url;
    private CommonCard commonCard;
    /**
     * Read from the "minimo_nav_right_type" argument: 1 shares the page, 2 opens settings, and any
     * other value makes the app bar button do nothing.
     */
    private int navRightType;
    private SoundPool soundPool;
    /**
     * Sample IDs returned by SoundPool.load, one for each alert level that playAlertAudio accepts.
     */
    private int soundOneId;
    private int soundTwoId;
    private int soundThreeId;
    /**
     * Created on the first page start only; the field stays set after removal, so later page loads
     * show no loading image.
     */
    private ImageView webLoadingView;

    /**
     * Stores only the two margins, under the keys that onCreateView reads back.
     */
    public static H5MedicalCommonFragment getInstance(int marginTop,int marginBottom){
        H5MedicalCommonFragment fragment = new H5MedicalCommonFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("topMargin",marginTop);
        bundle.putInt("bottomMargin",marginBottom);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_medical_common, viewGroup, false);

        int top = 0;
        int bottom = 0;
        if(getArguments()!=null){
            top = getArguments().getInt("topMargin");
            bottom = getArguments().getInt("bottomMargin");
        }

        // On API 19 and above the status bar height is added to the top margin; for example a top
        // of 48 px with a 72 px status bar gives 120 px.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            top += BaseUtils.getStatusBarHeight(getActivity());
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        params.topMargin = top;
        params.bottomMargin = bottom;
        rootView.setLayoutParams(params);

        // onCreateView can run again for the same fragment instance, so an earlier pool is
        // released before it is replaced.
        if(soundPool!=null){
            soundPool.release();
        }
        // Allows up to three streams at once. Loading is asynchronous, so a play call made before
        // a sample finishes loading gives no sound.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundOneId = soundPool.load(activity,R.raw.lowalarm,1);
        soundTwoId = soundPool.load(activity,R.raw.middlealarm,1);
        soundThreeId = soundPool.load(activity,R.raw.highalarm,1);

        Bundle arguments = getArguments();
        url = arguments.getString("url");
        navRightType = arguments.getInt("minimo_nav_right_type");


        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) rootView.findViewById(R.id.webView);
        // The doctor build gives the WebView a blue background.
        if(getResources().getBoolean(R.bool.is_minimo_doctor)){
            webView.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // JavaScript must be on for the bridge handlers registered below to be reachable from the
        // page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setDefaultHandler(new DefaultHandler());
        // Page start, finish and error events are routed to MyWebViewClient, which adds and
        // removes the loading image.
        webView.setListener(new MyWebViewClient());

        webView.setWebChromeClient(new MyWebChromeClient());
        webView.loadUrl(url);

        // Force a relayout shortly after loading starts
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The callback runs 500 ms later on the thread that created the Handler, by which
                // time the activity may be closing.
                if(activity.isFinishing()){
                    return;
                }
                webView.requestLayout();
                webView.invalidate();

            }
        },500);

        registerHandlers();

        return rootView;
    }

    private void addWebLoadingView() {

        // The loading image is a 128 dp square. Its left padding is half of the screen width minus
        // that square, which centres it horizontally; for a 1080 px screen at density 3 that is
        // (1080 - 384) / 2 = 348 px.
        webLoadingView = new ImageView(activity);
        Integer resId = R.drawable.medical_webpage_loading;
        if(getResources().getBoolean(R.bool.is_minimo_doctor)){
            resId = R.drawable.medical_doctor_webpage_loading;
        }

        Glide.with(this)
                .load(resId)
                .override(DeviceUtils.dip2px(128), DeviceUtils.dip2px(128))
                .centerCrop()
                .into(webLoadingView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        float margin = DeviceUtils.getScreenWidth() - DeviceUtils.dip2px(128);
        webLoadingView.setPadding((int) (margin/2),0,0,0);
        webView.addView(webLoadingView,params);

    }


    /**
     * Sharing needs the card built from the page's "getShareInfo" call; until the page sends it, a
     * click with type 1 does nothing.
     */
    public void onAppBarRightClick() {
        if(navRightType == 1){//分享
            if(commonCard !=null) {
                ShareDialogManager.getShareDialog().show(activity, commonCard, true,true);
            }
        }else if(navRightType == 2){//设置
            startActivity(new Intent(activity, SettingActivity.class));
        }
    }

    private class MyWebChromeClient extends WebChromeClient{


        private View videoProgressView;

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            // Forwards to the two-argument overload so both entry points share one path, ignoring
            // the requested orientation.
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Inflated once on first request and reused for later videos.
            if (videoProgressView == null) {
                videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is answered at once as
            // hidden so the WebView does not wait on it.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when nothing is shown. Otherwise it restores the WebView, detaches the
            // view, then notifies the saved callback; clearing customView last lets the next show
            // request through.
            super.onHideCustomView();
            if (customView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);


        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            // Shows the page's alert text in a native dialog that the user can only close with its
            // button.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle("提示").setMessage(message).setPositiveButton("确定", null);
            //不需要绑定按键事件
            builder.setCancelable(false);

            builder.setIcon(R.drawable.ic_launcher);

            builder.create().show();

            // The alert is confirmed at once, so page script carries on without waiting for the
            // tap. Returning true stops the WebView from showing its own dialog.
            result.confirm();
            return true;
        }
    }

    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isMainFrame) {

            // Returns false for every URL, so no link is intercepted here.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // Adds the loading image only when none has been created yet.
            if(webLoadingView == null){
                addWebLoadingView();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both a finished load and an error take the loading image off the WebView.
            webView.removeView(webLoadingView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            webView.removeView(webLoadingView);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {

        }
    }

    /**
     * Reloads the stored URL when the view exists and the URL is non-empty; onActivityResult uses
     * it as a refresh.
     */
    public void load() {
        if(webView != null){
            if(url.length()>0) {
                webView.loadUrl(url);
            }
        }
    }

    private void registerHandlers() {
        webView.registerStartMap(activity);

        // Each handler receives the page's data as a JSON string; only some of them reply through
        // the callback.
        webView.registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                   // Expects {"pos": n, "imgs": [...]}. A missing "pos" defaults to 0, and an
                   // empty or missing "imgs" array opens nothing. The same array is passed twice
                   // to the viewer.
                   JSONObject object =  new JSONObject(data);
                   int pos = object.optInt("pos");
                   JSONArray array = object.optJSONArray("imgs");
                   if(array!=null && array.length()>0){
                       String[] imgs = new String[array.length()];
                       for(int i=0;i<array.length();i++){
                           imgs[i] = array.optString(i);
                       }
                       BaseUtils.viewMultiImage(activity,imgs,imgs,pos,true);
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("appNavigationHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // Always replies with the value converted from 0 dp under the
                // "appNavigationHeight" key.
                JSONObject object = new JSONObject();
                try {
                    object.put("appNavigationHeight",ScaleUtils.dip2px(activity,0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                function.onCallBack(object.toString());
            }
        });

        webView.registerHandler("jumpUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                try {
                    JSONObject object = new JSONObject(data);
                    String url = object.optString("url");
                    // Only URLs accepted by Url.isShareDomainUrl open a new screen; others are
                    // dropped without a reply. The request code 100 is the one onActivityResult
                    // checks.
                    if(Url.isShareDomainUrl(url)){
                        Intent intent = new Intent(getActivity(),H5MedicalCommonActivity.class);
                        intent.putExtra("url",url);
                        startActivityForResult(intent,100);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


        webView.registerHandler("getShareInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                // Null or empty data is ignored, and no reply is sent either way.
                if(data!=null && data.length()>0){
                    createShareCard(data);
                }
            }
        });

        webView.registerHandler("playAlertAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface function) {
                if(data!=null){
                    try {
                        JSONObject object = new JSONObject(data);
                        // A missing "type" reads as 0, which playAlertAudio ignores.
                        int type = object.optInt("type");
                        playAlertAudio(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void playAlertAudio(int type) {
        if(type == 1 ){
            // Plays once at normal rate, full volume on the left and 0.3 on the right; types other
            // than 1, 2 and 3 play nothing.
            soundPool.play(soundOneId,1,0.3f,1,0,1);
        }else if(type == 2){
            soundPool.play(soundTwoId,1,0.3f,1,0,1);
        }else if(type == 3){
            soundPool.play(soundThreeId,1,0.3f,1,0,1);
        }
    }

    private void createShareCard(String data) {
        try {
            // Missing keys read as empty strings through optString, so a partial payload still
            // builds a card. Malformed JSON is only logged, and any earlier card is kept.
            JSONObject object = new JSONObject(data);
            String title = object.optString("title");
            String desc = object.optString("desc");
            String image = object.optString("image");
            String webUrl = object.optString("url");

            // Each call replaces the previous card, so the latest share info from the page wins.
            commonCard = new CommonCard();
            commonCard.setCardType(0);
            commonCard.setCardTitle(title);
            commonCard.setCardDescr(desc);
            commonCard.setCardImage(image);

            // The click payload pairs action 2 with the page URL; for example {"url":"u"} gives
            // {"aid":2,"p":"u"}.
            JSONObject click = new JSONObject();
            try {
                click.put("aid", 2);
                click.put("p",webUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            commonCard.setCardClick(click.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onDestroy() {
        // The pool and the WebView are released before super.onDestroy, and each is null-checked
        // because onCreateView may not have run.
        if(soundPool!=null){
            soundPool.release();
        }
        if(webView!=null){
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 201 for a "jumpUrl" request reloads the page; any other result leaves
        // it as it is.
        if(requestCode == 100 && resultCode == 201){
            load();
        }
    }
}
