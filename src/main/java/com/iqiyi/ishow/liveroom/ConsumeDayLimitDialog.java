/*
 * Shows a bottom dialog where the user turns a daily spending reminder on or off and picks the
 * amount that triggers it. Creating the view sizes the window, installs a back-key handler and
 * starts loading the user's current limit. The response fills limitInfo, builds "N元" labels for
 * the picker and, if the limit is open, shows the amount row and turns the switch on. Turning the
 * switch on opens the picker, and confirming it posts saveLimit; turning it off calls cancelLimit.
 * limitEnabled is flipped before each request and set back on failure, and the dialog height (400
 * or 450 dp) follows it through updateDialogSize.
 */
package com.iqiyi.ishow.liveroom;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ConsumeAmountLimitInfo;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.qixiu.ui.view.pickview.LoopView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.base2.BaseDialogFragment;
import device.DisplayUtils;
import app.net3.ResponseCallback;
import app.account2.ServiceConfig;
import image3.ImageHelper;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import outcome.ApiResponse;
import picker.OnLoopItemSelectedListener;
import app.widget.DensityUtils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 消费额度限制设置
 */
public class ConsumeDayLimitDialog extends BaseDialogFragment {

    /**
     * Switch image; its drawable changes only through setLimitSwitch, so it can lag behind
     * limitEnabled while a request is pending.
     */
    public ImageView limitSwitch;
    public TextView limitCountText;
    public SimpleDraweeView tipsImage;
    public ViewGroup limitCountLayout;
    /**
     * Server-side settings; null until loadConsumeLimit succeeds, and the switch ignores taps
     * until then.
     */
    public ConsumeAmountLimitInfo limitInfo;
    public LoopView countPicker;
    /**
     * Parallel to limitInfo.limitRmbItems: index i holds amount i followed by "元", so one picker
     * index selects both the label and the amount.
     */
    public List<String> limitLabels;

    public ImageView helpImage;
    public ViewGroup helpInfoLayout;

    public ViewGroup pickerLayout;
    public View pickerMask;

    /**
     * Wanted state of the reminder, flipped by the switch before the server answers and restored
     * by the failure and cancel paths.
     */
    public boolean limitEnabled;
    /**
     * Index of the picker's current item, set when data is bound and on every picker scroll.
     */
    public int selectedIndex;

