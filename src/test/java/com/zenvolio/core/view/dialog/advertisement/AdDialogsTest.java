/*
 * Robolectric tests that show each of three ad dialogs over a live H5Activity, feed it a JSON ad,
 * then check the views it fills and what a click does. Tests of clicks that open a link read the
 * activity's next started intent through assertOpened, which expects H5Activity with the URL in
 * its "url" extra. Every test ends by asserting that the dialog has been dismissed.
 */
package com.zenvolio.core.view.dialog.advertisement;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;
import com.zenvolio.core.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogsTest {

    /**
     * setup() drives the activity through create, start and resume, so each test has a resumed
     * window to attach dialogs to; JUnit makes a fresh test instance, and so a fresh activity, for
     * every test method.
     */
    private final H5Activity activity = Robolectric.buildActivity(H5Activity.class,
            new Intent().putExtra("url", "about:blank")).setup().get();

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void assertOpened(String url) {
        // getNextStartedActivity takes the intent off Robolectric's queue and gives null when
        // nothing was started, so a click that opens nothing fails here with a
        // NullPointerException rather than a mismatch.
        Intent h5 = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), h5.getComponent().getClassName());
        assertEquals(url, h5.getStringExtra("url"));
    }

    @Test
    public void couponDialogListsTheCouponsAtScreenWidth() {
        AdCouponExpireDialog dialog = new AdCouponExpireDialog(activity);
        dialog.show();
        // 2026-12-31 12:00 UTC.
        dialog.setAdContent("[{\"name\":\"满减券\",\"type\":1,\"fullPrice\":100,\"discountType\":1,\"minusPrice\":5,"
                + "\"endTime\":1798718400000},{\"type\":2,\"discountType\":1,\"minusPrice\":5.5},"
                + "{\"type\":3,\"fullPrice\":50,\"discountType\":2,\"minusPrice\":8.5}]");
        // Integer arithmetic, multiplied before dividing: a 1080-pixel screen gives 1080 * 4 / 5 =
        // 864.
        assertEquals(DeviceUtils.getScreenWidth() * 4 / 5, dialog.getWindow().getAttributes().width);
        ListView list = (ListView) dialog.findViewById(R.id.couponList);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("满减券", text(first, R.id.titleTv));
        // A whole minusPrice of 5 is expected without decimals, while 5.5 below is expected padded
        // to two places as "5.50元".
        assertEquals("5元", text(first, R.id.priceTv));
        assertEquals("使用限制：全场可用", text(first, R.id.codeTv));
        assertEquals("满100元可用", text(first, R.id.fullPriceTv));
        // With the time at midday UTC, the expected date stays 2026-12-31 in any zone whose offset
        // is under twelve hours.
        assertEquals("到期时间：2026-12-31", text(first, R.id.validDateTv));
        assertEquals("5.50元", text(adapter.getView(1, null, list), R.id.priceTv));
        // discountType 2 turns the 8.5 into a "折" figure instead of a "元" amount.
        assertEquals("8.5折", text(adapter.getView(2, null, list), R.id.priceTv));
        dialog.findViewById(R.id.okBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void imageTextDialogOpensItsJump() {
        AdImageTextDialog dialog = new AdImageTextDialog(activity);
        dialog.setAdContent("{\"contents\":{\"poster\":\"http://img.example/p.jpg\",\"title\":\"秋季徒步\","
                + "\"costV2\":\"¥99起\",\"jump\":{\"aid\":2,\"p\":\"http://h5.example/ad\"}}}", activity);
        dialog.show();
        // The fields are read through the decor view because the dialog's content lives in its own
        // window, not in the activity's.
        assertEquals("秋季徒步", text(dialog.getWindow().getDecorView(), R.id.titleTv));
        assertEquals("¥99起", text(dialog.getWindow().getDecorView(), R.id.priceTv));
        dialog.findViewById(R.id.contentLl).performClick();
        assertOpened("http://h5.example/ad");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void posterDialogOpensItsLinkAndCloses() {
        AdPosterDialog dialog = new AdPosterDialog(activity);
        dialog.setAdContent("{\"images\":{\"imgUrl\":\"http://img.example/p.jpg\",\"textUrl\":\"http://h5.example/poster\"}}");
        dialog.show();
        dialog.findViewById(R.id.posterIv).performClick();
        assertOpened("http://h5.example/poster");
        assertFalse(dialog.isShowing());
        // The poster click above has already dismissed the dialog, so it is shown again before the
        // close button is tested on its own.
        dialog.show();
        dialog.findViewById(R.id.closeBtn).performClick();
        assertFalse(dialog.isShowing());
    }
}
