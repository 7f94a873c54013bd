/*
 * Shows a bottom dialog with a DatePicker for choosing a birthday. newInstance stores the starting
 * time in milliseconds in the arguments, and onCreate reads it back, using 0 when it is absent.
 * initView starts the picker at that date, or at 2000-01-01 when the value is 0. Done builds a
 * "year-month-day" string, parses it with TimeUtils.parseDate and passes the milliseconds to the
 * listener without closing the dialog. Cancel closes the dialog through onDestroyDialog. The views
 * are bound in createView, which runs before initView uses them.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.util.DebouncedClickListener;
import com.zenvora.hepi.util.TimeUtils;

import java.util.Calendar;

public class ChooseBirthDialog extends BaseDialogFragment {
    /**
     * A value of 0 means no date is set and selects the default picker date.
     */
    private long birthday;
    private OnBirthChosenListener birthChosenListener;
    DatePicker birthDp;
    TextView birthTvCancel;
    TextView birthTvDone;
    View line;

    public interface OnBirthChosenListener {
        void onBirthChosen(long birthday);
    }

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
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        long millis = this.birthday;
        if (millis == 0) {
            // DatePicker months count from zero, so 0 here is January.
            birthDp.init(2000, 0, 1, null);
        } else {
            calendar.setTimeInMillis(millis);
            birthDp.init(calendar.get(1), calendar.get(2), calendar.get(5), null);
        }
        birthTvDone.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                StringBuilder tempTime = new StringBuilder();
                tempTime.append(ChooseBirthDialog.this.birthDp.getYear());
                tempTime.append("-");
                // getMonth counts from zero, so 1 is added. A picker on 5 March 1995 yields
                // "1995-3-5", with no zero padding.
                tempTime.append(ChooseBirthDialog.this.birthDp.getMonth() + 1);
                tempTime.append("-");
                tempTime.append(ChooseBirthDialog.this.birthDp.getDayOfMonth());
                Long simpleTime = TimeUtils.parseDate(tempTime.toString());
                // With no listener set, the tap is ignored.
                if (ChooseBirthDialog.this.birthChosenListener != null) {
                    ChooseBirthDialog.this.birthChosenListener.onBirthChosen(simpleTime.longValue());
                }
            }
        });
        birthTvCancel.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                onDestroyDialog();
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
            this.birthday = bundle.getLong("birthday", 0L);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A tap outside the dialog closes it, and the window slides in from the bottom.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);
            window.setGravity(80);
        }
        return dialog;
    }

    /**
     * The birthday travels in the arguments Bundle, so onCreate reads it back under the same
     * "birthday" key.
     */
    public static ChooseBirthDialog newInstance(long birthday) {
        ChooseBirthDialog dialog = new ChooseBirthDialog();
        Bundle args = new Bundle();
        args.putLong("birthday", birthday);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnBirthChosenListener(OnBirthChosenListener listener) {
        this.birthChosenListener = listener;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle myB) {
        View view = inflater.inflate(R.layout.dlg_choose_birthday, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
