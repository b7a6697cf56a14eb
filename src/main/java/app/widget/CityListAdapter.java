/*
 * Lists city entries by initial letter, shows a letter header above the first entry of each
 * initial, and routes a tapped name to the next city screen. buildIndex runs once from the
 * constructor and records where each initial first appears, both in the caller's sectionPositions
 * map and in sectionIndex. getView makes the same header choice for each row by comparing the
 * item's initial with the previous item's. To get one header per letter, items must already be
 * grouped by sort key.
 */
package app.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
    public Context context;
    public List<Province> items;
    public LayoutInflater inflater;
    /**
     * The caller supplies and keeps this map, and buildIndex writes letter→first position into it.
     * If a letter's items are not adjacent, the later section start overwrites the earlier one.
     */
    public Map<String, Integer> sectionPositions;
    /**
     * Has the same length as items and holds the letter at each section start, with null
     * everywhere else.
     */
    public String[] sectionIndex;

    public final int viewTypes = 3;

    public CityListAdapter(Context context, List<Province> items, Map<String, Integer> sectionPositions) {
        this.context = context;
        this.items = items;
        this.sectionPositions = sectionPositions;
        inflater = LayoutInflater.from(context);
        buildIndex();
    }

    /**
     * Uses the first character after trimming. An ASCII letter comes back upper-cased; anything
     * else, or a null or blank name, gives "#". For example, " beijing" gives "B" and "9th" gives
     * "#".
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
            // getLetter never returns " ", so item 0 always opens a section. For example, sort
            // keys anhui, aomen, beijing give A→0 and B→2, and sectionIndex [A, null, B].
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
    public int getViewTypeCount() {
        return viewTypes;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gets view type 0 and every other row gets type 1.
        if (position < 1) {
            return position;
        } else {
            return 1;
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
        int viewType = getItemViewType(position);
        CityViewHolder viewHolder = null;
        if(convertView == null) {
            // Inflated with a null parent, so the row's XML layout params are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.user_center_city_list_item,null);
            viewHolder = new CityViewHolder();
            viewHolder.letterView = convertView.findViewById(R.id.tv_letter);
            viewHolder.nameView = convertView.findViewById(R.id.tv_name);
            viewHolder.divider = convertView.findViewById(R.id.tv_div);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (CityViewHolder) convertView.getTag();
        }

        // A row shows its letter header and hides its divider only when its initial differs from
        // the previous item's. Both visibilities are set on every bind because rows are recycled.
        if (position >= 0) {
            viewHolder.nameView.setText(items.get(position).getName());
            viewHolder.divider.setVisibility(View.VISIBLE);
            String label = getLetter(items.get(position).getSortKey());
            String previousLabel = " ";
            if (position - 1 >= 0) {
                previousLabel = getLetter(items.get(position - 1).getSortKey());
            }

            // Create a section if the previous item was in a different section
            if (!previousLabel.equals(label)) {
                viewHolder.letterView.setText(label);
                viewHolder.letterView.setVisibility(View.VISIBLE);
                viewHolder.divider.setVisibility(View.GONE);
            } else {
                viewHolder.letterView.setVisibility(View.GONE);

            }
        }

        // The listener is replaced on every bind, so a recycled row routes with its current item's
        // id. The context must be an Activity for the cast, and 106 is passed as given.
        String code = items.get(position).getId();
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXRoute.toUserCenterCityNextActivity((Activity) context, code, 106);
            }
        });

        return convertView;
    }

    public class CityViewHolder{
        public TextView letterView;
        public TextView nameView;
        public View divider;
    }
}
