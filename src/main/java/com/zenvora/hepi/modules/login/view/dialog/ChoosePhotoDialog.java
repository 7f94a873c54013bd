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

import b.f.a.a_2;
import b.f.a.b_2;

import c.b.q.d_2;

import com.zenvora.hepi.R;
import com.zenvora.hepi.base.BaseDialogFragment;
import com.zenvora.hepi.gallery.GalleryHelper;
import com.zenvora.hepi.util.DebouncedClickListener;

/**
 * Bottom sheet for picking a photo from the camera or the album. The chosen image reaches
 * photoCallback as a Uri.
 */
public class ChoosePhotoDialog extends BaseDialogFragment {

    final static String TAG = ChoosePhotoDialog.class.getSimpleName();
    private TextView titleView;
    private TextView takePhotoView;
    private TextView photoAlbumView;
    private String title = "";
    private boolean showTakePhoto = true;

    /**
     * The crop size is passed only on the album path, 720 by 720 here. The camera path does not
     * pass it.
     */
    private int cropWidth = 720;
    private int cropHeight = 720;

    OnPhotoSelectedListener photoCallback;

    /**
     * The album opens only when permission.b is true. In both other branches nothing happens.
     */
    private void pickFromAlbum() {
        new b_2(f())
                .d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a((d_2<a_2>) permission -> {
                    if (permission.b) {
                        GalleryHelper.openGallery(ChoosePhotoDialog.this.f(), 1, true, new GalleryCallback(this), new FileCropCallback(this), cropWidth, cropHeight);
                    } else if (!permission.c) {
                        // 权限被拒绝时不做处理
                    } else {
                    }
                });
    }

    /**
     * Camera permission is requested only after the storage request succeeds, so the two prompts
     * come one after the other and never together.
     */
    private void takePhotoFromCamera() {
        new b_2(f())
                .d(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .a((d_2<a_2>) permission -> {
                    if (permission.b) {
                        new b_2(f())
                                .d(Manifest.permission.CAMERA)
                                .a(new CameraPermissionConsumer(this));
                    } else if (!permission.c) {
                        // 权限被拒绝时不做处理
                    } else {
                    }
                });
    }

    @Override
    public void R() {
        super.R();
        GalleryHelper.release();
    }

    @Override
    public void X() {
        super.X();
        // Full width with height fitted to the content. Together with BOTTOM gravity below, this
        // places the dialog along the bottom edge.
        setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Dialog n(Bundle savedInstanceState) {
        Dialog dialog = super.n(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);//点击外部关闭

        // 底部对话框
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dlg_bottom_anim);  //添加动画
            window.setGravity(Gravity.BOTTOM);
        }
        return dialog;
    }

    public static ChoosePhotoDialog newInstance(String title, boolean showTakePhoto) {
        ChoosePhotoDialog dialog = new ChoosePhotoDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putBoolean("takePhoto", showTakePhoto);
        // The keys "title" and "takePhoto" must match the ones read back in c(Bundle).
        dialog.m(args);
        return dialog;
    }

    @Override
    public void initView(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText(this.title);

        takePhotoView = (TextView) view.findViewById(R.id.take_photo);
        // With the camera option hidden, its click listener is never set.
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
                if (ChoosePhotoDialog.this.f() != null) {
                    pickFromAlbum();
                }
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onClicked(View v) {
                o0();
            }
        });
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        context = f();
        b(0x00000001, R.style.BottomDialog);

        // A dialog built without arguments keeps title "" and shows the camera option. If the
        // arguments lack "title", dlg_edit_avatar_title is used.
        Bundle bundle = k();
        if (bundle != null) {
            title = bundle.getString("title", c(R.string.dlg_edit_avatar_title));
            showTakePhoto = bundle.getBoolean("takePhoto", true);
        }
    }

    /**
     * Set this before a choice is made. FileCropCallback and the camera onPhotoResult path call it
     * without checking for null.
     */
    public void setPhotoCallback(OnPhotoSelectedListener photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public View c(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dlg_choose_photo, container, false);
    }

    public interface OnPhotoSelectedListener {
        void onPhotoSelected(Uri uri);
    }
}
