/*
 * Bottom dialog that lets the user take a photo or pick one from the album, and reports the chosen
 * image URI to an OnPhotoSelectedListener. newInstance stores the title and camera flag as
 * arguments, onCreate reads them back, and initView wires the buttons from them. Each button first
 * asks for storage permission through RxPermissions. The camera path then asks for camera
 * permission and hands the result to CameraPermissionConsumer. The album path opens the gallery
 * with GalleryCallback and FileCropCallback at the size held in cropWidth and cropHeight.
 */
package com.zenvora.hepi.modules.login.view.dialog;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.gallery.GalleryHelper;
import com.zenvora.hepi.util.DebouncedClickListener;

public class ChoosePhotoDialog extends BaseDialogFragment {

    /**
     * Log tag that FileCropCallback uses when it logs the cropped file path.
     */
    final static String TAG = ChoosePhotoDialog.class.getSimpleName();
    private TextView titleView;
    private TextView takePhotoView;
    private TextView photoAlbumView;
    /**
     * Defaults kept when the dialog is created without arguments: an empty title and a visible
     * camera option.
     */
    private String title = "";
    private boolean showTakePhoto = true;

    /**
     * Crop size passed to GalleryHelper.openGallery; only the album path uses it, because the
     * camera call takes no size.
     */
    private int cropWidth = 720;
    private int cropHeight = 720;

    /**
     * Package-private so CameraPermissionConsumer and FileCropCallback can deliver the URI
     * directly; it stays null until setPhotoCallback is called.
     */
    OnPhotoSelectedListener photoCallback;

    /**
     * The album opens only when permission.granted is true. In both other branches nothing happens.
     */
    private void pickFromAlbum() {
        // RxPermissions is built from getActivity(), which is why the album click checks for a
        // non-null activity first; requestEach emits one Permission for each permission asked,
        // here a single one.
        new RxPermissions(getActivity())
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Permission>) permission -> {
                    if (permission.granted) {
                        GalleryHelper.openGallery(ChoosePhotoDialog.this.getActivity(), 1, true, new GalleryCallback(this), new FileCropCallback(this), cropWidth, cropHeight);
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        // 权限被拒绝时不做处理
                    } else {
                    }
                });
    }

    private void takePhotoFromCamera() {
        new RxPermissions(getActivity())
                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe((Consumer<Permission>) permission -> {
                    if (permission.granted) {
                        // Camera permission is requested only after storage permission is granted,
                        // so a storage denial never reaches the camera prompt.
                        new RxPermissions(getActivity())
                                .requestEach(Manifest.permission.CAMERA)
                                .subscribe(new CameraPermissionConsumer(this));
                    } else if (!permission.shouldShowRequestPermissionRationale) {
                        // 权限被拒绝时不做处理
                    } else {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls GalleryHelper.release() on every destroy, whether or not a photo flow was started.
        GalleryHelper.release();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart() has shown the dialog, and sets the width to the full
        // parent with the height wrapping the layout.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);//点击外部关闭

        // 底部对话框
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);  //添加动画
            // Anchors the window to the bottom edge; both window calls are skipped when the dialog
            // has no window.
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public static ChoosePhotoDialog newInstance(String title, boolean showTakePhoto) {
        ChoosePhotoDialog dialog = new ChoosePhotoDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("takePhoto", showTakePhoto);
        // The keys "title" and "takePhoto" must match the ones read back in onCreate(Bundle).
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(this.title);

        takePhotoView = (TextView) view.findViewById(R.id.take_photo);
        // When showTakePhoto is false the camera row is hidden and gets no listener, so only the
        // album and cancel actions remain.
        if (!showTakePhoto) {
            takePhotoView.setVisibility(View.GONE);
        } else {
            takePhotoView.setVisibility(View.VISIBLE);
            takePhotoView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onClicked(View v) {
                    takePhotoFromCamera();
                }
            });
        }
        photoAlbumView = (TextView) view.findViewById(R.id.photo_album);
        photoAlbumView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                if (ChoosePhotoDialog.this.getActivity() != null) {
                    pickFromAlbum();
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the host activity in the inherited context field.
        context = getActivity();
        setStyle(0x00000001, R.style.BottomDialog);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getString with a default falls back to the avatar title both when the key is missing
            // and when newInstance was given a null title; for example, newInstance(null, false)
            // shows the default title and hides the camera row.
            title = bundle.getString("title", getString(R.string.dlg_edit_avatar_title));
            showTakePhoto = bundle.getBoolean("takePhoto", true);
        }
    }

    /**
     * Replaces any earlier listener; the callbacks read this field only when a result arrives, so
     * setting it after the dialog is shown still takes effect.
     */
    public void setPhotoCallback(OnPhotoSelectedListener photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_choose_photo, container, false);
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(Uri uri);
    }
}
