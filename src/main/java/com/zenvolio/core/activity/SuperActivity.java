package com.zenvolio.core.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.network.restful.api.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: the bound iid (extra "iid", else the app's own), requests that are
 * cancelled with the screen, a progress dialog and the list of open screens.
 */
public class SuperActivity extends AppCompatActivity {

    private static final List<Activity> activities = new ArrayList<Activity>();

    public long bindIid;
    public LayoutInflater layoutInflater;
    public boolean isGuest;
    public View rootView;

    private boolean statusBarTransparent;
    private ProgressDialog progressDialog;
    private final List<OSSAsyncTask> tasks = new ArrayList<OSSAsyncTask>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activities.add(this);
        layoutInflater = LayoutInflater.from(this);
        bindIid = getIntent().getLongExtra("iid", BaseApplication.getCurrentIid());
        if (statusBarTransparent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /** Called before super.onCreate: lays the screen under a see-through status bar. */
    public void shouldStatusBarTransparent(boolean transparent) {
        statusBarTransparent = transparent;
    }

    public long getBindIid() {
        return bindIid;
    }

    public void executeRequest(ApiRequest request) {
        executeRequest(request, true);
    }

    public void executeRequest(ApiRequest request, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        request.setTag(this);
        BaseApplication.getRequestQueue().add(request);
    }

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** The task is cancelled if it is still running when the screen is destroyed. */
    public void cancelTaskOnDestroy(OSSAsyncTask task) {
        tasks.add(task);
    }

    /** Finishes every open screen but this one. */
    public void removeAllActivities() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity != this) {
                activity.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getRequestQueue().cancelAll(this);
        for (OSSAsyncTask task : tasks) {
            if (!task.isCompleted()) {
                task.cancel();
            }
        }
        dismissProgress();
        activities.remove(this);
        super.onDestroy();
    }
}
