/*
 * A dialog fragment that plays an SVGA loading animation and then, after a delay, either restarts
 * random matching or asks RoomPresenter to rejoin a room. The room id is written to the fragment
 * arguments under "room_id" by createWithRoom and read back in onCreate. Whether it is present
 * decides both the message text and which recovery path initView schedules. initView uses the
 * fields that ButterKnife binds in createView. The dialog closes itself through onDestroyDialog
 * once matching is launched or the reconnect callback finishes.
 */
package com.zenvora.hepi.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.modules.gamematcher.view.activity.RandomMatchingActivity;
import com.zenvora.hepi.modules.gameroom.presenter.RoomPresenter;
import com.zenvora.hepi.util.ScreenUtils;
import com.zenvora.hepi.utils.rx.RxExecutor;

public class ReconnectLoadingDlg extends BaseDialogFragment {
    /**
     * Bound by ButterKnife from dialog_sweetalert_loading; only ivSvg and contentText are used in
     * this class.
     */
    SVGAImageView ivSvg;
    TextView titleText;
    TextView contentText;
    Button cancelButton;
    View viewCutLine;
    Button confirmButton;
    /**
     * Null or empty means there is no room to rejoin, so initView shows the team text and restarts
     * matching instead.
     */
    private String roomId;

    /**
     * The id is stored under "room_id", the same key that onCreate reads back.
     */
    public static ReconnectLoadingDlg createWithRoom(String roomId) {
        ReconnectLoadingDlg dlg = new ReconnectLoadingDlg();
        Bundle args = new Bundle();
        args.putString("room_id", roomId);
        dlg.setArguments(args);
        return dlg;
    }

    /**
     * The argument bundle is empty, so onCreate reads a null roomId and the dialog takes the
     * matching path.
     */
    public static ReconnectLoadingDlg create() {
        ReconnectLoadingDlg dlg = new ReconnectLoadingDlg();
        dlg.setArguments(new Bundle());
        return dlg;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the width to 180 dp converted to pixels and lets the height wrap its content; this
        // runs in onStart, once the dialog window exists.
        setSize(ScreenUtils.dpToPx(180.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the SVGAParser that initView builds.
        context = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            roomId = arguments.getString("room_id");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the window closes this dialog.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.alert_dialog);
        }
        return dialog;
    }

    @Override
    public void initView(View view) {
        // TextUtils.isEmpty treats null and "" alike, so either one selects the team reconnect
        // text.
        if (TextUtils.isEmpty(roomId)) {
            contentText.setText(getString(R.string.reconnect_team_content));
        } else {
            contentText.setText(getString(R.string.reconnect_content));
        }

        SVGAParser svgaParser = new SVGAParser(context);
        // Only a successful decode starts playback; onError is empty, so a failed decode leaves
        // the image blank but does not stop the delayed step below.
        svgaParser.decodeFromAssets("loading.svga", new SVGAParser.ParseCompletion() {

            @Override
            public void onError() {

            }

            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADrawable drawable = new SVGADrawable(videoItem);
                ivSvg.setImageDrawable(drawable);
                ivSvg.startAnimation();
            }
        });

        // Without a room id the team match is restarted, otherwise the room is rejoined
        RxExecutor.postDelayed(1, 2000, new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(roomId)) {
                    // The value 4 is passed to the matching screen as it is, and the dialog closes
                    // straight after launching it.
                    RandomMatchingActivity.launchWithType(4);
                    onDestroyDialog();
                } else {
                    // On this path the dialog stays open until the presenter calls onFinished.
                    RoomPresenter.reconnectRoom(roomId, new RoomPresenter.ReconnectCallback() {
                        @Override
                        public void onFinished() {
                            onDestroyDialog();
                        }
                    });
                }
            }
        });
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This is the same loading layout SweetAlertDialog uses for type 2; ButterKnife.bind fills
        // the fields above through ReconnectLoadingDlg_ViewBinding, which it finds by class name.
        View view = inflater.inflate(R.layout.dialog_sweetalert_loading, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
