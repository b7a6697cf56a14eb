/*
 * Lists style filters, tracks one selected index and drives a shared strength seek bar for it.
 * Each param carries a download state (0 not downloaded, 1 downloading, 2 downloaded). The
 * constructor sets that state from files already in stylesDir and restores the saved selection;
 * StyleClickListener advances it on a tap and StyleImageSubscriber stores the downloaded image.
 * Binding the selected row re-sends its filter to the ActionListener, and every bind re-derives
 * the strength bar from the selected param. Key "-1" is the entry that resets the filter with a
 * null path.
 */
package app.beauty3;

import app.account2.ServiceConfig;
import app.beauty2.BeautyFilterDialog;
import app.log10.TextFormat;
import app.update.EnvChecks;
import app.util4.AppPreferences;
import app.util4.FileUtils2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.BeautyParamInfo;
import com.iqiyi.melmetor.ui.beauty.seekBar.IndicatorSeekBar;

import imageloader.ImageLoader2;

import java.io.File;
import java.util.List;

import seek.SeekChangeListener;
import seek.SeekEvent;

/**
 * 风格滤镜列表
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {
    /**
     * Absolute path of the style file folder, ending in a separator; computed once when the class
     * loads, from the app context held by ServiceConfig, which must be available by then.
     */
    public static final String stylesDir;

    /**
     * Index into params of the selected style; starts at 0 and is changed by the constructor and
     * by StyleClickListener.
     */
    public int selectedIndex = 0;

    public Context context;
    public IndicatorSeekBar strengthBar;
    public BeautyFilterDialog.ActionListener listener;
    public List<BeautyParamInfo.BeautyParam> params;

    static {
        stylesDir = FileUtils2.ensureDirectory(ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + File.separator + "style") + File.separator;
    }

    public StyleAdapter(Context context, List<BeautyParamInfo.BeautyParam> params, IndicatorSeekBar strengthBar, BeautyFilterDialog.ActionListener listener) {
        this.context = context;
        this.params = params;
        this.strengthBar = strengthBar;
        this.listener = listener;
        // The seek bar listener is set up before the saved selection is restored below.
        this.initSeekBar();
        if (this.params != null && this.params.size() > 0) {
            // The saved key defaults to "-1", so with nothing saved no row is restored and
            // selectedIndex stays 0.
            String current = AppPreferences.getInstance().getStringValue("key_style_select", "-1");
            for (int index = 0; index < this.params.size(); ++index) {
                BeautyParamInfo.BeautyParam item = this.params.get(index);
                // Params without iconActive keep whatever state they arrived with.
                if (!TextUtils.isEmpty(item.iconActive)) {
                    // The local file name is the last path segment of iconActive, the same name
                    // StyleImageSubscriber writes; e.g. x/y/warm.png maps to stylesDir + warm.png.
                    String[] split = item.iconActive.split(File.separator);
                    String fileName = split[split.length - 1];
                    // state: 0 not downloaded, 1 downloading, 2 downloaded
                    if (!TextUtils.isEmpty(fileName) && EnvChecks.fileExists(StyleAdapter.stylesDir + fileName)) {
                        item.state = 2;
                        item.filePath = StyleAdapter.stylesDir + fileName;
                        // Only a downloaded param can be restored; if several share the saved key,
                        // the last one sets selectedIndex. Restoring applies the filter file at
                        // once and records its path.
                        if (TextUtils.equals(item.key, current) && this.listener != null && !TextUtils.equals(item.key, "-1")) {
                            this.selectedIndex = index;
                            this.listener.onTabReset(item.filePath);
                            AppPreferences.getInstance().putStringValue("key_style_selected_filter_path", item.filePath);
                        }
                    } else {
                        item.state = 0;
                    }
                }
            }
        }
    }

    /**
     * With a null or empty list the bar is hidden and no listener is set.
     */
    public final void initSeekBar() {
        if (params != null && params.size() > 0) {
            strengthBar.setOnSeekChangeListener(new SeekChangeListener() {
                @Override
                public void onStopTouch(IndicatorSeekBar indicatorSeekBar) {
                    // Reads params.get(selectedIndex) at callback time, so the value is stored for
                    // whichever style is selected when the touch ends, keyed by that style's key.
                    BeautyParamInfo.BeautyParam tab = params.get(selectedIndex);
                    AppPreferences.getInstance().putIntValue("key_style_name_strength_" + tab.key, indicatorSeekBar.getProgress());
                }

                @Override
                public void onSeeking(SeekEvent seekParams) {
                    if (listener != null) {
                        BeautyParamInfo.BeautyParam tab = params.get(selectedIndex);

                        // Keeps the live value on the param as text and forwards it under
                        // filterstrength while dragging.
                        tab.val = seekParams.progress + "";
                        listener.onValueChanged("filterstrength", seekParams.progress);
                    }
                }

                @Override
                public void onStartTouch(IndicatorSeekBar indicatorSeekBar) {

                }
            });
        } else {
            strengthBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final StyleViewHolder holder, int position) {
        final BeautyParamInfo.BeautyParam param = params.get(position);
        // Each bind of the selected row calls onTabReset again: key "-1" resets with null, a
        // downloaded style passes its file path, and a style in state 0 or 1 makes no call.
        if (selectedIndex == position) {
            holder.container.setSelected(true);
            holder.nameView.setSelected(true);
            if (listener != null) {
                if (TextUtils.equals(param.key, "-1")) {
                    listener.onTabReset(null);
                    AppPreferences.getInstance().putStringValue("key_style_selected_filter_path", null);
                } else if (param.state == 2) {
                    listener.onTabReset(param.filePath);
                    AppPreferences.getInstance().putStringValue("key_style_selected_filter_path", param.filePath);
                }
            }
        } else {
            holder.container.setSelected(false);
            holder.nameView.setSelected(false);
        }
        // State 0 shows the not-downloaded badge, 1 the spinner and 2 neither; any other value
        // leaves the overlays as the recycled view had them.
        if (param.state == 0) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.undownloadLayout.setVisibility(View.VISIBLE);
        } else if (param.state == 1) {
            holder.loadingLayout.setVisibility(View.VISIBLE);
            holder.undownloadLayout.setVisibility(View.GONE);
        } else if (param.state == 2) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.undownloadLayout.setVisibility(View.GONE);
        }
        // The "-1" entry never shows an overlay, whatever its state.
        if (TextUtils.equals(param.key, "-1")) {
            holder.loadingLayout.setVisibility(View.GONE);
            holder.undownloadLayout.setVisibility(View.GONE);
        }
        // The bar is derived from the selected param on every row bind, not from this row's param.
        final BeautyParamInfo.BeautyParam tab = params.get(selectedIndex);
        // Hidden for the reset entry, for sliders "0" or while the style is not downloaded; with
        // sliders "1" only the selected row's bind shows and configures it, and any other sliders
        // value leaves the bar untouched.
        if (TextUtils.equals(tab.key, "-1") || TextUtils.equals(tab.sliders, "0") || tab.state != 2) {
            strengthBar.setVisibility(View.GONE);
            strengthBar.hideIndicator();
        } else if (TextUtils.equals(tab.sliders, "1")) {
            if (selectedIndex == position) {
                strengthBar.setVisibility(View.VISIBLE);
                strengthBar.setStartInMinddle(false);
                // Min and max are parsed from text and fall back to 0 when unparsable; progress
                // uses the saved strength for this key, or the param's val when none is saved.
                strengthBar.setMin(TextFormat.parseFloatOrZero(tab.min));
                strengthBar.setMax(TextFormat.parseFloatOrZero(tab.max));
                strengthBar.setProgress(AppPreferences.getInstance().getIntValue("key_style_name_strength_" + tab.key, TextFormat.parseInt(tab.val)));
            }
        }
        holder.nameView.setText(param.name);
        ImageLoader2.with(context).load(param.icon)
                .placeholder(R.drawable.gesture_placeholder)
                .error(R.drawable.gesture_placeholder)
                .into(holder.icon);
        // The click target is the icon; the listener also gets the param selected at bind time,
        // which StyleClickListener tests when the tapped style is downloading.
        holder.icon.setOnClickListener(new StyleClickListener(this, position, holder, tab));
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.style_item, parent, false);
        return new StyleViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return params.size();
    }

    public class StyleViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView nameView;
        public FrameLayout container, loadingLayout, undownloadLayout;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sticker_iv);
            undownloadLayout = itemView.findViewById(R.id.undownload_fl);
            loadingLayout = itemView.findViewById(R.id.loading_fl);
            nameView = itemView.findViewById(R.id.tv_style_name);
            container = itemView.findViewById(R.id.fl_style);
        }
    }
}
