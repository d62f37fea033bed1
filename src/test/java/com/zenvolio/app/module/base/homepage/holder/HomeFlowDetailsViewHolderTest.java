/*
 * Binds home-feed cards into HomeFlowDetailsViewHolder inside a live activity and checks the cover
 * height worked out from the image url, the live-state label and colour for type 3, the status,
 * price and avatar for type 1, and that a tap passes the item's action on so it opens a page. One
 * holder is rebound several times, so the checks also cover stale views being reset when the card
 * is reused.
 */
package com.zenvolio.app.module.base.homepage.holder;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.JsonObject;
import com.zenvolio.app.R;
import com.zenvolio.app.module.base.homepage.bean.HomeFlowContent;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.util.MyGsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFlowDetailsViewHolderTest {

    /**
     * Builds an item from a fixed title, price and user name plus the given fields; a null passed
     * to addProperty becomes a JSON null.
     */
    private HomeFlowContent content(String img, int type, String status, String userImg, String action) {
        JsonObject o = MyGsonUtils.fromJson("{title:'标题',price:'99元',userName:'小明'}", JsonObject.class);
        o.addProperty("img", img);
        o.addProperty("type", type);
        o.addProperty("status", status);
        o.addProperty("userImg", userImg);
        o.addProperty("action", action);
        return MyGsonUtils.gson.fromJson(o, HomeFlowContent.class);
    }

    @Test
    public void bindsCoverSizeLiveStateOrPriceAndHandsTheTapToTheProtocol() {
        H5Activity activity = Robolectric.buildActivity(H5Activity.class,
                new Intent().putExtra("url", "about:blank")).setup().get();
        HomeFlowDetailsViewHolder holder = new HomeFlowDetailsViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_home_flow_details, null));
        String[] labels = {"直播创建中", "正在直播中", "查看回放", "直播已删除"};
        int[] colours = {R.color.green, R.color.green, R.color.gray_deep, R.color.gray_deep};
        // For type 3, status values 0 to 3 pick the label and colour from the arrays at the same
        // index, and the status and price views stay hidden.
        for (int s = 0; s < 4; s++) {
            holder.onBindViewHolder(content("http://img.example/c.jpg.600x800", 3, "" + s, null,
                    "{\"aid\":2,\"p\":\"http://h5.example/live\"}"), activity, null);
            assertEquals(labels[s], holder.state.getText().toString());
            assertEquals(activity.getResources().getColor(colours[s]), holder.state.getCurrentTextColor());
            assertEquals(View.GONE, holder.status.getVisibility());
            assertEquals(View.GONE, holder.price.getVisibility());
        }
        // The column is (320 - 2 * 8) / 2 = 152 px wide; a 600x800 image is 152 / 0.75 = 202 high.
        assertEquals(202, holder.cover.getLayoutParams().height);
        // The action with aid 2 carries its "p" url into an H5Activity start.
        holder.rootView.performClick();
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://h5.example/live", h5.getStringExtra("url"));

        // A type-1 item shows its status text as sold count, its price and, because userImg is
        // set, the avatar.
        holder.onBindViewHolder(content("http://img.example/c.jpg", 1, "已售12份", "http://img.example/u.jpg",
                "{\"aid\":5,\"p\":\"x\"}"), activity, null);
        // No size in the url: the 6:5 box, 152 * 6 / 5 = 182.
        assertEquals(182, holder.cover.getLayoutParams().height);
        assertEquals("已售12份", holder.status.getText().toString());
        assertEquals("99元", holder.price.getText().toString());
        assertEquals(View.VISIBLE, holder.avatar.getVisibility());
        // A recycled card with an item of no price shows none.
        holder.onBindViewHolder(MyGsonUtils.fromJson("{img:'http://img.example/c.jpg',type:1}", HomeFlowContent.class), activity, null);
        assertEquals(View.GONE, holder.price.getVisibility());
        // The item bound last has no action, so a tap starts nothing.
        holder.rootView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
