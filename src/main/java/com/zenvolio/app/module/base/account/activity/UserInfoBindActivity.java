/*
 * Collects a name, job title, club and service type, then binds them to the current user's role on
 * the server. Each field that gains focus scrolls the form to the bottom. Submitting validates the
 * three text fields in order, builds the request from the role found for bindIid, and on success
 * opens IndexActivity and closes. Cancel clears the access token, logs out and closes, and the
 * caller receives RESULT_OK on both the cancel and the success paths.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.zenvolio.app.R;
import com.zenvolio.app.activity.IndexActivity;
import com.zenvolio.app.app.AppApplication;
import com.zenvolio.app.config.Url;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.AbstractResponse;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;
import com.zenvolio.core.network.restful.api.request.account.UserRole;
import com.zenvolio.core.util.BaseUtils;

public class UserInfoBindActivity extends AppBarActivity implements View.OnFocusChangeListener{

    private EditText nameTv,jobTv,clubTv;
    private Button btnBind;
    private ScrollView scrollView;
    /**
     * The two buttons act as a radio pair: each click selects one and deselects the other, so
     * exactly one stays selected.
     */
    private Button offlineServeBtn,onlineServeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        shouldStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setAppBarTransparent();
        adjustAppBarBehindStatusBar();
        setContentView(R.layout.activity_user_info_bind);
        setAppBarVisible(false);


        // On KitKat and later the top padding is increased by the status bar height so the form
        // starts below the transparent bar.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int statusBarHeight = BaseUtils.getStatusBarHeight(this);
            View baseInfoLl = findViewById(R.id.ll);
            baseInfoLl.setPadding(baseInfoLl.getPaddingLeft(),
                    baseInfoLl.getPaddingTop() + statusBarHeight,
                    baseInfoLl.getPaddingRight(),
                    baseInfoLl.getPaddingBottom());
        }

        initView();
    }

    private void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        btnBind = (Button) findViewById(R.id.btn_bind);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindUserInfo();
            }
        });
        nameTv = (EditText) findViewById(R.id.nameTv);
        nameTv.setOnFocusChangeListener(this);
        jobTv = (EditText) findViewById(R.id.jobTv);
        jobTv.setOnFocusChangeListener(this);
        clubTv = (EditText) findViewById(R.id.clubTv);
        clubTv.setOnFocusChangeListener(this);
        findViewById(R.id.cancelView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The token is cleared before logout is called, and RESULT_OK is set before finish
                // so the caller receives it.
                BaseApplication.setAccessToken(null);
                setResult(RESULT_OK);
                ((BaseApplication)UserInfoBindActivity.this.getApplication()).logout(UserInfoBindActivity.this,false);
                UserInfoBindActivity.this.finish();
            }
        });
        offlineServeBtn = (Button) findViewById(R.id.offlineServeBtn);
        // Offline is preselected, so clubInfo is "地接" unless the online button is tapped.
        offlineServeBtn.setSelected(true);
        onlineServeBtn = (Button) findViewById(R.id.onlineServeBtn);
        onlineServeBtn.setSelected(false);
        offlineServeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineServeBtn.setSelected(true);
                onlineServeBtn.setSelected(false);
            }
        });
        onlineServeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offlineServeBtn.setSelected(false);
                onlineServeBtn.setSelected(true);
            }
        });
    }

    private void scrollToBottom() {
        // The 180ms delay lets the scroll run after the focus change has been handled; scrolling
        // to the view's height reaches the bottom because ScrollView clamps the target to its
        // range.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0,scrollView.getHeight());
            }
        },180L);
    }

    private void bindUserInfo() {
        String name = nameTv.getText().toString().trim();
        // Each field is trimmed, so whitespace-only input counts as empty; validation stops at the
        // first empty field, checking name, then job, then club.
        if(name.length()<=0){
            BaseUtils.showToast(this,"请输入您的真实姓名");
            return;
        }

        String job = jobTv.getText().toString().trim();
        if(job.length()<=0){
            BaseUtils.showToast(this,"请输入您的职务名称");
            return;
        }

        String club = clubTv.getText().toString().trim();
        if(club.length()<=0){
            BaseUtils.showToast(this,"请输入您所在俱乐部名称");
            return;
        }

        // Maps the selected service button to the value sent as clubInfo.
        String clubStr = offlineServeBtn.isSelected()?"地接":"组团";

        // The role looked up for bindIid supplies rid and phone, so name, job and club are bound
        // to that role's login name.
        UserRole mRole = AppApplication.getCurrentUserRole(bindIid);
        ApiParam apiParam = new ApiParam(AppApplication.getAccessToken());
        apiParam.setUrl(Url.USER_BIND_INFO_URL);
        apiParam.setResponseClazz(AbstractResponse.class);
        apiParam.putParam("iid",bindIid);
        apiParam.putParam("rid",mRole.getId());
        apiParam.putParam("phone",mRole.getLoginName());
        apiParam.putParam("name", name);
        apiParam.putParam("job", job);
        apiParam.putParam("club", club);
        apiParam.putParam("clubInfo", clubStr);
        ApiRequest request = new ApiRequest(apiParam,new MyResponseListener<AbstractResponse>(this,false){
            @Override
            public void onResponse(AbstractResponse response) {
                super.onResponse(response);
                // Only a successful response moves on; otherwise the form stays open for another
                // try.
                if(response.isSuccess()){
                    setResult(RESULT_OK);
                    Intent intent = new Intent(UserInfoBindActivity.this, IndexActivity.class);
                    startActivity(intent);
                    UserInfoBindActivity.this.finish();
                }
            }
        },new MyResponseErrorListener(this){
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }
        });
        executeRequest(request);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing, and only a field that gains focus triggers the scroll.
        if(hasFocus){
            scrollToBottom();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
