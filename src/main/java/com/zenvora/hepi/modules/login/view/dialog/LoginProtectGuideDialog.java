/*
 * Shows a fixed-size guide dialog whose body is the agreement sentence with two tappable links,
 * each opening an H5Activity page. createView inflates the layout, binds the views through
 * ButterKnife and makes the OK button dismiss the dialog. initView then fills the agreement
 * TextView from buildAgreementText, which takes its strings, colors and launch context from the
 * inherited context field.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.modules.h5.View.H5Activity;
import com.zenvora.hepi.net.HttpManager;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.widget.span.ClickableLinkSpan;
import com.zenvora.hepi.widget.span.CustomLinkMovementMethod;
import com.zenvora.hepi.widget.span.SpanBuilder;

/**
 * Guide dialog showing the agreement sentence with two tappable links. Its three TextView fields
 * stay null until ButterKnife binds them in createView(LayoutInflater, ViewGroup, Bundle).
 */
public class LoginProtectGuideDialog extends BaseDialogFragment {


    TextView tvTitle;
    TextView registTvAgreement;
    TextView tvOk;

    public static LoginProtectGuideDialog newInstance() {
        LoginProtectGuideDialog dialog = new LoginProtectGuideDialog();
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0x00000001, R.style.alert_dialog);


    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to 300 by 467 dp, converted to pixels, after super.onStart() has shown
        // the dialog.
        setSize(ScreenUtils.dpToPx(300.0F), ScreenUtils.dpToPx(467.0F));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);//点击外部关闭

        Window window = dialog.getWindow();

        if (window != null) {
            window.setWindowAnimations(R.style.alert_dialog_animation);  //添加动画
        }
        return dialog;
    }

    @Override
    public void initView(View view) {
        SpanBuilder agreements = buildAgreementText();
        // setMovementMethod with a non-null method makes a TextView focusable, so focus is turned
        // off again before the text is set.
        registTvAgreement.setMovementMethod(CustomLinkMovementMethod.getInstance());
        registTvAgreement.setFocusable(false);
        registTvAgreement.setText(agreements);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_guide_login, container, false);
        // ButterKnife.bind finds LoginProtectGuideDialog_ViewBinding for this class and fills the
        // three fields from root; tvOk is used on the next line, so this call must come first.
        ButterKnife.bind(this, root);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even after the host's state has
                // been saved, where dismiss() would throw.
                dismissAllowingStateLoss();
            }
        });
        return root;
    }

    /**
     * 用户和隐私协议文字标注
     */
    private SpanBuilder buildAgreementText() {
        SpanBuilder agreement = new SpanBuilder();
        agreement.appendSpan(context.getResources().getString(R.string.activity_regist_guide_content_title), new ForegroundColorSpan
                (context.getResources().getColor(R.color.normal_black)));
        agreement.append(" ");
        // Each link span starts at the builder length recorded before its text is appended and
        // ends at the length after it, so the span covers just that text; for example, a
        // 10-character lead-in plus the space gives user = 11, and a 4-character agreement string
        // yields the span [11, 15).
        int user = agreement.length();
        String regist_agreement = context.getResources().getString(R.string.activity_user_agreement);
        agreement.append(regist_agreement);

        ClickableLinkSpan.ClickableLinkSpec menberSpec = new ClickableLinkSpan.ClickableLinkSpec(regist_agreement, context.getResources().getColor(R.color.normal_blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page from getH5Url(2) under the rule title; the privacy link below
                // uses getH5Url(1) in the same way.
                String url = HttpManager.getH5Url(2);
                H5Activity.launch(context, url, context.getResources().getString(R.string.activity_setting_rule));
            }
        });
        // SPAN_INCLUSIVE_EXCLUSIVE grows the span for text inserted at its start but not at its
        // end, so the space appended next stays outside the link.
        agreement.setSpan(new ClickableLinkSpan(menberSpec), user, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreement.append(" ");
        agreement.appendSpan(context.getResources().getString(R.string.activity_user_and), new ForegroundColorSpan
                (context.getResources().getColor(R.color.normal_black)));
        agreement.append(" ");

        // Same start-length pattern as the agreement link, so the privacy span covers only the
        // privacy text appended after this point.
        int privacy = agreement.length();
        String privacy_agreement = context.getResources().getString(R.string.activity_privacy);
        agreement.append(privacy_agreement);

        ClickableLinkSpan.ClickableLinkSpec privacySpec = new ClickableLinkSpan.ClickableLinkSpec(privacy_agreement, context.getResources().getColor(R.color.normal_blue), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HttpManager.getH5Url(1);
                H5Activity.launch(context, url, context.getResources().getString(R.string.activity_setting_privacy));
            }
        });

        agreement.setSpan(new ClickableLinkSpan(privacySpec), privacy, agreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return agreement;
    }
}
