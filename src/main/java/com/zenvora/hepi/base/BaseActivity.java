/*
 * Base screen class. onCreate closes any activity other than MainActivity that is being recreated
 * from saved state, and otherwise runs initView and then initData. Both onPause and onDestroy call
 * finishOnce, which runs onRelease at most once, the first time the activity is found finishing.
 * Results for request codes 2011, 2012 and 69 are passed on to GalleryHelper.
 */
package com.zenvora.hepi.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvora.hepi.gallery.GalleryHelper;
import com.zenvora.hepi.util.LogUtils;

public abstract class BaseActivity extends AppCompatActivity {

    protected final String className = getClass().getSimpleName();
    /**
     * Set once onRelease has run, so a later onPause or onDestroy call returns early.
     */
    protected boolean finishHandled;

    public void finishOnce() {
        if (finishHandled) {
            return;
        }
        // A plain pause leaves the flag unset, so a later call can still release the activity.
        if (isFinishing()) {
            finishHandled = true;
            onRelease();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2011 || requestCode == 2012
                || requestCode == 69) {
            GalleryHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public abstract void onRelease();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the main activity may be restored from saved state
        if (!this.className.equals("MainActivity") && savedInstanceState != null) {
            // Returning here means initView and initData are never called for the discarded
            // instance.
            finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finishOnce();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finishOnce();
    }

    public void closeH5() {
        LogUtils.log(this.className, "closeH5");
    }

    public abstract void initView();

    public abstract void initData();
}
