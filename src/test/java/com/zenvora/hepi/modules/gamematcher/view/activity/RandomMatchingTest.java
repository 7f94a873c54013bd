/*
 * Exercises the random matching screen: its panels, starting past the face check, the waiting
 * timer, cancel, and a match found on the server that opens the room. row lays out a RecyclerView
 * at a fixed 1080x1600 so its view holders exist. startPastTheFaceCheck presses start and calls a
 * BeautyDebugView's private listener by reflection. panel waits past the screen's click debounce
 * and returns the dialog tagged "Beauty". The second test adds a front camera at 270 degrees, then
 * reads the render's private int fields by reflection to check its preview and frame sizes.
 */
package com.zenvora.hepi.modules.gamematcher.view.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvora.hepi.AppRun;
import com.zenvora.hepi.camera.CameraManager;
import com.zenvora.hepi.R;
import com.zenvora.hepi.modules.gamematcher.utils.BeautyDebugView;
import com.zenvora.hepi.modules.gameroom.GameStatusManager;
import com.zenvora.hepi.server.MatchApi;
import com.zenvora.hepi.server.StandInServer;
import com.zenvora.hepi.server.Store;
import com.zenvora.hepi.thirdparty.sensetime.SensetimeCameraRender;
import com.zenvora.hepi.util.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J07: random matching from the main screen: the panels, the face check, waiting, cancel, a found match. */
@RunWith(RobolectricTestRunner.class)
public class RandomMatchingTest {

