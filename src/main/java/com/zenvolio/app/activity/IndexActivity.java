package com.zenvolio.app.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zenvolio.app.R;
import com.zenvolio.app.config.Url;
import com.zenvolio.app.network.restful.api.request.account.RegisterV2LoginGuestResponse;
import com.zenvolio.app.util.common.LoginUtil;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.activity.AppBarActivity;
import com.zenvolio.core.network.restful.api.ApiParam;
import com.zenvolio.core.network.restful.api.ApiRequest;
import com.zenvolio.core.network.restful.api.MyResponseErrorListener;
import com.zenvolio.core.network.restful.api.MyResponseListener;

/**
 * The app's home, its launcher screen.
 */
public class IndexActivity extends AppBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        setAppBarLeftIconVisible(false);
        if (TextUtils.isEmpty(BaseApplication.getAccessToken())) {
            startGuestSession();
        }
    }

    /** With no session yet, the back end gives a guest's. */
    private void startGuestSession() {
        ApiParam param = new ApiParam(Url.LOGIN_GUEST_URL, RegisterV2LoginGuestResponse.class);
        param.putParam("iid", bindIid);
        executeRequest(new ApiRequest<RegisterV2LoginGuestResponse>(param,
                new MyResponseListener<RegisterV2LoginGuestResponse>(this) {
                    @Override
                    public void onResponse(RegisterV2LoginGuestResponse response) {
                        super.onResponse(response);
                        if (response.isSuccess()) {
                            new LoginUtil(IndexActivity.this, 0).startGuestLogin(response, false);
                        }
                    }
                }, new MyResponseErrorListener(this)));
    }
}
