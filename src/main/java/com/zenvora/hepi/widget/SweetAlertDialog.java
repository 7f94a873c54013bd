/*
 * A modal alert dialog with an optional title, a message, confirm and cancel buttons, and, for
 * type 2, an SVGA loading animation. Each setter stores its value in a field and also applies it
 * to the view if the view exists, and onCreate replays the stored values after inflating, so the
 * chained setters work before or after the dialog is shown. cancel and dismissWithAnimation play
 * the hide animation, and only when it ends does the dialog call the real Dialog cancel or
 * dismiss, as chosen by cancelOnDismiss. A button click goes to its registered listener, or closes
 * the dialog when no listener is set.
 */
package com.zenvora.hepi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.hepi.R;

public class SweetAlertDialog extends Dialog implements
        View.OnClickListener {
    private View contentView;
    private View cutLineView;
    private TextView titleText;
    private TextView contentText;
    private Button confirmButton;
    private Button cancelButton;
    private SVGAImageView svgaImage;
    private Context context;

    /**
     * Tracks whether the cancel button is shown, not whether the Dialog can be cancelled.
     */
    private boolean cancelable;
    private boolean contentVisible;
    private String title;
    private CharSequence content;
    private String cancelText;
    private String confirmText;

    /**
     * 1 selects the no-title layout, 2 the loading layout with the SVGA image, and any other value
     * the normal layout.
     */
    private int type;
    private Drawable cancelIcon;
    private Drawable confirmIcon;

    private AnimationSet showAnimation;
    private AnimationSet hideAnimation;
    private OnButtonClickListener confirmListener;
    private OnButtonClickListener cancelListener;
    private Animation alphaAnimation;
    /**
     * Set by startDismissAnimation; tells the hide-animation listener whether to finish with
     * cancel (true) or dismiss (false).
     */
    private boolean cancelOnDismiss;

    public SweetAlertDialog(Context context) {
        this(context, 0);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context, R.style.alert_dialog);
        this.context = context;
        // The back key cancels the dialog through the animated cancel override, but a touch
        // outside the window does not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        this.type = type;
        showAnimation = (AnimationSet) AnimationLoader.loadAnimation(
                getContext(), R.anim.sweetalert_modal_in);
        hideAnimation = (AnimationSet) AnimationLoader.loadAnimation(
                getContext(), R.anim.sweetalert_modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden so it does not reappear once the animation stops, and the
                // real close is posted so it runs after this callback returns.
                contentView.setVisibility(View.GONE);
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelOnDismiss) {
                            // Calling super skips this class's cancel override, which would
                            // otherwise start the hide animation again.
                            SweetAlertDialog.super.cancel();
                        } else {
                            SweetAlertDialog.super.dismiss();
                        }
                    }
                });
            }
        });
        // Fades the whole window out while the dialog is closing
        alphaAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // interpolatedTime runs from 0 to 1, so alpha goes from 1 to 0; at 0.5, for
                // example, the window is half transparent.
                params.alpha = 1.0f - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };
        alphaAnimation.setDuration(120);
    }

    @Override
    public void cancel() {
        // Back presses and other cancel calls animate out first and end in the real cancel, so a
        // cancel listener is still notified.
        startDismissAnimation(true);
    }

    @Override
    public void onClick(View v) {
        // A registered listener replaces the default close entirely, so it has to close the dialog
        // itself, for example with dismissWithAnimation.
        if (v.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onButtonClick(this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onButtonClick(this);
            } else {
                dismissWithAnimation();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (type == 1) {
            super.setContentView(R.layout.dialog_sweetalert_notitle);
        } else if (type == 2) {
            super.setContentView(R.layout.dialog_sweetalert_loading);
        } else {
            super.setContentView(R.layout.dialog_sweetalert_narmal);
        }
        // The content frame is the view that the show and hide animations move.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        titleText = this.findViewById(R.id.title_text);
        contentText = this.findViewById(R.id.content_text);
        confirmButton = this.findViewById(R.id.confirm_button);
        cancelButton = this.findViewById(R.id.cancel_button);
        cutLineView = this.findViewById(R.id.view_cut_line);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Replays the values given to setters before onCreate, when the views did not exist yet.
        setTitleText(title);
        setContentText(content);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        if (type == 2) {
            svgaImage = findViewById(R.id.iv_svg);
            loadLoadingAnimation();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (svgaImage != null) {
            svgaImage.clearAnimation();
            svgaImage = null;
        }
        cancelListener = null;
        confirmListener = null;
        dismiss();
    }

    @Override
    protected void onStart() {
        // Plays the entry animation on the content frame each time the dialog starts.
        contentView.startAnimation(showAnimation);
    }

    private void loadLoadingAnimation() {
        SVGAParser svgaParser = new SVGAParser(context);
        svgaParser.decodeFromAssets("loading.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                // svgaImage is set to null in onDetachedFromWindow, so a decode that finishes
                // after the dialog has left the window stops here.
                if (svgaImage == null) {
                    return;
                }
                SVGADrawable drawable = new SVGADrawable(videoItem);
                svgaImage.setImageDrawable(drawable);
                svgaImage.startAnimation();
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        title = text;
        if (titleText == null) {
            return this;
        }
        // Only null hides the title; an empty string still shows an empty title view.
        if (title != null) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(title);
        } else {
            titleText.setVisibility(View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setContentText(CharSequence text) {
        content = text;
        if (contentText != null) {
            // Unlike the title, an empty message hides the message view as well as a null one.
            if (content != null && content.length() > 0) {
                setContentVisible(true);
                contentText.setText(content);
            } else {
                setContentVisible(false);
            }
        }
        return this;
    }

    public SweetAlertDialog setContentVisible(boolean visible) {
        contentVisible = visible;
        if (contentText != null) {
            contentText.setVisibility(
                    contentVisible ? View.VISIBLE : View.GONE
            );
        }
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        // A null text leaves the screen as it is, so a cancel button shown earlier stays visible;
        // non-null text also shows the button and the divider.
        if (cancelButton != null && cancelText != null) {
            setCancelVisible(true);
            cancelButton.setText(cancelText);
            if (cancelIcon != null) {
                ViewCompat.setBackground(cancelButton, cancelIcon);
            }
        }
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        // This never changes the confirm button's visibility, which stays as the layout defines
        // it.
        if (confirmButton != null && confirmText != null) {
            confirmButton.setText(confirmText);
            if (confirmIcon != null) {
                ViewCompat.setBackground(confirmButton, confirmIcon);
            }
        }
        return this;
    }

    private void startDismissAnimation(boolean cancelByUser) {
        cancelOnDismiss = cancelByUser;
        // Both views are set only in onCreate, so this needs the dialog to have been created; the
        // confirm button's animation drives the window fade, and the content frame's hide
        // animation closes the dialog when it ends.
        confirmButton.startAnimation(alphaAnimation);
        contentView.startAnimation(hideAnimation);
    }

    public SweetAlertDialog setCancelVisible(boolean visible) {
        cancelable = visible;
        if (cancelButton != null) {
            cancelButton.setVisibility(
                    cancelable ? View.VISIBLE : View.GONE);
        }
        if (cutLineView != null) {
            // The divider between the buttons is shown only together with the cancel button.
            cutLineView.setVisibility(!cancelable ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnButtonClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnButtonClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * Same animated close as cancel, but it ends with dismiss, so no cancel listener is notified.
     */
    public void dismissWithAnimation() {
        startDismissAnimation(false);
    }

    public interface OnButtonClickListener {
        void onButtonClick(SweetAlertDialog sweetAlertDialog);
    }
}