    /**
     * 创建实例
     */
    public static ConsumeDayLimitDialog newInstance() {
        ConsumeDayLimitDialog fragment = new ConsumeDayLimitDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void findViews(View view) {
        limitSwitch = view.findViewById(R.ViewIds.img_switch_limit);
        limitCountLayout = view.findViewById(R.ViewIds.layout_limit_count);
        limitCountText = view.findViewById(R.ViewIds.text_limit_count);
        tipsImage = view.findViewById(R.ViewIds.image_tips);
        helpImage = view.findViewById(R.ViewIds.image_help);
        helpInfoLayout = (ViewGroup) findViewById(R.ViewIds.layout_help_info);
        View helpClose = findViewById(R.ViewIds.close_help_info);
        ImageHelper.displayUrl(tipsImage, "https://cdn.example/fix/sc/tixingshiyitu@3x.png");
        limitSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the data arrives are dropped, because saving reads
                // limitInfo.limitRmbItems.
                if (limitInfo == null) {
                    return;
                }
                // When turning on, nothing is sent until the picker's OK button is pressed. When
                // turning off, cancelLimit sends the request, and its failure handlers set the
                // flag back to true.
                limitEnabled = !limitEnabled;
                if (limitEnabled) {
                    setPickerVisible(true);
                } else {
                    cancelLimit();
                }
            }
        });
        // Tapping the amount row reopens the picker so the user can change an active amount.
        limitCountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPickerVisible(true);
            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpInfoLayout.setVisibility(View.VISIBLE);
            }
        });

        helpClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                helpInfoLayout.setVisibility(View.GONE);
            }
        });
        initPicker();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consume_day_limit_dlg, container, false);
        // limitInfo is still null here, so the window height is set from 0 dp and currentHeight
        // stays 0. The first real height is therefore always applied once data is bound.
        updateDialogSize();
        setupKeyListener();
        loadConsumeLimit();
        return view;
    }

    /**
     * Fetches the current user's limit settings. On a network error or a failed result it shows a
     * toast and closes the dialog; on success it stores the data and binds it.
     */
    public final void loadConsumeLimit() {
        Call<ApiResponse<ConsumeAmountLimitInfo>> call = ApiHolder.getInstance().getService(QXApi.class).getConsumeAmountLimit(ServiceConfig.getInstance().getConSource().getUserId());
        call.enqueue(new ResponseCallback<ApiResponse<ConsumeAmountLimitInfo>>() {
            @Override
            public void onError(Throwable t) {
                // A null context means the fragment is detached, so the callback skips both the
                // toast and the dismiss.
                if (getContext() == null) {
                    return;
                }
                Toast.makeText(getContext(), "获取消费提醒信息失败！", Toast.LENGTH_SHORT).show();
                dismiss();
            }

            @Override
            public void onSuccess(Response<ApiResponse<ConsumeAmountLimitInfo>> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    if (getContext() == null) {
                        return;
                    }
                    // The default message is used when the server sends none.
                    if (TextUtils.isEmpty(result.message)) {
                        result.message = "获取消费提醒信息失败！";
                    }
                    Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                limitInfo = response.body().getData();
                bindLimitInfo();
            }
        });
    }


    /**
     * Sends the cancel request. The switch image, amount row and height change only after the
     * server confirms.
     */
    public final void cancelLimit() {
        // The callbacks change dialog state only while this layout can still be reached through
        // the weak reference.
        final WeakReference<ViewGroup> layoutCountWeakRef = new WeakReference<>(limitCountLayout);
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).cancelConsumeAmountLimit(ServiceConfig.getInstance().getConSource().getUserId());
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable t) {
                Toast.makeText(getContext(),
                        "取消消费提醒失败！",
                        Toast.LENGTH_SHORT).show();
                if (layoutCountWeakRef.get() != null) {
                    // A failed cancel turns limitEnabled back on, undoing the switch tap; the
                    // drawable was never changed.
                    limitEnabled = true;
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    if (TextUtils.isEmpty(result.message)) {
                        result.message = "取消消费提醒失败！";
                    }
                    Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    if (layoutCountWeakRef.get() != null) {
                        limitEnabled = true;
                    }
                    return;
                }
                // On success limitEnabled is already false, so the height becomes 400 dp and the
                // row hides. settedLimitRmb is reset to 0, so a later save of any nonzero amount
                // is not skipped.
                if (layoutCountWeakRef.get() != null) {
                    updateDialogSize();
                    updateLimitCountVisibility();
                    setLimitSwitch(false);
                    limitInfo.settedLimitRmb = 0;
                }
            }
        });
    }

    /**
     * Sends the picked amount unless it equals the one already set. For example, with items [100,
     * 500, 1000], selectedIndex 1 and settedLimitRmb 500, it returns without a request.
     */
    public final void saveLimit() {
        int settingLimitRmb = limitInfo.limitRmbItems.get(selectedIndex);
        if (settingLimitRmb == limitInfo.settedLimitRmb) {
            return;
        }

        final WeakReference<ViewGroup> layoutCountWeakRef = new WeakReference<>(limitCountLayout);
        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).setConsumeAmountLimit(
                ServiceConfig.getInstance().getConSource().getUserId(), settingLimitRmb);
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable t) {
                Toast.makeText(getContext(),
                        "设置消费提醒失败！",
                        Toast.LENGTH_SHORT).show();
                // A hidden amount row means this save was turning the reminder on, so the flag
                // goes back to off. An already active limit keeps its state.
                if (layoutCountWeakRef.get() != null
                        && layoutCountWeakRef.get().getVisibility() == View.GONE) {
                    limitEnabled = false;
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                if (!result.success) {
                    if (TextUtils.isEmpty(result.message)) {
                        result.message = "设置消费提醒失败！";
                    }
                    Toast.makeText(getContext(), result.message, Toast.LENGTH_SHORT).show();
                    if (layoutCountWeakRef.get() != null) {
                        // If the row is hidden, the enable is undone. If it is visible, the row
                        // text is restored to the amount still set on the server.
                        if (layoutCountWeakRef.get().getVisibility() == View.GONE) {
                            limitEnabled = false;
                        } else {
                            setLimitText(limitInfo.settedLimitRmb + "元");
                        }
                    }
                    return;
                }
                // Success turns the switch on, grows the window to 450 dp, shows the row with the
                // new label and records the amount, so picking the same one again sends nothing.
                if (layoutCountWeakRef.get() != null) {
                    setLimitSwitch(limitEnabled);
                    updateDialogSize();
                    updateLimitCountVisibility();
                    setLimitText(limitLabels.get(selectedIndex));
                    limitInfo.settedLimitRmb = limitInfo.limitRmbItems.get(selectedIndex);
                    Toast.makeText(getContext(), "设置成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * For example, the label "500元" is shown as "达500元提醒".
     */
    public final void setLimitText(String text) {
        limitCountText.setText("达" + text + "提醒");
    }

    /**
     * This is the only place the switch drawable changes, and it also writes limitEnabled.
     */
    public final void setLimitSwitch(boolean checked) {
        limitEnabled = checked;
        int resource = checked ? R.drawable.bt_setting_open : R.drawable.bt_setting_close;
        limitSwitch.setImageResource(resource);
    }

    /**
     * Last dp height that updateDialogSize applied; it stays 0 until limitInfo exists.
     */
    public int currentHeight;

    public final void bindLimitInfo() {
        // isOpen 1 turns the flag on. Any other value leaves it as it is rather than forcing it
        // off.
        if (limitInfo.isOpen == 1) {
            limitEnabled = true;
        }

        // limitInfo is now set, so this applies 400 or 450 dp.
        updateDialogSize();

        limitLabels = new ArrayList<>();
        int size = limitInfo.limitRmbItems.size();
        int selectPosition = 0;
        // The selection ends on the last index whose amount equals settedLimitRmb, or 0 if none
        // match. For example, items [100, 500, 1000] with 500 set give position 1 and the labels
        // ["100元", "500元", "1000元"].
        for (int i = 0; i < size; i++) {
            if (limitInfo.limitRmbItems.get(i) == limitInfo.settedLimitRmb) {
                selectPosition = i;
            }
            limitLabels.add(limitInfo.limitRmbItems.get(i) + "元");
        }

        // Here updateDialogSize returns early, because the height matching limitEnabled was
        // already applied above.
        if (limitEnabled) {
            setLimitText(limitLabels.get(selectPosition));
            updateDialogSize();
            updateLimitCountVisibility();
            setLimitSwitch(true);
        }
        selectedIndex = selectPosition;

        // The cast holds because limitLabels is built as an ArrayList just above.
        countPicker.setArrayList((ArrayList<String>) limitLabels);
        countPicker.setInitPosition(selectPosition);
    }

    public final void initPicker() {
        pickerMask = findViewById(R.ViewIds.mask_pick_count);
        pickerLayout = (ViewGroup) findViewById(R.ViewIds.layout_picker_count);
        countPicker = (LoopView) findViewById(R.ViewIds.lv_picker_count);
        countPicker.init();
        countPicker.setTextSize(22);
        countPicker.setListener(new OnLoopItemSelectedListener() {
            @Override
            public void onSelected(int position) {
                // Every scroll updates selectedIndex, and cancelling the picker does not reset it.
                selectedIndex  = position;
            }
        });
        TextView textView = (TextView) findViewById(R.ViewIds.btn_picker_cancel);
        TextView pickOkBtn = (TextView) findViewById(R.ViewIds.btn_picker_ok);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 setPickerVisible(false);
                 // A hidden row means the switch had just been turned on from off, so cancelling
                 // the picker undoes that.
                 if (limitCountLayout.getVisibility() == View.GONE) {
                     limitEnabled = false;
                 }
            }
        });
        pickOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 setPickerVisible(false);
                 // saveLimit runs in a later pass of the main message loop, through the switch
                 // view's post, after the picker has been hidden.
                 limitSwitch.post(new Runnable() {
                     @Override
                     public void run() {
                        saveLimit();
                     }
                 });
            }
        });
    }



    /**
     * The mask and picker are always shown or hidden together; the back-key handler checks the
     * mask to tell whether the picker is open.
     */
    public final void setPickerVisible(boolean visible) {
        if (visible) {
            pickerMask.setVisibility(View.VISIBLE);
            pickerLayout.setVisibility(View.VISIBLE);
        } else {
            pickerMask.setVisibility(View.GONE);
            pickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The back key first closes the picker, with the same revert as its cancel button, then the
     * help panel. Only when neither is open does it return false, so the dialog's default back
     * handling runs.
     */
    public final void setupKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so a single press is acted on once.
                if (keyCode  == KeyEvent.KEYCODE_BACK &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (pickerMask.getVisibility() == View.VISIBLE) {
                        setPickerVisible(false);
                        if (limitCountLayout.getVisibility() == View.GONE) {
                            limitEnabled = false;
                        }
                        return true;
                    }
                    if (helpInfoLayout.getVisibility() == View.VISIBLE) {
                        helpInfoLayout.setVisibility(View.GONE);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The dialog closes when the screen turns to landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.dismiss();
        }
    }

    /**
     * Anchors the window to the bottom with a transparent background and no decor padding. Width
     * is 375 dp when the display is wider than it is tall, otherwise full width; height is the
     * given dp converted to pixels.
     */
    public final void setDialogSize(int height) {
        if (getActivity() == null){
            return;
        }
        int w, h;
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        w = mDisplayMetrics.widthPixels;
        h = mDisplayMetrics.heightPixels;
        Window window = getDialog().getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        if (w > h) {
            params.width = DisplayUtils.dpToPx(getContext(), 375f);
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        params.height = DensityUtils.dpToPx(getContext(), height);
        window.setAttributes(params);
    }
    /**
     * Uses 450 dp when the limit is enabled and 400 dp when it is not, and skips the window update
     * if that value was already applied. For example, binding with isOpen 1 gives 450, and a
     * successful cancel then gives 400.
     */
    public void updateDialogSize(){
        int height = 0;
        if (limitInfo != null){
            height =  limitEnabled ? 450 : 400;
            if (currentHeight == height){
                return;
            }
            currentHeight = height;
        }
        setDialogSize(height);
    }

    public final void updateLimitCountVisibility() {
        if (limitEnabled) {
            limitCountLayout.setVisibility(View.VISIBLE);
        } else {
            limitCountLayout.setVisibility(View.GONE);
        }
    }

}
