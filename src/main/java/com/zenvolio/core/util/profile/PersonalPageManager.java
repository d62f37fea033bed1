package com.zenvolio.core.util.profile;

import android.content.Context;
import android.content.Intent;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;

/** Opens a person's page: the H5 host's personal page of that role id. */
public class PersonalPageManager {

    public static Intent newIntent(Context context, long rid) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("url", "https://" + context.getString(R.string.share_domain) + "/personal/index.html?rid=" + rid);
        return intent;
    }
}
