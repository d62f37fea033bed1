package com.zenvolio.core.view;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.zenvolio.core.util.DeviceUtils;

/**
 * A list's footer that tells whether more is loading or the list has ended. The state changes at
 * once; with a delay only what the footer shows follows later.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final TextView view;
    private final Handler handler = new Handler();
    private State state = State.Idle;
    private final Runnable show = new Runnable() {
        @Override
        public void run() {
            view.setText(state == State.Loading ? "加载中..." : state == State.TheEnd ? "没有更多了" : "");
        }
    };

    public LoadingFooter(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(40)));
    }

    public TextView getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        setState(state, 0);
        show.run();
    }

    public void setState(State state, long delay) {
        this.state = state;
        handler.removeCallbacks(show);
        if (delay > 0) {
            handler.postDelayed(show, delay);
        }
    }
}
