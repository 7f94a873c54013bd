/*
 * Shows a bottom-anchored report sheet for one user. newInstance packs the nickname, uid, source
 * and sourceKey into the fragment arguments, and onCreate reads them back. initView titles the
 * sheet with the nickname and wires every option to one click listener. Each reason option passes
 * the stored uid, a fixed reason number, source and sourceKey to a ReportPresenter attached in
 * initView, while cancel closes the sheet. submitReport shows a success toast, closes the sheet
 * and notifies the optional ReportListener; onDestroyView drops both presenter and listener, so
 * later clicks and reports reach neither.
 */
package com.zenvora.hepi.modules.gameroom.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.modules.gameroom.presenter.ReportPresenter;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ToastUtils;

public class ReportDialog extends BaseDialogFragment {
    /**
     * These fields must stay non-private because ReportDialog_ViewBinding, in the same package,
     * assigns them directly; they are null until that binding runs.
     */
    TextView tvTitle;
    TextView tvPolitical;
    TextView tvSex;
    TextView tvAd;
    TextView tvHarass;
    TextView tvFraud;
    TextView tvOther;
    TextView tvCancel;

    private String nickname;
    private long uid;
    private int source;
    private String sourceKey;

    private ReportPresenter presenter;
    private ReportListener listener;
    /**
     * Bundle keys shared by newInstance and onCreate; if one side changes its key without the
     * other, onCreate reads defaults (0 or null).
     */
    private static String KEY_NICKNAME = "nickname";
    private static String KEY_UID = "uid";
    private static String KEY_SOURCE = "source";
    private static String KEY_SOURCE_KEY = "source_key";

    /**
     * All four values go into the argument bundle, and onCreate reads them back from getArguments() under the
     * same keys.
     */
    public static ReportDialog newInstance(String nickname, long uid, int source, String sourceKey) {
        ReportDialog dialog = new ReportDialog();
        Bundle args = new Bundle();
        args.putString(KEY_NICKNAME, nickname);
        args.putLong(KEY_UID, uid);
        args.putInt(KEY_SOURCE, source);
        args.putString(KEY_SOURCE_KEY, sourceKey);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is inherited from BaseDialogFragment and is set to the host activity here.
        context = getActivity();
        // setStyle only takes effect before onCreateDialog runs, which is why it is called in
        // onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: uid and source 0, nickname and
        // sourceKey null.
        if (args != null) {
            this.nickname = args.getString(KEY_NICKNAME);
            this.uid = args.getLong(KEY_UID);
            this.source = args.getInt(KEY_SOURCE);
            this.sourceKey = args.getString(KEY_SOURCE_KEY);
        }
    }

    @Nullable
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_report, container, false);
        // Fills the view fields through ReportDialog_ViewBinding; initView dereferences them, so
        // it needs this binding done first.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initView(View view) {
        // String concatenation turns a null nickname into the text "null" after the prefix.
        tvTitle.setText(getString(R.string.profile_dlg_report) + nickname);
        // All seven views share clickListener, which dispatches on the view id.
        tvPolitical.setOnClickListener(clickListener);
        tvSex.setOnClickListener(clickListener);
        tvAd.setOnClickListener(clickListener);
        tvHarass.setOnClickListener(clickListener);
        tvFraud.setOnClickListener(clickListener);
        tvOther.setOnClickListener(clickListener);
        tvCancel.setOnClickListener(clickListener);

        // Until this runs, presenter is null and the reason buttons do nothing.
        presenter = new ReportPresenter();
        presenter.attach(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching and nulling the presenter makes later clicks skip reportUser through their
        // null checks.
        if (presenter != null) {
            presenter.detach();
            presenter = null;
        }

        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // -1 and -2 equal ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT; they are applied
        // in onStart, after onCreateDialog has built the window.
        setSize(-1, -2);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside cancels the sheet; this sheet uses R.style.dlg_bottom_no_anim, where
        // UserProfileDialog uses dlg_bottom_anim.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        // getWindow can return null, so animations and gravity are set only when a window exists.
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_no_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * This class never calls it itself; the listener is notified only after the toast and close,
     * and only if it has not been cleared.
     */
    public void submitReport() {
        ToastUtils.show(getString(R.string.report_success));
        onDestroyDialog();
        if (null != listener) listener.onReported();
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onClicked(View v) {
            // Reason numbers by id: tv_political 1, tv_sex 2, tv_ad 3, tv_harass 4, tv_fraud 5,
            // tv_other 0; any other id does nothing.
            switch (v.getId()) {
                case R.id.tv_political:
                    if (null != presenter)
                        presenter.reportUser(uid, 1, source, sourceKey);
                    break;
                case R.id.tv_sex:
                    if (null != presenter)
                        presenter.reportUser(uid, 2, source, sourceKey);
                    break;
                case R.id.tv_ad:
                    if (null != presenter)
                        presenter.reportUser(uid, 3, source, sourceKey);
                    break;
                case R.id.tv_harass:
                    if (null != presenter)
                        presenter.reportUser(uid, 4, source, sourceKey);
                    break;
                case R.id.tv_fraud:
                    if (null != presenter)
                        presenter.reportUser(uid, 5, source, sourceKey);
                    break;
                case R.id.tv_other:
                    if (null != presenter)
                        presenter.reportUser(uid, 0, source, sourceKey);
                    break;
                // Cancel closes the sheet without reporting or calling the listener.
                case R.id.tv_cancel:
                    onDestroyDialog();
                    break;
            }
        }
    };

    /**
     * Single callback fired by submitReport after the success toast.
     */
    public interface ReportListener{
        void onReported();
    }
    /**
     * The listener is cleared in onDestroyView, so it must be set again if the view is recreated.
     */
    public void setReportListener(ReportListener listener) {
        this.listener = listener;
    }
}
