/*
 * Loading screen for a game's resources: it shows the game name, a percentage text and a progress
 * bar from view_material_loading. It reads the context and playInfo fields of ResourceLoadView.
 * resetState and onProgress update the views, and layoutAt places the view over a given rectangle
 * inside a RelativeLayout parent.
 */
package com.zenvora.hepi.tricks.facialexpression.View;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.bean.PlayViewPoint;
import com.zenvora.hepi.bean.socket.PlayInfoBean;
import com.zenvora.hepi.tricks.Base.LoadingCallback;
import com.zenvora.hepi.tricks.common.ResourceLoadView;
import com.zenvora.hepi.util.LogUtils;

public class MaterialLoadingView extends ResourceLoadView {


    public TextView tvTitle;
    public TextView tvLoadig;
    public ProgressBar mProgressBar;

    private static final String TAG2 = MaterialLoadingView.class.getSimpleName();


    public MaterialLoadingView(Context context, PlayInfoBean playInfo, LoadingCallback callback) {
        super(context, null, playInfo, callback);
        // Inflates and binds right after the superclass constructor, so the view fields are set
        // from then on.
        getActivity();

    }

    private void getActivity() {
        LogUtils.log(TAG2, "init ");
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this root returns this view, so ButterKnife binds it through
        // MaterialLoadingView_ViewBinding.
        View view = inflater.inflate(R.layout.view_material_loading, this);
        ButterKnife.bind(view, this);
    }

    public void layoutAt(PlayViewPoint viewPoint) {
        // A null point keeps the current layout params.
        if (viewPoint == null) {
            return;
        }
        // Size comes from the point's width and height. The view is pinned to the parent's
        // top-left corner and moved by the margins, e.g. left 100 and top 50 put its corner at
        // (100, 50).
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) viewPoint.getWidth(), (int) viewPoint.getHeight());
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = viewPoint.getLeft();
        params.topMargin = viewPoint.getTop();
        setLayoutParams(params);
    }


    @Override
    public void resetState() {
        // Updates are skipped while context is null.
        if (context != null) {
            tvTitle.setText(playInfo.getGame().getName());
            // Shows 0 in the loading_progress text; the progress bar is left as it is.
            tvLoadig.setText(context.getString(R.string.loading_progress, 0));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.log(TAG2, " onAttachedToWindow = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.log(TAG2, " onDetachedFromWindow = ");
    }

    @Override
    public void onProgress(int progress) {
        if (context != null) {
            // The same progress value feeds both the text and the bar.
            tvLoadig.setText(context.getString(R.string.loading_progress, progress));
            mProgressBar.setProgress(progress);
        }
    }

}
