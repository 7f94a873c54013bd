/*
 * Checks the SweetAlertDialog's two button paths on a Robolectric activity. With listeners set,
 * each button calls its own. With none, a confirm click closes the dialog. Clicks come from
 * performClick on views found by id in the shown dialog.
 */
package com.zenvora.hepi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvora.hepi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SweetAlertDialogTest {

    @Test
    public void buttonsReachTheirListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> clicks = new ArrayList<>();
        // Each setter returns the dialog, so setup is one chain; once a cancel text is set, the
        // cancel button is expected to show.
        SweetAlertDialog dialog = new SweetAlertDialog(activity)
                .setTitleText("Quit?")
                .setContentText("The game is still on")
                .setCancelText("Stay")
                .setConfirmText("Quit")
                .setConfirmClickListener(d -> clicks.add("confirm"))
                .setCancelClickListener(d -> clicks.add("cancel"));
        dialog.show();

        assertEquals("The game is still on", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.cancel_button).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        // The list fixes the order: confirm was clicked before cancel.
        assertEquals(List.of("confirm", "cancel"), clicks);
    }

    @Test
    public void withoutAListenerAButtonClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SweetAlertDialog dialog = new SweetAlertDialog(activity, 1).setContentText("Saved");
        dialog.show();

        dialog.findViewById(R.id.confirm_button).performClick();
        // Moves the main looper's clock one second ahead so tasks posted with a delay run; the
        // idle then runs anything those queued.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
