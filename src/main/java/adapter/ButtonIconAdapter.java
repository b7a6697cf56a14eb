package adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.beans.PlayConfigEntity;

import java.util.List;

import imageloader.ImageLoader2;

/**
 * The live room bottom bar's play flipper: one page for each button icon, its picture and its name.
 */
public class ButtonIconAdapter extends BaseAdapter {
    private final Context context;
    private final List<PlayConfigEntity.ButtonIcon> icons;

    public ButtonIconAdapter(Context context, List<PlayConfigEntity.ButtonIcon> icons) {
        this.context = context;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        return icons == null ? 0 : icons.size();
    }

    @Override
    public PlayConfigEntity.ButtonIcon getItem(int position) {
        return icons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout page = convertView instanceof LinearLayout ? (LinearLayout) convertView : createPage();
        PlayConfigEntity.ButtonIcon icon = getItem(position);
        ImageView image = (ImageView) page.getChildAt(0);
        TextView name = (TextView) page.getChildAt(1);
        if (icon.icon != null && !icon.icon.isEmpty()) {
            ImageLoader2.with(context).load(icon.icon).into(image);
        } else if (icon.resId != 0) {
            image.setImageResource(icon.resId);
        }
        name.setText(icon.name);
        name.setVisibility(icon.name == null || icon.name.isEmpty() ? View.GONE : View.VISIBLE);
        return page;
    }

    private LinearLayout createPage() {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
        page.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        page.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }
}
