/*
 * Asks for a phone number and returns it to the caller as the activity result; nothing is sent
 * from this screen.
 */
package com.zenvolio.app.module.base.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenvolio.app.R;
import com.zenvolio.app.util.common.BaseUtils;
import com.zenvolio.core.activity.AppBarActivity;

/**
 * The phone step of the login: the typed phone goes back to the caller under "phone".
 */
public class PhoneLoginOrBindPhoneActivity extends AppBarActivity {

    private EditText phoneEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppBarTitle("手机号登录");
        setContentView(R.layout.activity_phone_login);
        phoneEt = (EditText) findViewById(R.id.phoneEt);
        findViewById(R.id.phoneOkBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks other than the confirm button go to the base activity's handler.
        if (v.getId() != R.id.phoneOkBtn) {
            super.onClick(v);
            return;
        }
        // Spaces around the number are dropped; a blank entry shows a toast and keeps the screen
        // open.
        String phone = phoneEt.getText().toString().trim();
        if (phone.isEmpty()) {
            BaseUtils.showToast(this, "请输入手机号码");
            return;
        }
        // The caller gets RESULT_OK with the trimmed number only after a non-empty entry.
        setResult(RESULT_OK, new Intent().putExtra("phone", phone));
        finish();
    }
}
