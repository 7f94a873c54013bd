package com.zenvora.hepi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvora.hepi.R;

/**
 * Stands in for a list or page that has nothing to show. setState takes the screens' state codes:
 * 1 loading (a spinner), 3 no network, 4 nothing loaded, 5 login needed (a message and a retry
 * button), 6 empty (the picture and text given to setEmptyContent). It never changes its own
 * visibility; the screen does that.
 */
public class EmptyLoadingView extends LinearLayout {

    private final ProgressBar progressBar;
    private final ImageView ivContent;
    private final TextView tvContent;
    private final Button btnRetry;
    private String emptyText;
    private int emptyIcon = R.drawable.empty_error;

    public EmptyLoadingView(Context context) {
        this(context, null);
    }

    public EmptyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        ivContent = new ImageView(context);
        tvContent = new TextView(context);
        tvContent.setGravity(Gravity.CENTER);
        tvContent.setTextColor(context.getResources().getColor(R.color.dim_grey));
        btnRetry = new Button(context);
        btnRetry.setText(R.string.empty_retry);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(ivContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(tvContent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(btnRetry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        emptyText = context.getString(R.string.empty_no_data);
        setState(1);
    }

    public void setState(int state) {
        progressBar.setVisibility(state == 1 ? VISIBLE : GONE);
        ivContent.setVisibility(state >= 3 ? VISIBLE : GONE);
        tvContent.setVisibility(state >= 3 ? VISIBLE : GONE);
        btnRetry.setVisibility(state >= 3 && state <= 5 ? VISIBLE : GONE);
        switch (state) {
            case 3:
                ivContent.setImageResource(R.drawable.empty_error);
                tvContent.setText(R.string.s_no_available_network);
                break;
            case 4:
                ivContent.setImageResource(R.drawable.empty_error);
                tvContent.setText(R.string.empty_load_failed);
                break;
            case 5:
                ivContent.setImageResource(R.drawable.empty_error);
                tvContent.setText(R.string.empty_need_login);
                break;
            case 6:
                ivContent.setImageResource(emptyIcon);
                tvContent.setText(emptyText);
                break;
            default:
                break;
        }
    }

    /**
     * The text and picture state 6 shows; takes effect at the next setState(6).
     */
    public void setEmptyContent(String text, int iconRes) {
        emptyText = text;
        emptyIcon = iconRes;
    }

    /**
     * Moves the picture and text down from the top, in pixels, and stops centring them vertically.
     */
    public void setContentTopMargin(int topMargin) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(getPaddingLeft(), topMargin, getPaddingRight(), getPaddingBottom());
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        btnRetry.setOnClickListener(listener);
    }
}
