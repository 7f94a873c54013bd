/*
 * A compound view that inflates view_subscribe_button into itself and shows a reservation state
 * chosen by an int code. The one- and two-argument constructors chain to the three-argument one,
 * which inflates the layout and then binds mTvContent and mSubscribeBg. setStatus dereferences
 * both fields, so it depends on that binding having succeeded.
 */
package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;

public class SubscribeButton extends LinearLayout {

    public TextView mTvContent;
    public RelativeLayout mSubscribeBg;

    /**
     * Codes 2, 1 and 0 make the view visible and set its background, text colour and label, and -1
     * hides it; any other value leaves the view as it is. Code 1 is the only visible state that
     * does not call setEnabled(true), so it keeps whatever enabled flag was set earlier.
     */
    public void setStatus(int status) {
        if (status == 2) {     // 相互预约
            setVisibility(VISIBLE);
            mSubscribeBg.setBackgroundResource(R.drawable.btn_subscribe_already_bg);
            mTvContent.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.normal_black));
            mTvContent.setText(R.string.view_subscribe_each);
            setEnabled(true);
        } else if (status == 1) {   // 已预约单方
            setVisibility(VISIBLE);
            mSubscribeBg.setBackgroundResource(R.drawable.btn_subscribe_already_bg);
            mTvContent.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.normal_black));
            mTvContent.setText(R.string.view_subscribe_ready);
        } else if (status == 0) {   // 未被预约
            setVisibility(VISIBLE);
            mSubscribeBg.setBackgroundResource(R.drawable.bg_system_more);
            // This state uses a single colour, while the other states use a colour state list that
            // can vary with the view's state.
            mTvContent.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            mTvContent.setText(R.string.view_subscribe);
            setEnabled(true);
        } else if (status == -1) {   // 不展示
            setVisibility(GONE);
        }
    }

    public SubscribeButton(Context context) {
        this(context, null);
    }

    public SubscribeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubscribeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_subscribe_button, this, true);
        ButterKnife.bind(this);
    }
}
