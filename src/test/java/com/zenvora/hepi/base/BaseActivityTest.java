/*
 * Robolectric tests of BaseActivity's lifecycle hooks, driven through a subclass that counts calls
 * to onRelease and initView. One test expects initView once at setup, no release on a plain pause
 * and resume, and exactly one release when the activity finishes and is destroyed. The other
 * expects an activity created from a saved-state Bundle to finish without making its views.
 */
package com.zenvora.hepi.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class CountingActivity extends BaseActivity {
        int released;
        int viewsMade;

        @Override
        public void onRelease() {
            released++;
        }

        @Override
        public void initView() {
            viewsMade++;
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void releasesOnceAndOnlyWhenFinishing() {
        // setup() drives create, start and resume, so initView should already have run once.
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class).setup();
        CountingActivity activity = controller.get();
        assertEquals(1, activity.viewsMade);

        controller.pause().resume();
        assertEquals("a plain pause keeps the activity", 0, activity.released);

        // finish() comes before the teardown, so isFinishing is true while the activity pauses,
        // stops and is destroyed.
        activity.finish();
        controller.pause().stop().destroy();
        assertEquals(1, activity.released);
    }

    @Test
    public void onlyTheMainActivityIsRestored() {
        // A non-null Bundle makes the create look like a restore from saved state.
        ActivityController<CountingActivity> controller = Robolectric.buildActivity(CountingActivity.class)
                .create(new android.os.Bundle());
        assertEquals(0, controller.get().viewsMade);
        assertEquals(true, controller.get().isFinishing());
    }
}
