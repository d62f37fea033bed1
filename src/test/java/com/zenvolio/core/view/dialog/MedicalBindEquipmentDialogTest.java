/*
 * Covers binding a device by scanning: the patient monitor home with a member that has no device,
 * the scanner screen, then the dialog showing the scanned number. It reuses
 * PatientMonitorFragmentTest's start, statics and waitForPage. The scanner screen is built from
 * the intent the home started. Once it finishes, the test waits for the bind dialog and then
 * checks the bind reaches the server.
 */
package com.zenvolio.core.view.dialog;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvolio.app.R;
import com.zenvolio.app.module.medical.activity.BarcodeCaptureActivity;
import com.zenvolio.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.zenvolio.app.module.medical.fragment.PatientMonitorFragmentTest.activity;
import static com.zenvolio.app.module.medical.fragment.PatientMonitorFragmentTest.page;
import static com.zenvolio.app.module.medical.fragment.PatientMonitorFragmentTest.start;
import static com.zenvolio.app.module.medical.fragment.PatientMonitorFragmentTest.waitForPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicalBindEquipmentDialogTest {

    @Test
    public void scannedNumberShowsInTheDialogAndItsBindButtonBinds() throws Exception {
        // The member exists but has an empty device number, so scanning opens the scanner rather
        // than the fill-info form.
        BackendServer server = start("");
        page.findViewById(R.id.scan_btn).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());

        BarcodeCaptureActivity capture = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        // The capture screen's root holds an input at child 0 and a button at child 1; pressing
        // the button with a number finishes the screen.
        ViewGroup camera = (ViewGroup) capture.rootView;
        ((EditText) camera.getChildAt(0)).setText("M300");
        camera.getChildAt(1).performClick();
        assertTrue(capture.isFinishing());

        // The number is handed back to the home, which then shows the bind dialog; it may not be
        // up yet when the scanner finishes.
        waitForDialog();
        MedicalBindEquipmentDialog dialog = (MedicalBindEquipmentDialog) ShadowDialog.getLatestDialog();
        assertEquals("设备编码：M300", ((TextView) dialog.findViewById(R.id.equipment_no_tv)).getText().toString());
        dialog.findViewById(R.id.bind_btn).performClick();
        waitForPage("M300");
        // The server's only member now holds the scanned number, and the page of M300 is loaded.
        assertEquals("M300", server.array("medicalMembers").get(0).getAsJsonObject().get("equipmentNo").getAsString());
    }

    /**
     * Waits until the latest dialog is the bind dialog, not just any dialog.
     */
    private static void waitForDialog() throws Exception {
        com.zenvolio.app.Backend.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof MedicalBindEquipmentDialog;
            }
        });
    }
}
