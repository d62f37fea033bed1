/*
 * Shows the login screen, offering WeChat, Weibo, QQ and phone login, and prepares the session
 * according to the "from" extra. onCreate reads fromType once. It uses it to decide whether to
 * clear other activities, whether to drop the access token, and whether a cancel control is shown.
 * A successful phone login stores the returned phone in loginName and then starts WeChat
 * authorization, as if the WeChat row had been tapped. Back and cancel both go through back(),
 * which for type 4 may log in again as the cached guest instead of closing. The visualizer
 * animation follows onResume and onPause, and every login helper that was created is released in
 * onDestroy.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenvolio.app.R;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.third.qq.QQLoginUtils;
import com.zenvolio.app.third.wechat.WXLoginUtils;
import com.zenvolio.app.third.weibo.WeiBoLoginUtils;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.app.view.common.LoginButton;
import com.zenvolio.app.view.common.VisualizerView;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.audio.utils.AudioUtils;
import com.zenvolio.core.chat.service.ChatService;
import com.zenvolio.core.image.glide.transformation.MaskTransformation;
import com.zenvolio.core.openapi.wechat.WeixinShareUtils;
import com.zenvolio.core.util.DeviceUtils;
import com.zenvolio.core.util.MyGsonUtils;
import com.zenvolio.core.util.SharedPreferencesUtils;

public class NewLoginActivity extends AppBarActivity{

    private LinearLayout mLinearLayout;//内部添加自定义View的布局
    private VisualizerView mVisualizerView;//自定义View

    /**
     * Created lazily in back(), only for type 4 when cached guest data exists; released in
     * onDestroy.
     */
    private LoginUtil loginUtils;
    private TextView moreLoginTv;
    private ImageView avatarIv;
    private LoginButton weiboLoginBtn;
    /**
     * Phone number returned by the phone login screen; stays null until such a result arrives.
     */
    private String loginName;

    /**
     * Each helper is created only when its login path is used, so onDestroy must null-check it
     * before releasing.
     */
    private WXLoginUtils wechatLoginUtils;
    private QQLoginUtils qqLoginUtils;
    private WeiBoLoginUtils weiBoLoginUtil;
    /**
     * Value of the "from" extra. Types 1 and 4 clear other activities, type 2 keeps the token and
     * shows cancel, and type 4 also shows cancel and may restore the guest in back().
     */
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AudioUtils.sendBroadcastToService(this, 292);
        // When the extra is missing the default is 1, so the screen behaves like type 1.
        fromType = getIntent().getIntExtra("from",1);
        if(fromType == 1 || fromType == 4){
            removeAllActivities();
        }
        shouldStatusBarTransparent(true);
        ChatService.clearAllMessages();
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_new_login);
        setAppBarVisible(false);


        // On KitKat and later the root layout's top padding grows by the status bar height so
        // content sits below the transparent bar, e.g. 16px padding plus a 24px bar gives 40px.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View baseInfoLl = findViewById(R.id.rl);
            baseInfoLl.setPadding(baseInfoLl.getPaddingLeft(),
                    baseInfoLl.getPaddingTop() + statusBarHeight,
                    baseInfoLl.getPaddingRight(),
                    baseInfoLl.getPaddingBottom());
        }

        View cancelView = findViewById(R.id.cancelView);
        // Only type 2 keeps the current access token; every other type clears it and records the
        // "logout" flag.
        if(fromType == 2){
            isGuest = true;
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
        }else{
            AppApplication.setAccessToken(null);
            SharedPreferencesUtils.put("logout",true);
            if(fromType == 4){
                cancelView.setVisibility(View.VISIBLE);
                cancelView.setOnClickListener(this);
            }
        }

        // INVISIBLE rather than GONE keeps the row's space in the layout.
        if (getResources().getBoolean(R.bool.new_company_login)){
            findViewById(R.id.moreLoginLl).setVisibility(View.INVISIBLE);
        }
        avatarIv = (ImageView) findViewById(R.id.avatarIv);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        moreLoginTv =(TextView) findViewById(R.id.moreLoginTv);
        // The "more" link is hidden only when both the Weibo and the QQ keys are empty.
        if (TextUtils.isEmpty(getString(R.string.weibo_key)) && TextUtils.isEmpty(getString(R.string.qq_key))){
            moreLoginTv.setVisibility(View.GONE);
        }
        setupVisualizerFxAndUI();
        weiboLoginBtn = (LoginButton) findViewById(R.id.weibo_btn);
        // With no Weibo key the helper is never built, which is why onDestroy checks
        // weiBoLoginUtil for null.
        if (TextUtils.isEmpty(getString(R.string.weibo_key))){
            weiboLoginBtn.setVisibility(View.GONE);
        }else {
            weiBoLoginUtil = new WeiBoLoginUtils(this, weiboLoginBtn);
        }
        moreLoginTv.setOnClickListener(this);
        findViewById(R.id.qqLogin).setOnClickListener(this);

        // Without WeChat support the WeChat row is removed, the phone row's bottom margin is set
        // to 60dp, and the tip asks for phone login.
        if (getResources().getBoolean(R.bool.no_support_weixin_login)){
            findViewById(R.id.wxLoginLl).setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.phoneLoginLl).getLayoutParams();
            layoutParams.bottomMargin = DeviceUtils.dip2px(60);
            findViewById(R.id.phoneLoginLl).setLayoutParams(layoutParams);
            ((TextView)findViewById(R.id.tip_tv)).setText("温馨提示\n请您通过手机号码登陆");
        }else {
            findViewById(R.id.wxLoginLl).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.wxLoginLl).setOnClickListener(this);
        findViewById(R.id.phoneLoginLl).setOnClickListener(this);
        // The avatar saved in preferences is requested at 71x71, cached on disk and masked to the
        // portrait shape; nothing is loaded when no URL is saved.
        String avatarUrl = SharedPreferencesUtils.getString("avatar_url", "");
        if (!TextUtils.isEmpty(avatarUrl)){
            Glide.with(this).load(com.zenvolio.core.util.BaseUtils.transformImageUrl(avatarUrl, 71, 71))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(ContextCompat.getDrawable(this, R.drawable.profile_icon_portrait_bg))
                    .bitmapTransform(new MaskTransformation(this, R.drawable.profile_icon_portrait))
                    .into(avatarIv);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancelView:
                back();
                break;
            case R.id.qqLoginLl:
            case R.id.qqLogin:
                qqLoginUtils = new QQLoginUtils();
                qqLoginUtils.LoginQQ(NewLoginActivity.this);
                break;
            case R.id.moreLoginTv:
                moreLoginTv.setVisibility(View.GONE);
                findViewById(R.id.moreLl).setVisibility(View.VISIBLE);
                break;
            case R.id.wxLoginLl:
                // The progress indicator is shown before authorization starts, and the WeChat
                // helper is built once and then reused on later taps.
                showProgress();
                if (wechatLoginUtils == null){
                    wechatLoginUtils = new WXLoginUtils(this);
                }
                WeixinShareUtils.getInstance().authToWx();
                break;
            case R.id.phoneLoginLl:
                Intent intent = new Intent(this,PhoneLoginOrBindPhoneActivity.class);
                intent.putExtra("from",fromType);
                // Request code 1103 is matched in onActivityResult, and fromType is passed on so
                // the phone screen knows the entry type.
                startActivityForResult(intent,1103);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Request code 101 closes this screen only when the result is RESULT_OK.
            case 101:
                if (resultCode == RESULT_OK){
                    finish();
                }
                break;
            case 1103:
                if (resultCode == RESULT_OK){
                    // A null intent leaves any earlier loginName unchanged, but the WeChat step
                    // below still runs.
                    if (data != null){
                        // A null intent leaves any earlier loginName unchanged.
                        loginName = data.getStringExtra("phone");
                    }
                    // Chains into WeChat authorization by passing the WeChat row to onClick, the
                    // same path as a tap.
                    onClick(findViewById(R.id.wxLoginLl));
                }
                break;
        }
    }

    public String getLoginName(){
        return loginName;
    }

    /**
     * For type 4 with a non-empty cached guest response, logs in as that guest instead of
     * finishing; every other case just finishes.
     */
    private void back() {
        if(fromType == 4){
            String str = SharedPreferencesUtils.getString("login_guest",null);
            if(!TextUtils.isEmpty(str)){
                RegisterV2LoginGuestResponse resp = MyGsonUtils.fromJson(str,RegisterV2LoginGuestResponse.class);
                if(loginUtils == null){
                    loginUtils = new LoginUtil(NewLoginActivity.this, fromType);
                }
                loginUtils.startGuestLogin(resp,true);
            }else{
                NewLoginActivity.this.finish();
            }
        }else{
            NewLoginActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed(){
        back();
    }

    private void setupVisualizerFxAndUI() {
        mVisualizerView = new VisualizerView(this);
        // The visualizer is full width with wrapped height and is added to the container in code,
        // not in the layout file.
        mVisualizerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mLinearLayout.addView(mVisualizerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation runs only while the screen is in the foreground; the null check covers
        // calls before setup.
        if(mVisualizerView != null){
            mVisualizerView.startMove();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mVisualizerView != null){
            mVisualizerView.stopMove();
        }
    }

    @Override
    protected void onDestroy() {
        if (wechatLoginUtils != null){
            wechatLoginUtils.onDestroy();
        }
        if (weiBoLoginUtil != null){
            weiBoLoginUtil.onDestroy();
        }
        if (qqLoginUtils != null){
            qqLoginUtils.onDestroy();
        }
        if(loginUtils != null){
            loginUtils.onDestroy();
        }
        super.onDestroy();
    }
}
