/*
 * Centered update prompt that shows a title and description from its arguments, with a start
 * button and a close button that is visible only for type 0. Clicks go to an UpdateListener set by
 * the host: close calls onCancel and then closes the dialog, while start checks the network and
 * calls onConfirm, leaving the dialog open. Touches outside never dismiss it.
 */
package com.zenvora.hepi.modules.versionupdate;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;

public class VersionUpdateDialog extends BaseDialogFragment {

    TextView updateTvTitle;

    TextView updateTvDesc;

    ScrollView updateSv;

    TextView updateTvStart;

    FrameLayout updateFlContent;

    ImageView updateIvClose;

    private String updateTitle;

    private String updateContent;

    /**
     * 0 means the close button is shown; any other value hides it.
     */
    private int updateType;

    private  UpdateListener listener;

    /**
     * Title, content and type go under update_title, update_content and update_type, which
     * onCreate reads back.
     */
    public static VersionUpdateDialog newInstance(String title,String content,int type)
    {
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("update_title",title);
        bundle.putString("update_content",content);
        bundle.putInt("update_type",type);
        versionUpdateDialog.setArguments(bundle);
        return versionUpdateDialog;
    }


    @Override
    public void initView(View view) {
        // When offline, this returns before the texts are set and the listeners attached, so the
        // text views keep their layout defaults and neither button responds.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(R.string.s_no_available_network);
            return;
        }
        updateTvTitle.setText(updateTitle);
        updateTvDesc.setText(updateContent);
        updateTvStart.setOnClickListener(clickListener);
        updateIvClose.setOnClickListener(clickListener);
        if (updateType==0)
        {
            updateIvClose.setVisibility(View.VISIBLE);
        }else {
            updateIvClose.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null)
        {
            updateTitle = bundle.getString("update_title");
            updateContent = bundle.getString("update_content");
            // Missing keys give null strings and type 0, which shows the close button.
            updateType = bundle.getInt("update_type");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 300 dp wide, with height fitted to content; reapplied on every resume.
        setSize(ScreenUtils.dpToPx(300.0F),ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_update_version,container,false);
        ButterKnife.bind(this,view);
        return view;
    }



    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            switch (v.getId()) {
                case R.id.update_iv_close:
                    if (listener != null) {
                        listener.onCancel();
                    }
                    // The dialog closes after the listener runs, whether or not a listener is set.
                    onDestroyDialog();
                    break;
                case R.id.update_tv_start:
                    // Start is gated on connectivity, and the dialog stays open after onConfirm.
                    if (!NetworkMonitor.getInstance().isConnected()) {
                        ToastUtils.show(context.getString(R.string.s_no_available_network));
                        return;
                    }
                    if (null != listener) {
                        listener.onConfirm();
                    }
                    break;
            }
        }
    };

    /**
     * 监听器
     *
     */
    public interface UpdateListener {
        void onCancel();

        void onConfirm();
    }

    /**
     * A listener must be set before a click to have effect; without one, close only closes the
     * dialog and start does nothing beyond the network check.
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_dialog);
            window.setGravity(Gravity.CENTER);
        }
        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
