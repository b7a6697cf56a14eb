/*
 * Shows a centred popup for one home card, with a background image taken from the preload cache
 * and one button that opens a private chat with the card's anchor. create keeps the group item and
 * its card item. findViews binds both views, starts loadBackground and wires the button.
 * loadBackground tries again every 200 ms until the cache returns a path. showDialog shows the
 * dialog only when it is given a FragmentManager, and onConfigWindow sizes the window.
 */
package app.chat.dialog;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;
import app.cache2.PreloadManager;
import device.DisplayUtils;
import app.feed4.HomeBlockReporter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

import java.lang.ref.WeakReference;

public class CallCardiacDialog extends BaseDialogFragment {

    public FragmentManager fragmentManager;

    public SimpleDraweeView imageBg;
    public TextView cardiacButton;

    public HomeGroupItem groupItem;
    public CardItem cardItem;

    /**
     * groupItem must not be null, because its card item is read at once. That card item later
     * supplies the chat target's user id, name and icon.
     */
    public static CallCardiacDialog create(HomeGroupItem groupItem) {
        CallCardiacDialog dialog = new CallCardiacDialog();
        dialog.groupItem = groupItem;
        dialog.cardItem = groupItem.getCardItem();
        return dialog;
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
        this.imageBg = (SimpleDraweeView) rootView.findViewById(ViewIds.image_bg);
        this.cardiacButton = (TextView) rootView.findViewById(ViewIds.btn_cardiac);
        loadBackground();
        this.cardiacButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports the click with the "hit_clk" suffix, then opens
                // the chat screen for the card's user.
                dismiss();
                HomeBlockReporter.reportCardClickWithSuffix(groupItem, "hit_clk");
                QXRoute.toChatActivity(getContext(), new ChatIntent(null, cardItem.getUserId(), cardItem.getAnchorName(), cardItem.getAnchorIcon(), false, false));
            }
        });
    }

    /**
     * Runs from findViews, so imageBg is already bound. An empty or null cached path leads to
     * another try 200 ms later.
     */
    public final void loadBackground() {
        String localFile = PreloadManager.INSTANCE.getImagePath("jcxindongtanchuang.png");
        if(!TextUtils.isEmpty(localFile)){
            Uri uri;
            if(localFile.indexOf("http")==-1){
                uri = Uri.parse("file://" + localFile);
            }else{
                uri = Uri.parse(localFile);
            }

            // The view's current controller is passed as the old one, and animated images start
            // playing without a further call.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(imageBg.getController())
                    .build();
            imageBg.setController(controller);
        }else{
            // Image not cached yet: retry shortly while the view is still alive
            WeakReference imageRef = new WeakReference<>(imageBg);
            imageBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each retry either loads the image or posts the next retry. The chain ends
                    // once the weak reference no longer returns the view.
                    if(imageRef.get()==null){
                        return;
                    }
                    loadBackground();
                }
            },200);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    /**
     * The size is fixed at 270 x 231 dp, converted to pixels for this screen. Null params leave
     * the window unchanged.
     */
    public void applyWindowParams(WindowManager.LayoutParams windowParams) {
        if (windowParams == null) {
            return;
        }
        windowParams.gravity = Gravity.CENTER;
        windowParams.width = DisplayUtils.dp2px(getContext(),270);
        windowParams.height = DisplayUtils.dp2px(getContext(),231);
        windowParams.windowAnimations = android.R.style.Animation_InputMethod;
        getDialog().getWindow().setAttributes(windowParams);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        applyWindowParams(windowParams);
    }

    public void showDialog(FragmentManager mng) {
        this.fragmentManager = mng;
        // The manager is kept even when it is null; in that case nothing is shown.
        if (this.fragmentManager == null) {
            return;
        }
        super.show(fragmentManager, "CallCardiacDialog");
    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_call_cardiac_dialog;
    }
}
