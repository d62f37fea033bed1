package com.zenvolio.core.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zenvolio.core.activity.SuperActivity;
import com.zenvolio.core.network.restful.api.ApiRequest;

/**
 * Base of the app's fragments: its screen (set on attach, before onCreateView), an inflater,
 * and requests that run on that screen.
 */
public class SuperFragment extends Fragment implements View.OnClickListener {

    public View rootView;
    public LayoutInflater layoutInflater;
    public SuperActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (SuperActivity) context;
        layoutInflater = LayoutInflater.from(context);
    }

    /** Asks the page to refresh; the argument is the page's own. */
    public void updateData(Object data) {
    }

    @Override
    public void onClick(View v) {
    }

    public void executeRequest(ApiRequest request) {
        activity.executeRequest(request);
    }
}
