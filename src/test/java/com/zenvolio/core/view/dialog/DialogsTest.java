/*
 * Checks three dialogs, each shown over an H5Activity that loads about:blank. Buttons that take a
 * listener get the shared counting listener, so a test shows a click arrived by reading the count.
 * Each test builds its own dialog, and one dialog may show only after something loads.
 */
package com.zenvolio.core.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenvolio.app.Backend;
import com.zenvolio.core.R;
import com.zenvolio.core.activity.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * about:blank gives a host activity that needs no page of its own.
     */
    private final Activity activity = Robolectric.buildActivity(H5Activity.class,
            new Intent().putExtra("url", "about:blank")).setup().get();
    /**
     * Counts clicks on any button given the count listener; each test starts with a fresh
     * instance, so at zero.
     */
    private int clicks;

    private final View.OnClickListener count = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks++;
        }
    };

    @Test
    public void collectUserInfoShowsTheRightButtonWithItsListener() {
        CollectUserInfoDialog dialog = new CollectUserInfoDialog(activity);
        dialog.setLeftBtn("稍后", count);
        dialog.show();
        View right = dialog.findViewById(R.id.button2);
        // The right button and its divider stay hidden until a listener is set for it.
        assertEquals(View.GONE, right.getVisibility());
        dialog.setRightBtn(count);
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnDivider).getVisibility());
        ((EditText) dialog.findViewById(R.id.inputOne)).setText(" 张三 ");
        // The typed name is returned without its surrounding spaces.
        assertEquals("张三", dialog.getInputName());
        dialog.findViewById(R.id.button).performClick();
        right.performClick();
        // Both buttons share the count listener, so one click each gives 2.
        assertEquals(2, clicks);
    }

    @Test
    public void moneyToggleFlipsItsIconAndFlag() {
        MoneyPlusEditTextDialog dialog = new MoneyPlusEditTextDialog(activity);
        dialog.setRightBtn(count);
        dialog.show();
        ImageButton setup = (ImageButton) dialog.findViewById(R.id.setup);
        // The flag starts off; each tap flips it and swaps the icon to match.
        assertFalse(dialog.getNoPayForPassword());
        setup.performClick();
        assertTrue(dialog.getNoPayForPassword());
        assertEquals(R.drawable.live_recorder_btn_nopay_checked, shadowOf(setup.getDrawable()).getCreatedFromResId());
        setup.performClick();
        assertFalse(dialog.getNoPayForPassword());
        assertEquals(R.drawable.live_recorder_btn_nopay_unchecked, shadowOf(setup.getDrawable()).getCreatedFromResId());
        // The right button gets the listener given by setRightBtn.
        dialog.findViewById(R.id.button2).performClick();
        assertEquals(1, clicks);
    }

    @Test
    public void signCelebrateShowsItsAnimationFillingTheScreenAndATapCloses() throws Exception {
        SignCelebrateDialog dialog = new SignCelebrateDialog(activity);
        dialog.show();
        // The type is set after show; the window then spans the full width.
        dialog.setType(2);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dialog.getWindow().getAttributes().width);
        final ImageView gif = (ImageView) dialog.findViewById(R.id.gifIv);
        // The animation is loaded asynchronously, so the test waits for the image view to get a
        // drawable.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gif.getDrawable() != null;
            }
        });
        dialog.findViewById(R.id.gifIv).performClick();
        // A tap on the animation closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
