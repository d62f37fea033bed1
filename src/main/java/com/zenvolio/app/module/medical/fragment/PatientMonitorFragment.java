/*
 * Shows the monitoring web page for the user's bound medical device, or an empty state with scan
 * and manual-entry buttons when no device is bound. onCreateView sets up the views and requests
 * the user's medical info. That response sets haveMember and equipmentNo, and then loadWebContent
 * chooses between the empty state and loading baseUrl with the number as a query. Scanned numbers
 * arrive through a local broadcast plus a shared-preference key, and typed numbers come from a
 * dialog; both go through bindEquipment, which stores the new number and reloads. Bridge handlers
 * let the page preview images, open web links and play alarm sounds.
 */
package com.zenvolio.app.module.medical.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.zenvolio.app.R;
import com.zenvolio.app.module.medical.activity.H5MiNiMoFillInfoActivity;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.activity.setting.SettingActivity;
import com.zenvolio.core.config.Url;
import com.zenvolio.core.fragment.SuperFragment;
import com.zenvolio.core.jsbridge.BridgeHandler;
import com.zenvolio.core.jsbridge.BridgeWebView;
import com.zenvolio.core.jsbridge.CallBackInterface;
import com.zenvolio.core.jsbridge.DefaultHandler;
import com.zenvolio.core.jsbridge.MyBridgeWebView;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.medical.MedicalEquipmentBindResponse;
import com.zenvolio.core.network.restful.api.request.medical.MedicalUserInfo;
import com.zenvolio.core.network.restful.api.request.medical.MedicalUserInfoResponse;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.GuestUtils;
import com.zenvolio.core.util.ScaleUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.core.view.dialog.EditTextDialog;
import com.zenvolio.core.view.dialog.MedicalBindEquipmentDialog;
import com.zenvolio.core.view.dialog.TextDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatientMonitorFragment extends SuperFragment implements View.OnClickListener {

    /**
     * Hosts the monitor page and also acts as the parent of the loading image.
     */
    private MyBridgeWebView webView;
    /**
     * Built in onCreateView from the share_domain string plus "/index"; loadWebContent appends the
     * device number to it.
     */
    private String baseUrl;
    /**
     * Created on the first scan tap only; onDestroy unregisters it only if it was created.
     */
    private RefreshBroadcastReceiver broadcastReceiver;
    private String url;
    /**
     * A null or empty value means no device is bound. It is set from the user-info response or a
     * bind response, and it gates both loadWebContent and onAppBarLeftClick.
     */
    private String equipmentNo;
    /**
     * Stays false until the user-info response carries a body or the fill-info screen returns
     * result code 101; verifyLoginAndMember blocks binding while it is false.
     */
    private boolean haveMember = false;
    private FrameLayout customViewContainer;
    /**
     * Non-null while a full-screen custom view from the page is shown; MyWebChromeClient uses it
     * to refuse a second one.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * A non-null value also marks that the receiver is already registered, so repeated scan taps
     * do not register it twice.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * After the first load this stays non-null even when removed from the web view, so
     * onPageStarted adds it only once.
     */
    private ImageView webLoadingView;
    private SoundPool soundPool;
    /**
     * True between startChangeBindEquipment and finishBindEquipment; decides what a left app-bar
     * tap does.
     */
    private boolean isBindChanging = false;
    /**
     * SoundPool ids for the three alarm clips, picked by type 1, 2 and 3 in playAlertAudio.
     */
    private int soundOneId,soundTwoId,soundThreeId;
    private Button scanButton,bindButton;
    private TextView emptyLabel;
    private ImageView emptyIcon;
    private MedicalBindEquipmentDialog bindDialog;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppBarActivity)activity).setAppBarLeftText("",0,0);
        // rootView and layoutInflater are fields inherited from SuperFragment.
        rootView = layoutInflater.inflate(R.layout.medical_patient_monitor_web_detail, container,false);

        // Both margins default to 0 when the fragment was not created through getInstance.
        int topMargin = 0;
        int bottomMargin = 0;
        if(getArguments() != null){
            topMargin = getArguments().getInt("topMargin");
            bottomMargin = getArguments().getInt("bottomMargin");
        }
        // On KitKat and later the status bar height is added to the top margin, so a top margin of
        // 48 with a 24 status bar becomes 72.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ){
            topMargin += BaseUtils.getStatusBarHeight(getActivity());
        }
        // Replaces the root's layout params so the page sits between the host's top and bottom
        // bars.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        rootView.setLayoutParams(params);

        emptyIcon = (ImageView) rootView.findViewById(R.id.monitor_empty_icon);
        emptyLabel = (TextView) rootView.findViewById(R.id.monitor_empty_text);
        scanButton = (Button) rootView.findViewById(R.id.scan_btn);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(verifyLoginAndMember()){
                    // Registers the receiver before the scanner opens, so the scan-finished
                    // broadcast is heard when it comes back.
                    if (localBroadcastManager == null){
                        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
                        broadcastReceiver = new RefreshBroadcastReceiver();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("LocalBroadcastUtils.ACTION_EQUIPMENT_NO_SCAN_FINISH");
                        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
                    }
                    // The scanner's result is read by RefreshBroadcastReceiver from shared
                    // preferences, not from this call.
                    BaseUtils.toBarcodeCapture(activity);

                }
            }
        });

        bindButton = (Button) rootView.findViewById(R.id.bind_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(verifyLoginAndMember()){
                    final EditTextDialog dialog = new EditTextDialog(activity);
                    dialog.setTitle("请输入设备编号");
                    dialog.setHint("");
                    dialog.setInput("");
                    dialog.setLeftBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setRightBtn(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty entry shows a toast and keeps the dialog open. Any other
                            // text is sent to bindEquipment as typed.
                            if(dialog.getInputText().length() <= 0){
                                BaseUtils.showToastTop(activity,"请输入设备编号");
                            }else{
                                bindEquipment(dialog.getInputText());
                                dialog.dismiss();
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });

        // The request is asynchronous, so the loadWebContent call below runs with equipmentNo
        // still null and first shows the empty state; the page loads when the response brings a
        // number.
        getMedicalUserInfo();
        // Up to three streams on the music stream, so the three alarms can overlap.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundOneId = soundPool.load(activity, R.raw.lowalarm, 1);
        soundTwoId = soundPool.load(activity, R.raw.middlealarm, 1);
        soundThreeId = soundPool.load(activity, R.raw.highalarm, 1);
        baseUrl = "https://" + BaseApplication.getContext().getString(R.string.share_domain) + "/index";
        customViewContainer = (FrameLayout) rootView.findViewById(R.id.customViewContainer);
        webView = (MyBridgeWebView) rootView.findViewById(R.id.webView);
        // JavaScript and DOM storage are enabled for the monitor page and bridge; local file
        // access is turned off.
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.setDefaultHandler(new DefaultHandler());
        // These page callbacks add and remove the loading image.
        webView.setListener(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        loadWebContent();

        // About 500 ms after creation the web view is laid out and redrawn again, unless the
        // activity is already finishing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                webView.requestLayout();
                webView.invalidate();
            }
        },500);

        // Handlers are registered after the web view is configured so the page can call them once
        // it loads.
        registerHandlers();
        return rootView;
    }

    /**
     * 点击扫码时，需要验证登录和完善会员信息
     */
    private boolean verifyLoginAndMember(){
        // A guest is logged out through the application and no binding flow starts.
        if (GuestUtils.isGuest()) {
            ((BaseApplication) ((SuperActivity)getContext()).getApplication()).logout(getContext(), true);
            return false;
        }

        // Without a member the user is offered the fill-info screen, started with request code 100
        // and entry type 2; onActivityResult reads that result.
        if(!haveMember){
            final TextDialog dialog = new TextDialog().create(activity);
            dialog.setTitle("请先添加成员信息，再进行绑定");
            dialog.addButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.addButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent();
                    intent.setClass(activity, H5MiNiMoFillInfoActivity.class);
                    intent.putExtra("fillinfo_enter_type",2);
                    startActivityForResult(intent,100);
                }
            });
            // Returns false whatever the user picks, so binding needs another tap after the member
            // info is filled in.
            return false;
        }
        return true;
    }

    private void addWebLoadingView() {
        // Shows a 128 dp image loaded with Glide as the loading indicator on top of the web view.
        webLoadingView = new ImageView(activity);
        Integer resId = R.drawable.medical_webpage_loading;
        // A resource flag switches to the doctor variant of the loading image.
        if(getResources().getBoolean(R.bool.is_minimo_doctor)) {
            resId = R.drawable.medical_doctor_webpage_loading;
        }
        Glide.with(this).load(resId).override(DeviceUtils.dip2px(128.0f), DeviceUtils.dip2px(128.0f)).centerCrop().into(webLoadingView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        int screenWidth = DeviceUtils.getScreenWidth();
        // Padding on the left centers the image. On a 1080 px screen where 128 dp is 384 px, the
        // padding is (1080 - 384) / 2 = 348 px.
        int leftMargin = (screenWidth - DeviceUtils.dip2px(128.0f))/2;
        webLoadingView.setPadding(leftMargin,0,0,0);
        webView.addView(webLoadingView, layoutParams);
    }

    /**
     * @param topMargin  顶部外边距
     * @param bottomMargin 底部外边距
     */
    public static PatientMonitorFragment getInstance(int topMargin, int bottomMargin) {
        // The margins stored here are read back and applied in onCreateView.
        PatientMonitorFragment fragment = new PatientMonitorFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("topMargin",topMargin);
        bundle.putInt("bottomMargin",bottomMargin);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    private class MyWebViewClient implements BridgeWebView.WebViewClientListener {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url, boolean isMainFrame) {
            // Returning false lets the web view load every navigation itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Only the first page start creates and adds the image, because the field is never
            // cleared.
            if (webLoadingView == null) {
                addWebLoadingView();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The image is removed both on success and on error, so a failed load does not leave
            // it spinning.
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
    
    private class MyWebChromeClient extends WebChromeClient {

        private View videoProgressView;

        @Override
        public void onShowCustomView(
                View view, int requestedOrientation, CustomViewCallback callback) {
            // The orientation is ignored, and the call is handled like the two-argument variant.
            onShowCustomView(view, callback);
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once on first request and reused after that.
            if (videoProgressView == null) {
                videoProgressView = layoutInflater.inflate(R.layout.layout_video_progress, null);
            }
            return videoProgressView;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // While one custom view is shown, any new one is dismissed at once through its
            // callback.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            // The web view is hidden and the container shown, so the custom view such as a
            // full-screen video fills the fragment.
            customView = view;
            webView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.VISIBLE);
            customViewContainer.addView(view);
            customViewCallback = callback;
        }

        @Override
        public void onHideCustomView() {
            super.onHideCustomView();
            // Nothing to undo if no custom view is showing.
            if (customView == null)
                return;

            webView.setVisibility(View.VISIBLE);
            customView.setVisibility(View.GONE);
            customViewContainer.setVisibility(View.GONE);
            customViewContainer.removeView(customView);
            // The page is told the view closed before customView is cleared, which lets the next
            // show request through.
            customViewCallback.onCustomViewHidden();
            customView = null;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Shows the page's alert as a native, non-cancelable dialog. Returning true stops the
            // web view's own alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext())
                    .setTitle("提示").setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            builder.setIcon(R.drawable.ic_launcher);
            builder.create().show();
            result.confirm();//处理结果为确定状态同时唤醒WebCore线程
            return true;
        }

    }

    /**
     * 扫设备码成功后跳弹窗
     */
    class RefreshBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The scanned number is read from shared preferences, not from the intent. An empty
            // value means nothing was scanned.
            final String scanResult = SharedPreferencesUtils.getString("medical_scan_equipment_no","");
            if(scanResult != null && scanResult.length() > 0){
                showBindEquipmentDialog(scanResult);
                // The key is cleared after use, so a later broadcast does not show the same number
                // again.
                SharedPreferencesUtils.put("medical_scan_equipment_no","");
            }
        }
    }

    private void showBindEquipmentDialog(final String equipmentNo) {
        // A new dialog is built each time and replaces the field. The bind button sends the number
        // captured here.
        bindDialog = new MedicalBindEquipmentDialog(activity);
        bindDialog.setBindBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindEquipment(equipmentNo);
                bindDialog.dismiss();
            }
        });
        bindDialog.setCancelBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindDialog.dismiss();
            }
        });
        bindDialog.setEquipmentNoString(equipmentNo);
        bindDialog.show();
    }

    private void bindEquipment(final String scanResult) {
        // Sends the current iid, the role id for that iid and the device number to the bind
        // endpoint.
        ApiParam param = new ApiParam();
        param.setUrl(Url.MEDICAL_EQUIPMENT_BIND);
        param.putParam("iid", BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("equipmentNo", scanResult);
        param.setResponseClazz(MedicalEquipmentBindResponse.class);
        ApiRequest request = new ApiRequest<MedicalEquipmentBindResponse>(param, new MyResponseListener<MedicalEquipmentBindResponse>(activity){
            @Override
            public void onResponse(MedicalEquipmentBindResponse response) {
                super.onResponse(response);
                // Only a non-empty number in the response counts as bound. That returned number
                // becomes equipmentNo, is stored, and the page reloads. Other responses only get
                // the base listener's handling.
                if(response.getT() != null && response.getT().length() > 0){
                    equipmentNo = response.getT();
                    SharedPreferencesUtils.put("medical_bind_equipment_no",equipmentNo);
                    loadWebContent();
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are left to the base listener's default handling.
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    private void loadWebContent(){
        // With no number the empty state is shown and nothing loads. Otherwise finishBindEquipment
        // leaves rebinding mode and shows the web view first.
        if(equipmentNo == null || equipmentNo.length() <= 0){
            updateByBindState(false);
            return;
        }else{
            finishBindEquipment();
        }
        // Example: number A1 loads baseUrl + "?no=A1".
        url = baseUrl + "?no=" + equipmentNo;
        webView.loadUrl(url);
    }

    private void updateByBindState(boolean isBinding) {
        // True shows the web view and hides the empty-state widgets; false does the reverse.
        // INVISIBLE keeps their layout space.
        if(isBinding){
            webView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.INVISIBLE);
            emptyIcon.setVisibility(View.INVISIBLE);
            scanButton.setVisibility(View.INVISIBLE);
            bindButton.setVisibility(View.INVISIBLE);
        }else{
            webView.setVisibility(View.INVISIBLE);
            emptyLabel.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            scanButton.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.VISIBLE);
        }
    }

    private void getMedicalUserInfo(){
        // Requests the user's medical info with type 1 for the current iid and role.
        ApiParam param = new ApiParam();
        param.setUrl(Url.MEDICAL_GET_USER_INFO);
        param.putParam("iid",BaseApplication.getCurrentIid());
        param.putParam("rid", BaseApplication.getCurrentUserRole(BaseApplication.getCurrentIid()).getId());
        param.putParam("type",1);
        param.setResponseClazz(MedicalUserInfoResponse.class);
        ApiRequest request = new ApiRequest<MedicalUserInfoResponse>(param, new MyResponseListener<MedicalUserInfoResponse>(activity){
            @Override
            public void onResponse(MedicalUserInfoResponse response) {
                super.onResponse(response);
                // Failed responses change nothing. A success with no body means no member exists,
                // so the stored number is cleared and haveMember stays false.
                if(response.isSuccess()){
                    if(response.getT() == null){
                        SharedPreferencesUtils.put("medical_bind_equipment_no","");
                        return;
                    }
                    // Any body means a member exists, whether or not a device is bound.
                    haveMember = true;
                    MedicalUserInfo info = response.getT();
                    // A non-empty device number is stored and loaded; otherwise the stored number
                    // is cleared and the empty state stays.
                    if(info.getEquipmentNo() != null && info.getEquipmentNo().length() > 0){
                        equipmentNo = info.getEquipmentNo();
                        SharedPreferencesUtils.put("medical_bind_equipment_no",equipmentNo);
                        loadWebContent();
                    }else{
                        SharedPreferencesUtils.put("medical_bind_equipment_no","");
                    }
                }
            }
        }, new MyResponseErrorListener(activity){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    public void onAppBarRightClick() {
        startActivity(new Intent(activity, SettingActivity.class));
    }

    public void onAppBarLeftClick() {
        // Ignored until a device is bound, since there is nothing to rebind.
        if(equipmentNo == null || equipmentNo.length() <= 0){
            return;
        }
        // The same button starts rebinding or stops it, depending on isBindChanging.
        if (isBindChanging)
            // 点击停止换绑
            finishBindEquipment();
        else
            // 点击换绑
            showChangeBindDialog();
    }

    private void showChangeBindDialog() {
        // Asks the user to confirm rebinding. Cancel also calls finishBindEquipment, which
        // restores the normal bound view and label.
        final TextDialog dialog = new TextDialog().create(activity);
        dialog.setHead("是否确定换绑？");
        dialog.setTitle("换绑设备之后，之前绑定的设备上报数据将不再记录在您名下，请慎重！");
        dialog.addButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishBindEquipment();
                dialog.dismiss();
            }
        });
        dialog.addButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startChangeBindEquipment();
            }
        });
    }

    /**
     * 点击换绑，需要加载手动输入界面
     */
    private void startChangeBindEquipment() {
        // Shows the empty state with the scan and bind buttons while keeping equipmentNo. Stopping
        // goes back to the old page; a successful bind replaces the number and loadWebContent
        // leaves this mode.
        updateByBindState(false);
        ((AppBarActivity)activity).setAppBarLeftText("停止换绑",0,0);
        emptyLabel.setText("换绑完成后会更新绑定设备");
        isBindChanging = true;
    }

    /**
     * Resets the app-bar label and flag and shows the web view; loadWebContent calls this whenever
     * a number exists.
     */
    private void finishBindEquipment(){
        ((AppBarActivity)activity).setAppBarLeftText("换绑",0,0);
        isBindChanging = false;
        updateByBindState(true);
    }

    private void registerHandlers() {
        webView.registerStartMap(activity);

        // Expects JSON with pos and imgs. pos defaults to 0, a missing or empty array does
        // nothing, and bad JSON is only logged.
        webView.registerHandler("previewImages", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int pos = jsonObject.optInt("pos");
                    JSONArray array = jsonObject.optJSONArray("imgs");
                    if (array != null && array.length() > 0) {
                        String[] images = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            images[i] = array.optString(i);
                        }
                        BaseUtils.viewMultiImage(activity, images, images, pos, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies with a JSON object holding appNavigationHeight, computed from 0 dp.
        webView.registerHandler("appNavigationHeight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callback) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("appNavigationHeight", ScaleUtils.dip2px(activity, 0));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.onCallBack(jsonObject.toString());
            }
        });
        // Only http or https links open in H5Activity; other schemes and bad JSON are dropped
        // without a reply.
        webView.registerHandler("jumpUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callback) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject.optString("url");
                    if (!isWebUrl(url)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity,H5Activity.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Null data is ignored. A missing type reads as 0, which matches no sound.
        webView.registerHandler("playAlertAudio", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackInterface callback) {
                if(data != null){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int type = jsonObject.optInt("type");
                        playAlertAudio(type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Plays the matching clip once at normal rate, left volume 1, right volume 0.3, priority 1 and
     * no loop. Any other type is silent.
     */
    private void playAlertAudio(int type) {
        if(type == 1){
            soundPool.play(soundOneId, 1, 0.3f, 1, 0, 1.0f);
        }else if(type == 2){
            soundPool.play(soundTwoId, 1, 0.3f, 1, 0, 1.0f);
        }else if(type == 3){
            soundPool.play(soundThreeId, 1, 0.3f, 1, 0, 1.0f);
        }
    }

    @Override
    public void onDestroy() {
        // Clears any scan not yet handled, so a stale number is not offered to a later instance.
        SharedPreferencesUtils.put("medical_scan_equipment_no","");
        if(localBroadcastManager != null && broadcastReceiver != null){
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
        if(soundPool != null){
            soundPool.release();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 101 from the fill-info screen, started with request 100, marks the member as
        // present without fetching the user info again.
        if(requestCode == 100 && resultCode == 101){
            haveMember = true;
        }
    }
}
