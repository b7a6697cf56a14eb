/*
 * Lists area entries by initial letter with a letter header above the first entry of each initial,
 * and each row also shows the item's province and city ids in their own text views. buildIndex
 * runs once from the constructor and fills the caller's sectionPositions and sectionIndex. getView
 * makes the same header choice for each row by comparing an item's initial with the previous
 * one's. It uses the same row layout as CityListAdapter but sets no click handling.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 省市列表适配器
 */

public class ProvinceCityAdapter extends BaseAdapter {
    public Context context;
    public List<AreaInfo> items;
    public LayoutInflater inflater;
    /**
     * The caller owns this map of letter→first position. If a letter's items are not adjacent, its
     * last section start is what remains.
     */
    public Map<String, Integer> sectionPositions;
    /**
     * Holds one slot per item, with the letter at each section start and null elsewhere.
     */
    public String[] sectionIndex;

    public ProvinceCityAdapter(Context context, List<AreaInfo> items, Map<String, Integer> sectionPositions) {
        this.context = context;
        this.items = items;
        this.sectionPositions = sectionPositions;
        inflater = LayoutInflater.from(context);
        buildIndex();
    }

    /**
     * Uses the first trimmed character: an ASCII letter comes back upper-cased and anything else
     * gives "#". A null or blank name also gives "#", and "hebei" gives "H".
     */
    public final String getLetter(String name) {
        String letterStr = "#";
        if (null == name) return letterStr;
        if (name.trim().length() == 0) return letterStr;

        char letter = name.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher("" + letter).matches()) {
            letterStr = ("" + letter).toUpperCase();
        }
        return letterStr;
    }

    public final void buildIndex() {
        sectionIndex = new String[items.size()];
        String letter;
        String lastLetter;
        for (int i = 0; i < items.size(); i++) {
            // getLetter never returns " ", so position 0 always starts a section. For example,
            // keys hebei, henan, hubei, jilin give H→0 and J→3, and sectionIndex [H, null, null,
            // J].
            lastLetter = " ";
            letter = getLetter(items.get(i).getSortKey());
            if (i - 1 >= 0) {
                lastLetter = getLetter(items.get(i - 1).getSortKey());
            }
            if (!letter.equals(lastLetter)) {
                letter = getLetter(items.get(i).getSortKey());
                sectionPositions.put(letter, i);
                sectionIndex[i] = letter;
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProvinceCityViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.user_center_city_list_item,null);
            viewHolder = new ProvinceCityViewHolder();
            viewHolder.letterView = convertView.findViewById(R.id.tv_letter);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.provinceView = convertView.findViewById(R.id.next_provice_id);
            viewHolder.cityView = convertView.findViewById(R.id.next_city_id);
            viewHolder.divider = convertView.findViewById(R.id.tv_div);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ProvinceCityViewHolder) convertView.getTag();
        }

        viewHolder.nameView.setText(items.get(position).getName());
        // Both ids are written on every bind, so a recycled row never keeps a previous item's
        // values.
        viewHolder.cityView.setText(items.get(position).getCityId());
        viewHolder.provinceView.setText(items.get(position).getProvinceId());

        String label = getLetter(items.get(position).getSortKey());
        String previousLabel = " ";
        if (position - 1 >= 0) {
            previousLabel = getLetter(items.get(position - 1).getSortKey());
        }
        // The divider is reset to visible first and hidden only on section-start rows, because a
        // recycled row may carry either state.
        viewHolder.divider.setVisibility(View.VISIBLE);
        // Create a section if the previous item was in a different section
        if (!previousLabel.equals(label)) {
            viewHolder.letterView.setText(label);
            viewHolder.letterView.setVisibility(View.VISIBLE);
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.letterView.setVisibility(View.GONE);

        }

        return convertView;
    }

    public class ProvinceCityViewHolder{
        public TextView letterView;
        public TextView nameView;
        public TextView provinceView;
        public TextView cityView;
        public View divider;
    }
}
