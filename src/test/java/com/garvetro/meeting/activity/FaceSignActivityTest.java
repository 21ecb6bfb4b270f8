/*
 * Opens FaceSignActivity with the meeting extras and checks that a refused face SDK activation
 * ends the screen. The screen finishes with RESULT_ACTIVE_FAILED, shows the failure text in its
 * state view and in a custom toast, and never requests the camera permission.
 */
package com.garvetro.meeting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garvetro.meeting.R;
import com.garvetro.meeting.helper.TipHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Face sign-in as SplashActivity starts it: it stops at the face SDK's refused activation. */
@RunWith(RobolectricTestRunner.class)
public class FaceSignActivityTest {

    @Test
    public void refusedActivationEndsWithTheCodeThatFallsBackToTheSignDialog() throws Exception {
        // TipHelper is initialised with the application so the screen's custom toast can be shown
        // and later found by ShadowToast.
        TipHelper.initToast(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceSignActivity.class)
                .putExtra("EXTRA_MEETING_NAME", "2026年度工作会议")
                .putExtra("EXTRA_MEETING_SUB_NAME", "开幕式")
                .putExtra("EXTRA_MEETING_SIGN_IN_TIME", "2026-12-15 08:30")
                .putExtra("EXTRA_MEETING_ID", 1);
        ActivityController<FaceSignActivity> controller = Robolectric.buildActivity(FaceSignActivity.class, intent).setup();
        FaceSignActivity activity = controller.get();
        // The sub-name extra fills the sub-meeting title view.
        assertEquals("开幕式", ((TextView) activity.findViewById(R.id.tv_sub_meeting_name)).getText().toString());

        // Activation runs on an io thread and reports on the main thread.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(10);
        // Sleeping in real time while idling the main looper lets the worker thread's result be
        // delivered. Ten seconds bounds the wait, and the assertion below reports a timeout.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(FaceSignActivity.RESULT_ACTIVE_FAILED, shadowOf(activity).getResultCode());
        String message = activity.getString(R.string.face_active_failed);
        assertEquals(message, ((TextView) activity.findViewById(R.id.tv_face_state)).getText().toString());
        // showedCustomToast matches the message against the text of the toast view's tv_title.
        assertTrue(ShadowToast.showedCustomToast(message, R.id.tv_title));
        // The screen makes no permission request at all before finishing.
        assertFalse("the camera is never asked for", shadowOf(activity).getLastRequestedPermission() != null);
    }
}
