/*
 * Frame that shows a rating image and a combo number from layout_frame_score. showBatterAndScore
 * makes it visible and updates both views; hide sets it to GONE.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.tricks.common.ComboNumView;

public class MatchFrameLayout extends FrameLayout {

    public ComboNumView mScoreCombo;
    public ImageView mBatterType;

    private LayoutInflater inflater;

    public MatchFrameLayout(Context context) {
        this(context, null);
    }

    public MatchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        initViews();
    }

    private void initViews() {
        View view = inflater.inflate(R.layout.layout_frame_score, this);
        // inflate with a non-null root attaches and returns this frame, so ButterKnife binds this
        // instance through MatchFrameLayout_ViewBinding, filling mScoreCombo and mBatterType.
        ButterKnife.bind(view);
    }

    public void showBatterAndScore(int batterType, int count) {

        // Returns without change while the views are unbound.
        if (mBatterType == null) {
            return;
        }

        if (getVisibility() == GONE) {
            setVisibility(VISIBLE);
        }

        // batterType is a drawable resource id; 0 or less keeps the previous image.
        if (batterType > 0) {
            mBatterType.setImageResource(batterType);
        }
        mScoreCombo.setComboNum(1, count);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        inflater = null;
    }

    public void hide() {
        setVisibility(GONE);
    }
}
