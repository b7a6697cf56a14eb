/*
 * Camera control bar that inflates its buttons, routes their clicks to two listeners and switches
 * between a capture state and a confirm state. The capture state shows the shutter plus either the
 * album thumbnail or a placeholder, chosen by hasAlbum. showConfirmBtn swaps in cancel and
 * confirm; either of those notifies TypeLisenter and returns to the capture state. The shutter
 * only calls takePictures, so the switch to the confirm state depends on showConfirmBtn being
 * called.
 */
package org.velreren.basecore.widget.customcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.velreren.basecore.widget.customcamera.lisenter.CaptureLisenter;
import org.velreren.basecore.widget.customcamera.lisenter.TypeLisenter;
import org.velreren.widget.R;

public class CaptureLayout extends RelativeLayout implements View.OnClickListener{

    private ImageView btn_capture;//拍摄按钮
    private ImageView btn_cancel;//取消按钮
    private ImageView btn_confirm;//确认按钮
    private ImageView btn_album;//照片列表按钮
    private View view_album;
    /**
     * Starts false, so the placeholder shows until setAlbumBitmap supplies a thumbnail; nothing
     * here sets it back.
     */
    private boolean hasAlbum;
    private CaptureLisenter captureLisenter;//拍摄按钮监听
    private TypeLisenter typeLisenter;//拍摄类型按钮监听


    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Children must be inflated before initView looks them up, and initView must run before
        // showCaptureBtn uses the fields.
        RelativeLayout.inflate(context, R.layout.camera_operate_layout, this);
        initView();
        showCaptureBtn();
    }

    private void initView() {
        // A RelativeLayout skips its own drawing by default; this turns it on.
        setWillNotDraw(false);
        //拍摄按钮
        btn_capture = findViewById(R.ViewIds.btn_capture);
        btn_capture.setOnClickListener(this);
        //取消按钮
        btn_cancel = findViewById(R.ViewIds.btn_cancel);
        btn_cancel.setOnClickListener(this);
        //确认按钮
        btn_confirm = findViewById(R.ViewIds.btn_confirm);
        btn_confirm.setOnClickListener(this);
        //照片列表按钮
        btn_album = findViewById(R.ViewIds.btn_album);
        btn_album.setOnClickListener(this);
        //占位view
        view_album = findViewById(R.ViewIds.view_album);
        // The placeholder is clickable too, and onClick treats it like the thumbnail.
        view_album.setOnClickListener(this);
    }

    /**
     * 设置监听事件
     */
    public void setCaptureLisenter(CaptureLisenter captureLisenter) {
        this.captureLisenter = captureLisenter;
    }

    public void setTypeLisenter(TypeLisenter typeLisenter) {
        this.typeLisenter = typeLisenter;
    }

    /**
     * 只显示拍摄按钮
     */
    private void showCaptureBtn() {
        btn_cancel.setVisibility(View.GONE);
        btn_confirm.setVisibility(View.GONE);
        btn_capture.setVisibility(View.VISIBLE);
        // In the capture state exactly one of the thumbnail and the placeholder is visible.
        if (hasAlbum) {
            btn_album.setVisibility(View.VISIBLE);
            view_album.setVisibility(View.GONE);
        } else {
            btn_album.setVisibility(View.GONE);
            view_album.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示确认按钮
     */
    public void showConfirmBtn() {
        btn_cancel.setVisibility(View.VISIBLE);
        btn_confirm.setVisibility(View.VISIBLE);
        btn_capture.setVisibility(View.GONE);
        btn_album.setVisibility(View.GONE);
        view_album.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        // Each listener may be null, and cancel and confirm reset the buttons whether or not a
        // listener is set.
        if (R.ViewIds.btn_capture == v.getId()) {
            if (captureLisenter != null) {
                captureLisenter.takePictures();
            }
        } else if (R.ViewIds.btn_cancel == v.getId()) {
            if (typeLisenter != null) {
                typeLisenter.cancel();
            }
            showCaptureBtn();
        } else if (R.ViewIds.btn_confirm == v.getId()) {
            if (typeLisenter != null) {
                typeLisenter.confirm();
            }
            showCaptureBtn();
        } else if (R.ViewIds.btn_album == v.getId() ||
                R.ViewIds.view_album == v.getId()) {
            if (typeLisenter != null) {
                typeLisenter.toAlbum();
            }
        }
    }

    /**
     * 设置照片列表按钮图片
     */
    public void setAlbumBitmap(Bitmap bmp){
        // Shows the thumbnail at once, and hasAlbum keeps it in place of the placeholder in later
        // showCaptureBtn calls.
        hasAlbum = true;
        if (btn_album != null) {
            btn_album.setImageBitmap(bmp);
            btn_album.setVisibility(View.VISIBLE);
        }
        if (view_album != null) {
            view_album.setVisibility(View.GONE);
        }
    }
}
