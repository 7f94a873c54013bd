/*
 * Runs a two-step newcomer guide in which isFirstStep is the only state. updateGuideView reads
 * that flag to choose the title, the hint, whether the skip view is visible, and the "1/2" or
 * "2/2" counter. The complete button moves from step one to step two, and a second tap closes the
 * guide. The skip view is only visible in step one, where it closes the guide at once. Closing
 * posts BusEvent(11, true), the same event RegistActivity posts for a returning user, and then
 * finishes the activity. The views are null until ButterKnife.bind runs in initView, and initData
 * dereferences them.
 */
package com.zenvora.hepi.modules.login.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseActivity;
import com.zenvora.hepi.bus.BusEvent;
import com.zenvora.hepi.bus.RxBusUtils;
import com.zenvora.hepi.util.DebouncedClickListener;

public class NewcomerGuideActivity extends BaseActivity {

    /**
     * True while step one is shown. The first complete tap sets it to false, and onRelease sets it
     * back to true.
     */
    private boolean isFirstStep = true;

    /**
     * These four fields are assigned by NewcomerGuideActivity_ViewBinding, so they cannot be
     * private.
     */
    public TextView mGuideComplete;

    public TextView mGuideJump;

    public TextView mGuideHint;

    public TextView mGuideTitle;

    @Override
    public void initView() {
        setContentView(R.layout.activity_newcomer_guide);
        ButterKnife.bind(this);
    }

    @Override
    public void onRelease() {
        isFirstStep = true;
    }

    /**
     * One listener serves both buttons and branches on the id of the clicked view.
     */
    private DebouncedClickListener guideClickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.user_guide_tv_complete:
                    if (isFirstStep) {
                        isFirstStep = false;
                        // Repaints the views so that step two's texts show and the skip view is
                        // hidden.
                        updateGuideView();
                    } else {
                        finishGuide();
                    }
                    break;

                case R.id.user_guide_tv_jump:
                    finishGuide();
                    break;
            }
        }
    };

    public void finishGuide() {
        RxBusUtils.post2(new BusEvent(11, true));
        finish();
    }

    @Override
    public void initData() {
        // Paints step one before the listeners are attached, so the first tap always sees the
        // step-one views.
        updateGuideView();
        mGuideComplete.setOnClickListener(guideClickListener);
        mGuideJump.setOnClickListener(guideClickListener);
    }

    private void updateGuideView() {
        mGuideJump.setVisibility(isFirstStep ? View.VISIBLE : View.GONE);
        mGuideTitle.setText(isFirstStep ? R.string.str_new_comer_guide_hint_title : R.string.str_new_comer_guide_make_friends);
        mGuideHint.setText(isFirstStep ? R.string.str_new_comer_guide_hint : R.string.str_new_comer_guide_hint_2);
        String desc = String.format(getString(R.string.str_new_comer_guide_complete), isFirstStep ? "1/2" : "2/2");
        mGuideComplete.setText(desc);
    }
}
