/*
 * Shows a bottom dialog for choosing a gender. The starting gender comes from the arguments, with
 * a default of 1, and decides which check image is visible. Tapping a row does not report at once;
 * it opens a SweetAlertDialog asking for confirmation. Only the confirm button calls the listener,
 * with 1 for the male row or 2 for the female row, and it then closes just the alert. Cancel
 * dismisses the dialog. The views are bound in createView before initView touches them.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.widget.SweetAlertDialog;

public class ChooseGenderDialog extends BaseDialogFragment {
    private OnGenderChosenListener genderChosenListener;
    TextView genderFemale;
    ImageView genderFemaleChoose;
    TextView genderMale;
    ImageView genderMaleChoose;
    RelativeLayout genderRlFemale;
    RelativeLayout genderRlMale;
    TextView tvCancel;
    TextView tvTitle;

    public interface OnGenderChosenListener {
        void onGenderChosen(int gender);
    }
    /**
     * The field and the getInt fallback in onCreate both default to 1, so a missing argument shows
     * the male row as checked.
     */
    private int gender = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        setSize(-1, -2);
    }

    @Override
    public void initView(View rootView) {
        int genderMetrix = this.gender;
        // A gender of 0 hides both check images. Any value outside 0 to 2 leaves them as the
        // layout inflated them.
        if (genderMetrix == 0) {
            genderMaleChoose.setVisibility(8);
            genderFemaleChoose.setVisibility(8);
        } else if (genderMetrix == 1) {
            genderMaleChoose.setVisibility(0);
            genderFemaleChoose.setVisibility(8);
        } else if (genderMetrix == 2) {
            genderMaleChoose.setVisibility(8);
            genderFemaleChoose.setVisibility(0);
        }
        // Each row tap only asks for confirmation, and the listener is not called until the user
        // confirms.
        genderRlMale.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                showConfirmDialog(1);
            }
        });
        genderRlFemale.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                showConfirmDialog(2);
            }
        });
        tvCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                // Dismisses without calling the listener.
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle myB) {
        super.onCreate(myB);
        this.context = getActivity();
        setStyle(1, R.style.BottomDialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.gender = bundle.getInt("gender", 1);
        }
    }

    /**
     * chosenGender is final so that the confirm callback can capture it. The cancel button only
     * closes the alert, and neither button closes the gender dialog itself.
     */
    public void showConfirmDialog(final int chosenGender) {
        Dialog sweetAlertDialog = new SweetAlertDialog(this.context, 1).setCancelClickListener(new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SweetAlertDialog alertDialog) {
                alertDialog.dismiss();
            }
        }).setConfirmClickListener(new SweetAlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(SweetAlertDialog alertDialog) {
                // With no listener set, confirming just closes the alert.
                if (genderChosenListener != null) {
                    genderChosenListener.onGenderChosen(chosenGender);
                }
                alertDialog.dismiss();
            }
        }).setCancelText(getString(R.string.activity_edit_gender_confirm_cancel)).setConfirmText(getString(R.string.activity_edit_gender_confirm_ok)).setContentText((CharSequence) getString(R.string.activity_edit_gender_confirm_content));
        // context is the activity set in onCreate. If that activity is finishing, no alert is
        // shown, so no gender is reported.
        if (!((Activity) this.context).isFinishing()) {
            sweetAlertDialog.show();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog closes it, and the window slides in from the bottom, as in
        // ChooseBirthDialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(80);
        }
        return dialog;
    }

    /**
     * The gender is passed through the arguments Bundle under the "gender" key that onCreate
     * reads.
     */
    public static ChooseGenderDialog newInstance(int gender) {
        ChooseGenderDialog dialog = new ChooseGenderDialog();
        Bundle args = new Bundle();
        args.putInt("gender", gender);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnGenderChosenListener(OnGenderChosenListener listener) {
        this.genderChosenListener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle myB) {
        View view = inflater.inflate(R.layout.dlg_choose_gender, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
