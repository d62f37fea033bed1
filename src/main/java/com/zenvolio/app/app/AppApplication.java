package com.zenvolio.app.app;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.app.module.base.account.activity.NewLoginActivity;
import com.zenvolio.core.BaseApplication;

/**
 * The manifest's application class.
 */
public class AppApplication extends BaseApplication {

    /** Ends the session and opens the login screen: from 4 for a guest (cancel restores the guest), else 1. */
    @Override
    public void logout(Context context, boolean fromGuest) {
        super.logout(context, fromGuest);
        Intent intent = new Intent(context, NewLoginActivity.class);
        intent.putExtra("from", fromGuest ? 4 : 1);
        context.startActivity(intent);
    }
}
