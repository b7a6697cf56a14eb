/*
 * Shows a fixed 270 by 170 dp image popup that an outside touch can close. Once the image has
 * loaded, a DismissTask runnable is handed to a handler shared by all instances. onCreate creates
 * the runnable, findViews starts the image load with a listener, and dismiss passes the runnable
 * back to the handler. The image URL can only be set through newInstance.
 */
package app.dialog3;

import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.imageresize.ResizingControllerListener;

public class ObtainTicketDialog extends BaseDialogFragment {

    /**
     * Static, so every instance shares one handler bound to the main looper.
     */
    public static WeakHandler handler = new WeakHandler(Looper.getMainLooper());

    public SimpleDraweeView bgView;

    public FragmentManager fragmentManager;

    public String imageUrl;
    public DismissTask dismissTask;

    /**
     * An empty or null URL leaves imageUrl null, and that null is then passed as is to the image
     * loader.
     */
    public static ObtainTicketDialog newInstance(String imageUrl){
        ObtainTicketDialog ticketDialog = new ObtainTicketDialog();
        if(!TextUtils.isEmpty(imageUrl)){
            ticketDialog.imageUrl = imageUrl;
        }
        return ticketDialog;
    }

    @Override
    public void dismiss() {
        // Hands the task to the handler's d after the superclass dismiss; the same happens when
        // DismissTask runs, because it calls this method.
        super.dismiss();
        if(handler != null && dismissTask != null){
            // 移除自动关闭任务
            handler.d(dismissTask);
        }
    }

    @Override
    public void findViews(View view) {
        if(view == null){
            return;
        }

        getDialog().setCanceledOnTouchOutside(true);
        bgView = view.findViewById(R.id.bg_dialog);
    
        ResizingControllerListener listener = new ResizingControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                // A null imageInfo is ignored, so the task is handed over only when an image is
                // actually delivered.
                if(imageInfo == null){
                    return;
                }
                // 图片加载完成3s后自动关闭
                if(handler != null){
                    handler.c(dismissTask,3000);
                }
            }
        };
    
        // FIT_XY stretches the image to fill the fixed window size.
        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                                .setListener(listener)
                                .setActualScaleType(ScalingUtils.ScaleType.FIT_XY)
                                .build();
    
        ImageHelper.displayUrlWithOptions(bgView,imageUrl,imageOptions);
    }

    public void showDialog(FragmentManager manager){
        this.fragmentManager = manager;

        // Does nothing when no manager is given.
        if(fragmentManager == null){
            return;
        }
        show(fragmentManager,"TicketObtainDialog");
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.dpToPx(getContext(), 270);
        params.height = DensityUtils.dpToPx(getContext(), 170);
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle_Dim);
        // A task left over from an earlier onCreate is passed to d before it is replaced, so each
        // creation holds one fresh DismissTask.
        if(dismissTask != null){
            handler.d(dismissTask);
        }
        dismissTask = new DismissTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_obtain_ticket, container, false);
    }

    /**
     * Declared as an inner, non-static class so that run can call this instance's dismiss.
     */
    public class DismissTask implements Runnable{
        @Override
        public void run() {
            dismiss();
        }
    }
}
