/*
 * Recycler adapter for an address picker list: each row shows an address name and detail, tints
 * the characters of the current search keyword, and marks the selected entry with an icon. Tapping
 * a row returns its Address to the hosting Activity under key_address with RESULT_OK and closes
 * it. setKeyword stores the filter text and rebinds every row so highlighting follows the new
 * input.
 */
package app.picker2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.address.Address;
import com.iqiyi.melmetor.R;
import image3.ImageHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import recycler.BaseRecyclerAdapter;

public class AddressAdapter extends BaseRecyclerAdapter<Address, AddressAdapter.AddressViewHolder> {
    /**
     * Empty by default, which makes highlight return the text unstyled.
     */
    public String keyword = "";

    @Override
    public AddressViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_address_add, parent, false);
        AddressViewHolder holder = new AddressViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressViewHolder holder, Address data) {
        holder.bind(data, keyword);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
        // A full refresh is used because every visible row's highlighting depends on the keyword,
        // not only rows whose data changed.
        getAdapter().notifyDataSetChanged();
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView addressView;
        public SimpleDraweeView selectedIcon;
        public RelativeLayout addLayout;
        public String addressName;
        public String specificAddress;
        public boolean forbidden = false;


        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name_tv);
            addLayout = itemView.findViewById(R.id.address_add_ll);
            addressView = itemView.findViewById(R.id.address_tv);
            selectedIcon = itemView.findViewById(R.id.address_selected);
        }

        /**
         * A null address returns early, leaving a recycled row showing whatever it held before.
         */
        public void bind(final Address address, String keyword) {
            if (address == null) {
                return;
            }
            addressName = address.name;
            specificAddress = address.specificAddr;
            // Only forbid_address equal to 1 counts as forbidden; any other value is treated as
            // allowed.
            forbidden = address.forbid_address == 1;

            addressView.setVisibility(TextUtils.isEmpty(specificAddress) ? View.GONE : View.VISIBLE);
            // Visibility was just set from the emptiness test, so highlight only runs on non-empty
            // detail text.
            if (addressView.getVisibility() == View.VISIBLE) {
                addressView.setText(highlight(specificAddress, keyword));
            }
            // Forbidden addresses get a fixed colour and no keyword highlighting; others get the
            // default colour with highlighting. Both branches set the colour so a recycled row
            // never keeps the previous one.
            if (forbidden) {
                nameView.setTextColor(Color.parseColor("#576b95"));
                nameView.setText(addressName);
            } else {
                nameView.setTextColor(Color.parseColor("#333333"));
                nameView.setText(highlight(addressName, keyword));
            }
            // Both branches set visibility so a recycled row never shows a stale check icon.
            if (address.selected == 1) {
                selectedIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(selectedIcon, "https://cdn.example/icons/ic_dingwei_choose@3x.png");
            } else {
                selectedIcon.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind so it captures this row's address; the row's
            // context must be an Activity or the cast throws ClassCastException.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("key_address", address);
                    ((Activity) itemView.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) itemView.getContext()).finish();
                }
            });

        }

        /**
         * Returns an empty span for null or empty origin. Each non-space keyword character is
         * tinted wherever it occurs, independently of the others, so keyword "ab" on "cab" colours
         * both a and b rather than only the substring.
         */
        public SpannableString highlight(String origin, String keyword) {
            if (TextUtils.isEmpty(origin)) {
                return new SpannableString("");
            }
            SpannableString spannableString = new SpannableString(origin);
            if (TextUtils.isEmpty(keyword)) {
                return spannableString;
            }
            // Spaces are dropped, then split("") breaks the rest into single characters, e.g. "a
            // b" becomes ["a", "b"].
            String[] key = keyword.replace(" ", "").split("");
            int highlightColor = Color.parseColor("#bd67ff");
            for (int i = 0; i < key.length; i++) {
                // Each keyword character is matched literally, not as a regex.
                final Pattern pattern = Pattern.compile(Pattern.quote(key[i]));
                final Matcher matcher = pattern.matcher(spannableString);
                // Each match gets a new span object, since attaching one span instance again would
                // move it instead of adding a range.
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    spannableString.setSpan(new ForegroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return spannableString;
        }
    }
}
