/*
 * Shows gift items in a four-column grid inside a bottom dialog, tracks which one is picked, and
 * passes that pick to a listener when OK is tapped. Callers create it with newInstance and may
 * chain setListener. onViewsReady builds the adapter and spacing decoration, and
 * onContentViewCreated attaches them to the grid. The grid adapter's callback and the buttons
 * share selectedGift, which updateOkButton checks against the gift list.
 */
package app.lottery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.widget.DensityUtils;
import com.iqiyi.ishow.beans.lottery.LotteryGiftItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

import lottery.LotteryGiftAdapter;
import lottery.PrizeItemDecoration;
import ui.dialog3.BaseBottomDialog;

public class LotteryGiftDialog extends BaseBottomDialog implements View.OnClickListener{

    public AppCompatTextView okButton;
    public RecyclerView recyclerView;
    public AppCompatImageView backButton;

    public GridLayoutManager layoutManager;
    public LotteryGiftAdapter adapter;
    public PrizeItemDecoration spacingDecoration;

    public List<LotteryGiftItem> gifts;
    public LotteryGiftItem selectedGift;

    public OnGiftSelectedListener listener;

    /**
     * Stores the list and the starting selection directly on the instance. selectedGift may be
     * null, in which case onViewsReady falls back to the first gift.
     */
    public static LotteryGiftDialog newInstance(List<LotteryGiftItem> gifts, LotteryGiftItem selectedGift){
        LotteryGiftDialog dialog=new LotteryGiftDialog();
        dialog.gifts=gifts;
        dialog.selectedGift=selectedGift;
        return dialog;
    }

    /**
     * Back only closes the dialog. OK first reports the current selection to the listener, if one
     * is set, and then closes, so the listener receives whatever the grid last reported.
     */
    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.iv_back){
            dismissAllowingStateLoss();
        }else if (view.getId()==R.id.btn_ok){
            if (listener!=null){
                listener.onGiftSelected(selectedGift);
            }
            dismissAllowingStateLoss();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The slide animation is set on the dialog window before the layout is inflated.
        getDialog().getWindow().setWindowAnimations(R.style.slide_animation);
        return inflater.inflate(R.layout.dialog_lottery_gift_condition,container,false);
    }

    @Override
    public void onViewsReady() {
        super.onViewsReady();

        // The horizontal gap is the screen width minus the pixels dip2px returns for 332, split
        // three ways. For example, a 1080-wide screen with dip2px giving 996 yields a gap of 28.
        spacingDecoration = new PrizeItemDecoration((DensityUtils.getScreenWidth(getContext()) - DensityUtils.dip2px(getContext(),332.0F))/3);

        // A null list closes the dialog before any adapter is built. When no selection is given,
        // the list must hold at least one item, because get(0) is called.
        if (gifts==null) {
            dismissAllowingStateLoss();
            return;
        }

        if (selectedGift==null){
            selectedGift=gifts.get(0);
        }

        adapter = new LotteryGiftAdapter(gifts, selectedGift);
        // Each tap in the grid replaces selectedGift and re-evaluates whether OK is enabled.
        adapter.setListener(new LotteryGiftAdapter.OnPrizeSelectedListener() {
            @Override
            public void onPrizeSelected(LotteryGiftItem item) {
                selectedGift = item;
                updateOkButton();
            }
        });
    }

    @Override
    public void onContentViewCreated(View view) {
        super.onContentViewCreated(view);

        recyclerView = view.findViewById(R.id.recycler_view);
        backButton = view.findViewById(R.id.iv_back);
        okButton = view.findViewById(R.id.btn_ok);

        recyclerView.setAdapter(adapter);
        layoutManager = new GridLayoutManager(getContext(),4);
        recyclerView.setLayoutManager(layoutManager);
        // Removing the decoration before adding it keeps a second copy from being stacked if this
        // method runs again on the same RecyclerView.
        recyclerView.removeItemDecoration(spacingDecoration);
        recyclerView.addItemDecoration(spacingDecoration);


        okButton.setOnClickListener(this);
        backButton.setOnClickListener(this);


        // The initial button state reflects the preselected or defaulted gift.
        updateOkButton();
    }

    /**
     * OK is enabled only when a selection exists and indexOf finds it in the list using equals. A
     * selection that is not in the list leaves OK disabled.
     */
    public final void updateOkButton() {
        if (selectedGift!= null && gifts!=null && gifts.indexOf(selectedGift) >=0){
            okButton.setEnabled(true);
        }else{
            okButton.setEnabled(false);
        }
    }

    /**
     * Returns the dialog itself, so the call can be chained after newInstance.
     */
    public LotteryGiftDialog setListener(OnGiftSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Receives the chosen item when OK is pressed.
     */
    public interface OnGiftSelectedListener {
        void onGiftSelected(LotteryGiftItem item);
    }
}
