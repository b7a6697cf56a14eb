/*
 * Fullscreen dialog fragment for drawing a "personal gift": the user picks a gift from a list and
 * stamps copies of it on a canvas, then buys and sends that many copies as one picture.
 * Construction with a target user starts the gift-list request. findViews wires the canvas, list
 * and buttons, and the adapter reports selection and drawing through GiftSelectListener. Canvas
 * callbacks refresh a tip that enables sending once at least minGiftCount copies are drawn.
 * sendGift posts the canvas points, and failures are passed to GiftErrorHandler. An optional
 * ReDrawGiftStatus listener is told when the dialog starts showing and when it goes away.
 */
package gift.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.present.PersonalPresentEntity;
import com.iqiyi.ishow.consume.gift.view.CanvasView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.AlertDialogBuilder;

import app.base2.BaseDialogFragment;

import app.gift2.PersonalGiftAdapter;

import app.liveroom3.GiftItem2;

import app.net2.ApiHolder;

import app.net3.ResponseCallback;

import app.util4.ToastHelper;

import app.notify.AppHelper;

import app.config6.RuntimeUtils;

import app.widget.DensityUtils;

import app.account2.ServiceConfig;

import outcome.ApiResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalGiftDialog extends BaseDialogFragment
    implements View.OnClickListener
{

    /**
     * Replaced wholesale by the server list on a successful response. The adapter reads whatever
     * list is current when findViews builds it.
     */
    private ArrayList<PersonalPresentEntity> gifts;
    private Button normalButton;
    private Button specialButton;
    private FrameLayout canvasContainer;
    private LinearLayout guideLayout;
    private ImageView tipsImage;
    private TextView tipsText;
    private CanvasView canvasView;
    private RecyclerView giftList;
    private PersonalGiftAdapter giftAdapter;
    private CanvasView.ReDrawGiftStatus canvasListener;
    private RecyclerView.LayoutManager layoutManager;
    private GiftItem2 targetUser;
    /**
     * Set only by onGiftDrawn. refreshTips and sendGift dereference it, so a gift must be drawn
     * before either runs.
     */
    private PersonalPresentEntity selectedGift;
    private boolean isRefreshing;
    /**
     * Minimum copies needed before sending is allowed. It stays 10 until the list loads, then
     * follows the selected gift's min value.
     */
    private int minGiftCount;
    private Callback giftListCallback;
    private CanvasView.DrawGiftStatus canvasCallback;
    private GiftSelectListener giftSelectListener;

    /**
     * No-argument form used for fragment re-creation. It fetches nothing and leaves targetUser
     * null, so sendGift returns without a request.
     */
    public PersonalGiftDialog()
    {
        gifts = new ArrayList();
        selectedGift = null;
        isRefreshing = false;
        minGiftCount = 10;
        giftListCallback = new Callback() {

            public void onFailure(Call call, Throwable t)
            {
                ToastHelper.showShortRes(R.string.personal_dialog_gift_list_failure);
            }

            public void onResponse(Call call, Response response)
            {
                // A transport failure, an HTTP error or a missing body all show the same
                // load-failure toast.
                if (response == null || !response.isSuccessful() || response.body() == null)
                {
                    ToastHelper.showShortRes(R.string.personal_dialog_gift_list_failure);
                    return;
                }
                if (((ApiResponse)response.body()).isSuccessful())
                {
                    // The old list is cleared before the field is reassigned, so an adapter still
                    // holding it sees an empty list.
                    gifts.clear();
                    gifts = (ArrayList)((ApiResponse)response.body()).getData();
                    if (gifts != null && gifts.size() > 0)
                    {
                        // The first gift is treated as the initial selection for the minimum
                        // count. The adapter is refreshed only if findViews has already created
                        // it; otherwise findViews builds it from this list later.
                        minGiftCount = gifts.get(0).min;
                        if (giftAdapter != null)
                        {
                            giftAdapter.setEntities(gifts);
                            giftAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                } else
                {
                    ToastHelper.showText(((ApiResponse)response.body()).getMsg());
                    return;
                }
            }
        };
        // Drawing the first stroke hides the guide, and each start or move recomputes the send
        // tip; the end of a stroke needs no extra work.
        canvasCallback = new CanvasView.DrawGiftStatus() {

            public void onDrawEnd()
            {
            }

            public void onDrawMove()
            {
                refreshTips();
            }

            public void onDrawStart()
            {
                guideLayout.setVisibility(View.GONE);
                refreshTips();
            }

        };
        giftSelectListener = new GiftSelectListener() {
            public void onCanvasCleared()
            {
                canvasView.clearCanvas();
            }

            // The adapter supplies the gift's bitmap as the stamp the canvas draws with, and
            // records that gift for the tip text and the purchase.
            public void onGiftDrawn(Bitmap bitmap, PersonalPresentEntity entity)
            {
                canvasView.setPicBitmap(bitmap);
                selectedGift = entity;
            }

            // The new gift's min and max apply immediately. When the stored preference says no
            // confirmation is needed, the canvas is reset at once. Otherwise a non-empty canvas
            // triggers a confirm dialog; with an empty canvas nothing is cleared.
            public void onGiftSelected(final int previousIndex, final int index)
            {
                minGiftCount = gifts.get(index).min;
                canvasView.setMaxGiftCount(gifts.get(index).max);
                if (!ServiceConfig.getInstance().getConSource().shouldConfirmClearCanvas())
                {
                    showDrawGuide();
                    canvasView.clearCanvas();
                    return;
                }
                if (canvasView.getGiftSize() > 0)
                {
                    AlertDialogBuilder tipsDialog = (new AlertDialogBuilder.DialogBuilderImpl(getContext())).setMessage(R.string.personal_gift_query_before_change_select_gift).setNegativeButton(R.string.personal_gift_deny_clear_canvas, new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            // Declining restores the previous gift's limits and its selection in
                            // the adapter, so the existing drawing stays consistent with the
                            // selected gift.
                            minGiftCount = gifts.get(previousIndex).min;
                            canvasView.setMaxGiftCount(gifts.get(previousIndex).max);
                            giftAdapter.selectItem(previousIndex);
                        }
                    }).setPositiveButton(R.string.personal_gift_make_sure_clear_canvas, new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            // Confirming turns off future confirmations, so later gift switches
                            // clear the canvas without asking.
                            ServiceConfig.getInstance().getConSource().setShouldConfirmClearCanvas(false);
                            giftAdapter.selectItem(index);
                            showDrawGuide();
                            canvasView.clearCanvas();
                        }
                    }).create();
                    // Not cancelable, so the user must pick one of the two buttons and the limits
                    // never stay half-switched.
                    tipsDialog.setCancelable(false);
                    tipsDialog.show(getChildFragmentManager(), "QXTipsDialog");
                    return;
                }
            }

        };
    }

    public PersonalGiftDialog(GiftItem2 targetUser, String pageKey)
    {
        gifts = new ArrayList();
        selectedGift = null;
        isRefreshing = false;
        minGiftCount = 10;
        // Same response handling and listeners as the no-argument constructor.
        giftListCallback = new Callback() {

            public void onFailure(Call call, Throwable t)
            {
                ToastHelper.showShortRes(R.string.personal_dialog_gift_list_failure);
            }

            public void onResponse(Call call, Response response)
            {
                if (response == null || !response.isSuccessful() || response.body() == null)
                {
                    ToastHelper.showShortRes(R.string.personal_dialog_gift_list_failure);
                    return;
                }
                if (((ApiResponse)response.body()).isSuccessful())
                {
                    gifts.clear();
                    gifts = (ArrayList)((ApiResponse)response.body()).getData();
                    if (gifts != null && gifts.size() > 0)
                    {
                        minGiftCount = gifts.get(0).min;
                        if (giftAdapter != null)
                        {
                            giftAdapter.setEntities(gifts);
                            giftAdapter.notifyDataSetChanged();
                        }
                    }
                    return;
                } else
                {
                    ToastHelper.showText(((ApiResponse)response.body()).getMsg());
                    return;
                }
            }
        };
        canvasCallback = new CanvasView.DrawGiftStatus() {

            public void onDrawEnd()
            {
            }

            public void onDrawMove()
            {
                refreshTips();
            }

            public void onDrawStart()
            {
                guideLayout.setVisibility(View.GONE);
                refreshTips();
            }

        };
        giftSelectListener = new GiftSelectListener() {
            public void onCanvasCleared()
            {
                canvasView.clearCanvas();
            }

            public void onGiftDrawn(Bitmap bitmap, PersonalPresentEntity entity)
            {
                canvasView.setPicBitmap(bitmap);
                selectedGift = entity;
            }

            public void onGiftSelected(final int previousIndex, final int index)
            {
                minGiftCount = gifts.get(index).min;
                canvasView.setMaxGiftCount(gifts.get(index).max);
                if (!ServiceConfig.getInstance().getConSource().shouldConfirmClearCanvas())
                {
                    showDrawGuide();
                    canvasView.clearCanvas();
                    return;
                }
                if (canvasView.getGiftSize() > 0)
                {
                    AlertDialogBuilder tipsDialog = (new AlertDialogBuilder.DialogBuilderImpl(getContext())).setMessage(R.string.personal_gift_query_before_change_select_gift).setNegativeButton(R.string.personal_gift_deny_clear_canvas, new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            minGiftCount = gifts.get(previousIndex).min;
                            canvasView.setMaxGiftCount(gifts.get(previousIndex).max);
                            giftAdapter.selectItem(previousIndex);
                        }
                    }).setPositiveButton(R.string.personal_gift_make_sure_clear_canvas, new View.OnClickListener() {
                        public void onClick(View v)
                        {
                            ServiceConfig.getInstance().getConSource().setShouldConfirmClearCanvas(false);
                            giftAdapter.selectItem(index);
                            showDrawGuide();
                            canvasView.clearCanvas();
                        }
                    }).create();
                    tipsDialog.setCancelable(false);
                    tipsDialog.show(getChildFragmentManager(), "QXTipsDialog");
                    return;
                }
            }

        };
        this.targetUser = targetUser;
        gifts.clear();
        // The gift list is requested as soon as the dialog object is built, before any view
        // exists. targetUser must be non-null here.
        ApiHolder.getInstance().getService(QXApi.class).giftPersonalList2(this.targetUser.getRoomId(), pageKey).enqueue(giftListCallback);
    }

    /**
     * The redraw listener is told drawing ended here and again in onDestroyView, so it can receive
     * onRedrawEnd more than once.
     */
    public void dismiss()
    {
        super.dismiss();
        if (canvasListener != null)
            canvasListener.onRedrawEnd();
    }

    public void findViews(View view)
    {
        getDialog().getWindow().clearFlags(6);
        giftList = (RecyclerView)view.findViewById(R.id.rv_personal_gift_list);
        normalButton = (Button)view.findViewById(R.id.btn_personal_gift_normal);
        specialButton = (Button)view.findViewById(R.id.btn_personal_gift_special);
        tipsImage = (ImageView)view.findViewById(R.id.iv_image_tips);
        guideLayout = (LinearLayout)view.findViewById(R.id.ll_draw_guiding);
        tipsText = (TextView)view.findViewById(R.id.tv_text_tips);
        canvasView = (CanvasView)view.findViewById(R.id.iv_personal_gift_canvas);
        canvasView.setDrawGiftStatus(canvasCallback);
        canvasContainer = (FrameLayout)view.findViewById(R.id.rl_personal_gift_canvas);
        view.findViewById(R.id.tv_close_canvas).setOnClickListener(this);
        normalButton.setOnClickListener(this);
        specialButton.setOnClickListener(this);
        // Orientation value 2 selects a two-column grid and the adapter's three-argument
        // constructor; other orientations get a single scrolling row.
        if (getContext().getResources().getConfiguration().orientation == 2)
        {
            layoutManager = new GridLayoutManager(getContext(), 2);
            giftAdapter = new PersonalGiftAdapter(gifts, getContext(), false);
        } else
        {
            layoutManager = new LinearLayoutManager(getContext(), 0, false);
            giftAdapter = new PersonalGiftAdapter(gifts, getContext());
        }
        // The canvas container is made square at the screen width; for example, a 1080 px wide
        // screen gives a 1080 x 1080 canvas.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)canvasContainer.getLayoutParams();
        int i = DensityUtils.getScreenWidth();
        params.width = i;
        params.height = i;
        canvasContainer.setLayoutParams(params);
        // The listener must be set before the adapter can report selections. Until then, canvas
        // clearing and gift switching have no effect.
        giftAdapter.setListener(giftSelectListener);
        giftList.setAdapter(giftAdapter);
        giftList.setLayoutManager(layoutManager);
    }

    public void onClick(View v)
    {
        int i = v.getId();
        // The normal button restarts drawing: the guide shows, the action buttons hide and the
        // canvas empties.
        if (i == R.id.btn_personal_gift_normal)
        {
            showDrawGuide();
            canvasView.clearCanvas();
        } else
        {
            if (i == R.id.btn_personal_gift_special)
            {
                // The points string from the canvas becomes the image data of the purchase.
                // Without a network connection, only a toast is shown.
                if (AppHelper.isNetworkAvailable())
                {
                    sendGift(canvasView.getPointsString());
                    return;
                } else
                {
                    ToastHelper.showText(getContext().getString(R.string.personal_gift_net_unavailable));
                    return;
                }
            }
            if (i == R.id.tv_close_canvas)
                dismiss();
        }
    }

    /**
     * The window fills the screen in both directions with no dim behind it.
     */
    public void onConfigWindow(WindowManager.LayoutParams params)
    {
        params.width = -1;
        params.height = -1;
        params.dimAmount = 0.0F;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_dialog_personal_gift, container, false);
    }

    public void onDestroyView()
    {
        super.onDestroyView();
        if (canvasListener != null)
            canvasListener.onRedrawEnd();
    }

    public void setCanvasListener(CanvasView.ReDrawGiftStatus listener)
    {
        canvasListener = listener;
    }

    /**
     * The redraw listener hears onRedrawStart before the fragment transaction is committed.
     */
    public void show(FragmentManager manager, String tag)
    {
        if (canvasListener != null)
            canvasListener.onRedrawStart();
        super.show(manager, tag);
    }

    /**
     * Resets the UI to its pre-drawing state; the buttons and tips return through refreshTips once
     * a stroke starts.
     */
    private void showDrawGuide()
    {
        guideLayout.setVisibility(View.VISIBLE);
        specialButton.setVisibility(View.GONE);
        normalButton.setVisibility(View.GONE);
        tipsText.setVisibility(View.GONE);
        tipsImage.setVisibility(View.GONE);
    }

    private void refreshTips()
    {
        // Below the minimum, sending is disabled and the tip shows how many copies are missing;
        // for example, min 10 and 7 drawn gives 3.
        if (canvasView.getGiftSize() < minGiftCount)
        {
            specialButton.setEnabled(false);
            tipsImage.setVisibility(View.VISIBLE);
            tipsText.setText(getString(R.string.personal_gift_cant_send_gift, new Object[] {
                Integer.valueOf(minGiftCount - canvasView.getGiftSize()), selectedGift.name
            }));
            specialButton.setVisibility(View.VISIBLE);
            normalButton.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
        } else
        {
            specialButton.setEnabled(true);
            specialButton.setSelected(true);
            // At or above the minimum, the tip shows the count, the gift name and the total price,
            // count times the gift's price string as an int; for example, 12 drawn at price "5"
            // gives 60.
            tipsText.setText(getString(R.string.personal_gift_draw_gift, new Object[] {
                Integer.valueOf(canvasView.getGiftSize()), selectedGift.name, Integer.valueOf(canvasView.getGiftSize() * StringUtils.toInt(selectedGift.price))
            }));
            specialButton.setVisibility(View.VISIBLE);
            normalButton.setVisibility(View.VISIBLE);
            tipsText.setVisibility(View.VISIBLE);
            tipsImage.setVisibility(View.GONE);
        }
        isRefreshing = false;
    }

    private void sendGift(String imageData)
    {
        // Without a target user id, no request is made and nothing is shown.
        if (targetUser == null || TextUtils.isEmpty(targetUser.getUserId()))
            return;
        // The drawn count becomes the quantity bought, and the canvas points are the image. Extra
        // params are sent only in debug builds; otherwise null is passed.
        Call call = ApiHolder.getInstance().getService(QXApi.class).buyAndSendGift(targetUser.getUserId(), selectedGift.productId, canvasView.getGiftSize(), selectedGift.paymentMethod, targetUser.getRoomId(), targetUser.getLiveId(), imageData, "1", "", RuntimeUtils.getDebugBuild() ? StringUtils.nullToEmpty(targetUser.getExtraParams()) : null, "", "", "", "", "0", "");
        if (call == null)
            return;
        call.enqueue(new ResponseCallback() {

            public void onError(Throwable throwable)
            {
                if (getContext() != null)
                    ToastHelper.showText(getContext().getString(R.string.personal_gift_send_error));
            }

            public void onSuccess(Response response)
            {
                // Responses that arrive after the fragment is detached are ignored, since toasts,
                // dismissal and child dialogs need a live host.
                if (getActivity() == null || !isAdded())
                    return;
                // An unsuccessful HTTP status falls through with no feedback. Only successful HTTP
                // responses reach the business-code checks.
                if (response.isSuccessful())
                {
                    if (response.body() != null && ((ApiResponse)response.body()).isSuccessful())
                    {
                        // On success the user is told and the dialog closes; without a Context
                        // neither happens.
                        if (getContext() != null)
                        {
                            ToastHelper.showText(getContext().getString(R.string.str_prompt_gift_send_successfully_hit_again));
                            dismiss();
                        }
                        return;
                    }
                    // EP0000 shows the consume-limit tip only when the activity is a FragmentActivity.
                    // Otherwise nothing is shown for that code.
                    if (response.body() != null && ((ApiResponse)response.body()).getCode() != null && "EP0000".equals(((ApiResponse)response.body()).getCode()))
                    {
                        if (getActivity() instanceof FragmentActivity)
                        {
                            QXRoute.toShowConsumeLimitTipDlg(getActivity());
                            return;
                        }
                    } else
                    {
                        // Every other business failure goes to the shared handler, which may show
                        // a server dialog, a toast or a permission dialog in this fragment's child
                        // manager.
                        GiftErrorHandler.handleSendResponse(response, getContext(), getChildFragmentManager(), targetUser);
                        return;
                    }
                }
            }
        });
    }


    /**
     * Callbacks from PersonalGiftAdapter to this dialog. onGiftSelected receives the previous
     * index first and the new index second, so a declined switch can restore the previous
     * selection.
     */
    public static interface GiftSelectListener
    {

        public abstract void onCanvasCleared();

        public abstract void onGiftDrawn(Bitmap bitmap, PersonalPresentEntity personalpresententity);

        public abstract void onGiftSelected(int i, int j);
    }
}