    /** The panel's list laid out, and its row at the position. */
    static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only during layout, so without the measure and layout the view
        // holder lookup would find nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Presses start on the matching screen and passes the face check, as the detector would (the licence keeps it from running here). */
    static void startPastTheFaceCheck(RandomMatchingActivity match) throws Exception {
        match.findViewById(R.id.match_tv_start).performClick();
        ViewGroup content = match.findViewById(android.R.id.content);
        // Every BeautyDebugView among the content's children gets its listener called; the
        // listener field is private, hence setAccessible.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof BeautyDebugView) {
                Field listener = BeautyDebugView.class.getDeclaredField("listener");
                listener.setAccessible(true);
                ((BeautyDebugView.BeautyDebugListener) listener.get(content.getChildAt(i))).onPositionReady();
            }
        }
    }

    private static int seconds(String shown) {
        // Reads the last two characters as seconds, so "…00:07" gives 7; this is only correct
        // below a minute.
        return Integer.parseInt(shown.substring(shown.length() - 2));
    }

    private static DialogFragment panel(RandomMatchingActivity match, int button) throws InterruptedException {
        // The debounce uses real time, so idling the looper would not get past it; a real sleep is
        // needed.
        Thread.sleep(1100); // past the screen's click debounce (wall-clock time)
        match.findViewById(button).performClick();
        AppRun.await("the panel", () -> match.getSupportFragmentManager().findFragmentByTag("Beauty") != null);
        return (DialogFragment) match.getSupportFragmentManager().findFragmentByTag("Beauty");
    }

    @Test
    public void panelsThenWaitingWithItsTimerCancelAndAFoundMatchOpensTheRoom() throws Exception {
        GameStatusManager.getInstance().setLocalStatus(-1); // none left from an earlier test
        StandInServer server = AppRun.server();
        AppRun.login("Matcher");
        // With no beauty bean, the selections below start from nothing, so the checks see only
        // what this test picked.
        UserSession.getInstance().setBeautyBean(null); // no filter or sticker picked yet
        AppRun.launch().findViewById(R.id.main_btn_random_match).performClick();
        RandomMatchingActivity match = (RandomMatchingActivity) AppRun.next();

        // Tapping the first visit's notice opens the same "Beauty" dialog with the beauty radio
        // shown.
        match.findViewById(R.id.notify_tv_beauty).performClick(); // the first visit's notice
        AppRun.await("the beauty panel", () -> match.getSupportFragmentManager().findFragmentByTag("Beauty") != null);
        assertEquals(View.VISIBLE, ((DialogFragment) match.getSupportFragmentManager().findFragmentByTag("Beauty"))
                .getDialog().findViewById(R.id.beauty_radio_beauty).getVisibility());
        View filters = panel(match, R.id.match_tv_filter).getDialog().findViewById(R.id.rv_beauty_control);
        // Filter row 1 sets a non-empty filter, and sticker row 0 below sets a path ending in
        // .zip.
        row((RecyclerView) filters, 1).performClick();
        assertFalse(UserSession.getInstance().getBeautyBean().getmSelectFilter().isEmpty());
        View stickers = panel(match, R.id.match_tv_prop).getDialog().findViewById(R.id.rv_beauty_control);
        row((RecyclerView) stickers, 0).performClick();
        assertTrue(UserSession.getInstance().getBeautyBean().getSelectProp().endsWith(".zip"));
        // The exercise button opens the same tagged panel with the emoji exercise radio shown.
        assertEquals(View.VISIBLE, panel(match, R.id.match_tv_exercise).getDialog()
                .findViewById(R.id.beauty_radio_emoji_exercise).getVisibility());

        TextView start = match.findViewById(R.id.match_tv_start);
        Thread.sleep(1100);
        startPastTheFaceCheck(match);
        // Status 3 is the value the game status manager holds while the screen waits for a match.
        AppRun.await("waiting", () -> GameStatusManager.getInstance().getCurStatus() == 3);
        String shown = start.getText().toString(); // the leader's button counts the seconds waited
        // The "00:0" prefix of the formatted cancel text means fewer than ten seconds have passed.
        assertTrue(shown, shown.startsWith(match.getString(R.string.activity_matching_cancel_time, "00:0")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time add exactly two to the timer; for example, a label read as 3
        // must now read 5.
        assertEquals(seconds(shown) + 2, seconds(start.getText().toString()));

        Thread.sleep(1100);
        // During waiting the start button is the cancel button; afterwards its text returns to
        // start play and the status is 1.
        start.performClick(); // cancels
        AppRun.await("the cancel", () -> match.getString(R.string.activity_match_random_start_play).equals(start.getText().toString()));
        assertEquals(1, GameStatusManager.getInstance().getCurStatus());

        Thread.sleep(1100);
        startPastTheFaceCheck(match);
        AppRun.await("waiting again", () -> GameStatusManager.getInstance().getCurStatus() == 3);
        Store.Account other = AppRun.server().store().createAccount("m" + System.nanoTime(), Store.md5("secret1"));
        // A second account starts matching without a team, and the server pairs it with the
        // waiting user.
        MatchApi.startMatch(server, other, null);
        AppRun.await("the room", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent room = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(room.getComponent().getClassName().endsWith(".RoomActivity"));
        assertEquals(1, room.getIntExtra("roomType", 0));
        // The room intent carries room type 1, the screen's own match start time, and room info
        // naming the other account's uid and a channel id prefix.
        assertEquals(match.getMatchStartTime(), room.getLongExtra("matchTime", 0));
        assertTrue(room.getStringExtra("roomInfo").contains("\"uid\":" + other.uid));
        assertTrue(room.getStringExtra("roomInfo").contains("\"channelId\":\"hepi-room-"));
        match.finish(); // the found-match router looks for an open matching screen
    }

    @Test
    public void theCameraGivesTheRenderItsPreviewSizeAndSensorOrientation() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Registers a front camera at index 0 with a sensor orientation of 270 degrees.
        ShadowCamera.addCameraInfo(0, front);
        AppRun.login("Viewer");
        RandomMatchingActivity match = (RandomMatchingActivity) AppRun.start(
                new Intent(RuntimeEnvironment.getApplication(), RandomMatchingActivity.class));
        SensetimeCameraRender render = (SensetimeCameraRender) ((ViewGroup) match.findViewById(R.id.camera_container)).getChildAt(0);
        // Calls onSurfaceChanged by hand with a 1080x1920 size and no GL context.
        render.onSurfaceChanged(null, 1080, 1920); // as the render's GL thread does once its surface has a size
        // frameSize is still 0 until the render has a preview size, so a positive value means the
        // camera is set up.
        AppRun.await("the camera", () -> field(render, "frameSize") > 0);
        Camera.Size preview = Camera.open(0).getParameters().getPreviewSize();
        assertEquals(preview.width, field(render, "previewWidth"));
        assertEquals(preview.height, field(render, "previewHeight"));
        // The frame size is width times height times 3/2; for example, 640x480 gives 460800.
        assertEquals(preview.width * preview.height * 3 / 2, field(render, "frameSize"));
        assertEquals(270, CameraManager.getInstance().getCachedValue()); // the angle the render rotates by
        match.finish();
    }

    private static int field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so the field must be
            // declared there and not in a superclass.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(owner);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an unchecked exception, which lets the helper be used
            // inside an await lambda.
            throw new IllegalStateException(e);
        }
    }
}
