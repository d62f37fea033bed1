/*
 * Tests the live census screen and the two screens it opens: the viewer list and the lottery
 * winners. Each case stores a token and role 9, then starts the backend. Seeding first and opening
 * second gives a case room to edit the server's data, as the lottery case does. census opens the
 * screen for a room and waits until it shows either the anchor or a toast. Visitor cells are read
 * by index from a grid of rows of five.
 */
package com.zenvolio.core.video.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvolio.app.Backend;
import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.R;
import com.zenvolio.core.util.SharedPreferencesUtils;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AliLiveCensusActivityTest {

    /**
     * Token and role are stored before the backend starts, and the server is returned so a case
     * can change data before any screen asks for it.
     */
    static BackendServer seedRole() throws Exception {
        SharedPreferencesUtils.put(BaseApplication.KEY_ACCESS_TOKEN, "token1");
        SharedPreferencesUtils.put(BaseApplication.KEY_USER_ROLES, "[{\"id\":9,\"interestId\":1}]");
        return Backend.start();
    }

    private static Activity open(String room) throws Exception {
        seedRole();
        return census(room);
    }

    /**
     * The wait ends when the anchor name is filled in, or on a toast for a room with no data.
     */
    private static Activity census(String room) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AliLiveCensusActivity.class)
                .putExtra("room_number", room);
        final Activity activity = Robolectric.buildActivity(AliLiveCensusActivity.class, intent).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null || !text(activity, R.id.tv_anchor).isEmpty();
            }
        });
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Cells lie in rows of five: i = 13 is row 2, column 3.
     */
    private static LinearLayout cell(Activity activity, int i) {
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.llVisitorList);
        return (LinearLayout) ((LinearLayout) grid.getChildAt(i / 5)).getChildAt(i % 5);
    }

    /**
     * A hidden child reads as the empty string, which makes a cell without an amount or packet
     * count show as blanks in the joined text.
     */
    private static String cellText(Activity activity, int i, int child) {
        View view = cell(activity, i).getChildAt(child);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
    }

    @Test
    public void showsFiguresRewardUsersFirstThenViewersAndMoreOpensTheViewerList() throws Exception {
        Activity activity = open("room1");
        // These figures all come from the room's data on the backend, and are formatted by the
        // screen.
        assertEquals("01:02:05", text(activity, R.id.tv_liveDur));
        assertEquals("23", text(activity, R.id.tv_visitNum));
        assertEquals("5", text(activity, R.id.tv_redpackNum));
        assertEquals("36.80", text(activity, R.id.tv_redpackFee));
        assertEquals("观看直播观众（2位观众赞赏了喔）", text(activity, R.id.tv_visitorDesc));
        // Reward users first (one of them also a viewer, shown once), then the other viewers.
        assertEquals("路人甲 ¥20.00 3个红包", cellText(activity, 0, 2) + " " + cellText(activity, 0, 1) + " " + cellText(activity, 0, 3));
        assertEquals("观众1 ¥12.50", cellText(activity, 1, 2) + " " + cellText(activity, 1, 1));
        // A viewer who gave nothing shows only a name: the two hidden children give the trailing
        // spaces.
        assertEquals("观众2  ", cellText(activity, 2, 2) + " " + cellText(activity, 2, 1) + " " + cellText(activity, 2, 3));
        assertEquals("观众13", cellText(activity, 13, 2));
        // The fifteenth cell is the "更多" (more) entry rather than a viewer, even with more viewers
        // left.
        assertEquals("更多", cellText(activity, 14, 2));

        // The more entry opens the viewer list for the same room.
        cell(activity, 14).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(AliLiveVisitorActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("room1", more.getStringExtra("room_number"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void lotteryEntryListsWinnersWithAvatarsWhoseRowOpensTheirPageAndWithoutRecordsToasts() throws Exception {
        // The first winner (role 603) has a blue picture as avatar.
        File picture = File.createTempFile("avatar", ".png");
        // A 64×64 solid blue PNG, written to a temporary file, gives an image whose centre pixel
        // is known.
        Bitmap blue = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The avatar is set on the third live user in the server's data before the census screen
        // asks for it.
        seedRole().array("liveUsers").get(2).getAsJsonObject().addProperty("imgPath", Uri.fromFile(picture).toString());
        Activity census = census("room1");
        assertEquals(View.VISIBLE, census.findViewById(R.id.lotteryWinnerLl).getVisibility());
        census.findViewById(R.id.lotteryWinnerTv).performClick();
        Intent winners = shadowOf(census).getNextStartedActivity();
        // The winner screen is built from the intent the census screen started, with the same
        // extras.
        Activity activity = Robolectric.buildActivity(AliLiveLotteryWinnerActivity.class, winners).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.winner_listView);
        assertEquals(2, list.getCount());
        View row = list.getChildAt(0);
        // The first row joins prize, nickname, name, phone and WeChat fields in that order.
        assertEquals("一等奖：保温杯 观众3 张三 13800000003 zhangsan03", text(row, R.id.lotteryTitleTv) + " "
                + text(row, R.id.nicknameTv) + " " + text(row, R.id.nameTv) + " " + text(row, R.id.phoneTv)
                + " " + text(row, R.id.wechatTv));
        final View avatar = row.findViewById(R.id.avatarIv);
        // The image loads asynchronously, so the test waits until the view's centre pixel is blue.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Bitmap shown = Bitmap.createBitmap(avatar.getWidth(), avatar.getHeight(), Bitmap.Config.ARGB_8888);
                avatar.draw(new Canvas(shown));
                return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.BLUE;
            }
        });
        // Tapping the second row opens a web page whose address carries that winner's role id,
        // 605.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals("https://" + RuntimeEnvironment.getApplication().getString(R.string.share_domain) + "/personal/index.html?rid=605",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // A room the server does not know: no records, so the entry only toasts.
        Activity none = open("room9");
        // For room9 the server has no records, so the entry toasts and starts nothing.
        none.findViewById(R.id.lotteryWinnerTv).performClick();
        assertEquals("没有观众提交信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
