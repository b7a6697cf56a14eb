/*
 * Lists beauty parameters as icon items in a RecyclerView and drives one shared IndicatorSeekBar
 * for whichever item is selected. The constructor wires the seek bar through setupListeners. Taps
 * come back in through BeautyItemClickListener to selectItem, which swaps the selection,
 * reconfigures the seek bar from the item's slider mode and restores its saved progress. Seek
 * events turn progress into a parameter value for the ActionListener, and releasing the bar stores
 * the progress in AppPrefs under "beauty" plus the key. saveDefaults pushes the configured face
 * values out and overwrites those stored progresses.
 */
package app.beauty3;

import app.beauty2.BeautyFilterDialog;
import app.config2.ConfigLoader;
import app.log10.TextFormat;
import app.update.AppPrefs;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo.BeautyParam;
import com.iqiyi.melmetor.ui.beauty.seekBar.IndicatorSeekBar;

import imageloader.ImageLoadCallback;
import imageloader.ImageLoader2;

import seek.SeekChangeListener;
import seek.SeekEvent;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter<BeautyAdapter.BeautyViewHolder> {

    public Context context;
    public FragmentManager fragmentManager;
    /**
     * Static, so every BeautyAdapter instance shares this index and it outlives any one adapter;
     * setupListeners resets it to 0 only when the default flag is set. It must stay a valid index
     * into beautyParams, because selectItem and the seek listener call
     * beautyParams.get(selectedIndex) without a check.
     */
    public static int selectedIndex = 0;
    public RecyclerView recyclerView;
    public IndicatorSeekBar seekBar;
    public ArrayList<BeautyParam> beautyParams;
    public BeautyFilterDialog.ActionListener listener;

    public BeautyAdapter(Context context, FragmentManager fragmentManager, RecyclerView recyclerView, IndicatorSeekBar seekBar, ArrayList<BeautyParam> beautyParams, BeautyFilterDialog.ActionListener listener) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.recyclerView = recyclerView;
        this.seekBar = seekBar;
        this.beautyParams = beautyParams;
        this.listener = listener;
        setupListeners();
    }

    public final void selectItem(BeautyViewHolder holder, BeautyParam beautyParam, int pos) {
        // The old holder is null when that row is off screen; notifyItemChanged then lets the row
        // rebind later from its cleared isSelected flag.
        BeautyViewHolder preHolder = (BeautyViewHolder) recyclerView.findViewHolderForLayoutPosition(selectedIndex);
        BeautyParam preParam = beautyParams.get(selectedIndex);
        preParam.setIsSelected(false);
        if (preHolder != null) {
            bindItem(preHolder, preParam, pos);
        } else {
            notifyItemChanged(selectedIndex);
        }
        // Updated before the new item is bound so that bindItem sees pos == selectedIndex and
        // scrolls the row into view.
        selectedIndex = pos;

        beautyParam.setIsSelected(true);
        bindItem(holder , beautyParam, pos);

        // Slider mode "0" hides the bar, "1" gives a 0 to 100 range and "2" gives -100 to 100
        // starting from the middle; any other value keeps the bar's previous visibility and range.
        if (TextUtils.equals(beautyParam.sliders, "0")) {
            seekBar.setVisibility(View.GONE);
            seekBar.setBackgroundColor(Color.TRANSPARENT);
        } else if (TextUtils.equals(beautyParam.sliders, "1")) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setBackgroundColor(Color.parseColor("#9a000000"));
            seekBar.setStartInMinddle(false);
            seekBar.setMin(0.0F);
            seekBar.setMax(100.0F);
        } else if (TextUtils.equals(beautyParam.sliders, "2")) {
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setBackgroundColor(Color.parseColor("#9a000000"));
            seekBar.setStartInMinddle(true);
            seekBar.setMin(-100.0F);
            seekBar.setMax(100.0F);
        }
        // A saved progress wins; with nothing saved it falls back to the parsed default val, so
        // val "40" gives progress 40.
        seekBar.setProgress(AppPrefs.getInstance(context).getInt("beauty" + beautyParam.key, TextFormat.parseInt(beautyParam.val)));
        seekBar.setDuration(2000);
    }

    /**
     * Marks the default state first, then sends each face parameter's val, scaled by its max, to
     * the listener and stores the val as the saved progress. That way a later selectItem reads back
     * the restored value.
     */
    public final void saveDefaults() {
        AppPrefs.getInstance(context).putBoolean("is_default_beauty", true);
        //改变美颜参数为默认值
        if (ConfigLoader.getBeautyParamInfo() != null) {
            if (ConfigLoader.getBeautyParamInfo().beautyParams != null) {
                // Iterates the config's face list rather than this adapter's beautyParams, and
                // calls the listener without the null check that onSeeking makes.
                ArrayList<BeautyParam> beautyparams = ConfigLoader.getBeautyParamInfo().beautyParams.face;
                for (BeautyParam beautyParam : beautyparams) {
                    int position = TextFormat.parseInt(beautyParam.val);
                    // With val "30" and max "20", the listener receives 30 * 0.2 = 6 while 30 is
                    // stored as the progress.
                    listener.onValueChanged(beautyParam.key, (int) (position * (TextFormat.parseFloatOrZero(beautyParam.max) / 100)));
                    AppPrefs.getInstance(context).putInt("beauty" + beautyParam.key, position);
                }
            }
        }
    }

    /**
     * Runs from the constructor, so seekBar must already be set. The default flag reads as true
     * when it has never been written, so a first launch selects item 0.
     */
    public final void setupListeners() {
        boolean default_beauty = AppPrefs.getInstance(context).getBoolean2("is_default_beauty" , true);
        if (default_beauty && beautyParams != null && beautyParams.size() > 0) {
            BeautyParam beautyParam = beautyParams.get(0);
            selectedIndex = 0;
            beautyParam.setIsSelected(true);
        }
        seekBar.setOnSeekChangeListener(new SeekChangeListener() {
            @Override
            public void onSeeking(SeekEvent seekParams) {
                // The parameter is looked up through the static selectedIndex, so the bar always
                // edits the current selection.
                if (BeautyAdapter.this.listener != null) {
                    BeautyParam beautyParam = beautyParams.get(selectedIndex);
                    //设置美颜参数，数值设置为seekbar进度的百分比 * 参数的max(非seekbar的最大值)
                    //比如max为20，seekbar进度现在为50，那么最终设置参数为10
                    int v = (int) (seekParams.progress * (TextFormat.parseFloatOrZero(beautyParam.max) / 100));
                    BeautyAdapter.this.listener.onValueChanged(beautyParam.key, v);
                }
            }

            @Override
            public void onStartTouch(IndicatorSeekBar seekBar) {}

            @Override
            public void onStopTouch(IndicatorSeekBar seekBar) {
                // Stores the raw progress, not the scaled value, and clears the default flag so
                // the next setupListeners keeps the existing selection.
                BeautyParam beautyParam = beautyParams.get(selectedIndex);
                AppPrefs.getInstance(context).putInt("beauty" + beautyParam.key, seekBar.getProgress());
                AppPrefs.getInstance(context).putBoolean("is_default_beauty", false);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull BeautyViewHolder holder, int pos) {
        BeautyParam beautyParam = beautyParams.get(pos);
        bindItem(holder, beautyParam, pos);
        // A new listener is attached on every bind and captures this position and holder.
        holder.iconView.setOnClickListener(new BeautyItemClickListener(this, pos, holder, beautyParam));
    }

    @NonNull
    @Override
    public BeautyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.beauty_item, viewGroup, false);
        return new BeautyViewHolder(view);
    }

    /**
     * The icon, the pink or white name colour and the row's selected state all follow the param's
     * isSelected flag, not selectedIndex.
     */
    public final void bindItem(BeautyViewHolder viewHolder, BeautyParam beautyParam, int pos) {
        boolean isSelected = beautyParam.isSelected;

        //加载选中状态和未选中状态下的图片
        ImageLoader2.with(context).load(beautyParam.iconActive).listener(new ImageLoadCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {}
        });
        // This request and the one above fetch both icons with empty callbacks before one of them
        // is loaded into the view.
        ImageLoader2.with(context).load(beautyParam.icon).listener(new ImageLoadCallback() {
            @Override
            public void onSuccess() {}

            @Override
            public void onError() {}
        });

        if (isSelected) {
            ImageLoader2.with(context).load(beautyParam.iconActive).into(viewHolder.iconView);
            viewHolder.nameView.setTextColor(Color.parseColor("#ff00ae"));
            viewHolder.nameView.setText(beautyParam.name);
            viewHolder.itemView.setSelected(true);
            // Only the current selection scrolls the list.
            if (pos == selectedIndex) {
                recyclerView.smoothScrollToPosition(pos);
            }
        } else {
            ImageLoader2.with(context).load(beautyParam.icon).into(viewHolder.iconView);
            viewHolder.nameView.setTextColor(Color.parseColor("#ffffffff"));
            viewHolder.nameView.setText(beautyParam.name);
            viewHolder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return beautyParams.size();
    }

    /**
     * Inner, non-static holder, so each instance keeps a reference to its adapter.
     */
    public class BeautyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;

        public BeautyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.beauty_tv);
            iconView = itemView.findViewById(R.id.beauty_iv);
        }
    }
}
