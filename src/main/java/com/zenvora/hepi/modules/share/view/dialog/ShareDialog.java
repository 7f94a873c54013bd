/*
 * Bottom-anchored share sheet with three buttons, each asking a ShareDialogPresenter for share
 * data using the content type and target from the fragment arguments plus a per-button channel
 * number. newInstance packs the inputs into arguments and onCreate unpacks them into fields.
 * createView inflates and binds the views, and initView attaches the presenter and wires the
 * buttons only when the network is connected. share() fills any blank field of the given data with
 * the argument values, hands it to ShareUtil and closes the dialog. The presenter is detached and
 * cleared in onDestroyView, after which clicks do nothing.
 */
package com.zenvora.hepi.modules.share.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.net.NetworkMonitor;
import com.zenvora.hepi.bean.ShareBean;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.presenter.share.ShareDialogPresenter;
import com.zenvora.hepi.share.util.ShareUtil;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.util.ToastUtils;

/**
 * 类说明 ：分享
 */
public class ShareDialog extends BaseDialogFragment{

    /**
     * These three row views are filled by ShareDialog_ViewBinding when ButterKnife.bind runs in
     * createView, and are null before then.
     */
    RelativeLayout shareRlQq;

    RelativeLayout shareRlWechat;

    RelativeLayout shareRlCopy;

    private ShareDialogPresenter presenter;

    /**
     * Content type from the "type" argument; it stays 1 only when the dialog has no arguments, and
     * it is the first argument of every loadShareData call.
     */
    private int shareType=1;

    /**
     * Passed unchanged to every loadShareData call.
     */
    private String target = "";

    /**
     * Title, url, content and thumbnail are fallbacks read in onCreate; share() copies them into
     * any field of the data that is blank.
     */
    private String title="";

    private String url="";

    private String content="";

    private String thumbnail="";

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume: full screen width and a fixed 112 dp height, converted to
        // pixels for the current density.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(112.0F));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Tapping outside dismisses the sheet; the window is anchored to the bottom and uses the
        // dlg_bottom_anim animation style.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    /**
     * The thumbnail goes under the key "thub", which onCreate reads back into thumbnail, so the
     * keys here and in onCreate must stay in step.
     */
    public static ShareDialog newInstance(int type,String target,String title,String url,String content,String thub)
    {
        ShareDialog shareDialog = new ShareDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("target",target);
        bundle.putString("title",title);
        bundle.putString("url", url);
        bundle.putString("content",content);
        bundle.putString("thub",thub);
        shareDialog.setArguments(bundle);
        return shareDialog;
    }

    @Override
    public void initView(View view) {
        // When offline, this returns before the presenter is created and before any listener is
        // set, so the three rows have no click handling.
        if (!NetworkMonitor.getInstance().isConnected()) {
            ToastUtils.show(R.string.s_no_available_network);
            return;
        }
        presenter = new ShareDialogPresenter();
        presenter.attach(this);
        shareRlQq.setOnClickListener(clickListener);
        shareRlWechat.setOnClickListener(clickListener);
        shareRlCopy.setOnClickListener(clickListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle!=null)
        {
            // getInt gives 0 if "type" is absent, while the string reads fall back to empty
            // strings rather than null.
            shareType =bundle.getInt("type");
            target=bundle.getString("target","");
            title = bundle.getString("title","");
            url=bundle.getString("url","");
            content = bundle.getString("content","");
            thumbnail = bundle.getString("thub","");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dlg_share,container,false);
        // Fills shareRlQq, shareRlWechat and shareRlCopy through ShareDialog_ViewBinding.
        ButterKnife.bind(this,view);
        return view;
    }

    DebouncedClickListener clickListener = new DebouncedClickListener() {

        @Override
        public void onClicked(View v) {
            // Connectivity is checked again on each click, since it may have changed after
            // initView ran.
            if (!NetworkMonitor.getInstance().isConnected()) {
                ToastUtils.show(context.getString(R.string.s_no_available_network));
                return;
            }
            // Null when initView exited offline or after onDestroyView, so the click is dropped.
            if(presenter == null) {
                return;
            }
            switch(v.getId()) {
                case R.id.share_rl_qq:
                    // The third argument differs per row: 1 for share_rl_qq, 0 for
                    // share_rl_wechat, 2 for share_rl_copy.
                    presenter.loadShareData(shareType,target,1);
                    break;
                case R.id.share_rl_wechat:
                    presenter.loadShareData(shareType,target,0);
                    break;
                case R.id.share_rl_copy:
                    presenter.loadShareData(shareType,target,2);
                    break;
            }
        }
    };

    /**
     * Only blank (null or empty) fields are overwritten, so values already in dataBean win. For
     * example, a dataBean with title "" and its own URL gets this dialog's title but keeps its
     * URL. The bean is changed in place, passed with type to ShareUtil, and then the dialog is
     * closed.
     */
    public void share(ShareBean.DataBean dataBean,int type)
    {
        if (TextUtils.isEmpty(dataBean.getTitle()))
        {
            dataBean.setTitle(title);
        }

        if (TextUtils.isEmpty(dataBean.getShareUrl()))
        {
            dataBean.setShareUrl(url);
        }

        if (TextUtils.isEmpty(dataBean.getContent()))
        {
            dataBean.setContent(content);
        }

        if (TextUtils.isEmpty(dataBean.getThumbnail()))
        {
            dataBean.setThumbnail(thumbnail);
        }
        ShareUtil.getInstance().share(getActivity(),type,dataBean);
        onDestroyDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching ends the presenter's tie to this view, and nulling it makes later clicks
        // return early.
        if(presenter != null) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
