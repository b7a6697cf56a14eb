/*
 * Shows login accounts in a RecyclerView with exactly one row marked as selected. selectedIndex is
 * the only selection state. Full binds draw it, and a click on an unselected row goes through
 * selectItem, which moves the index and refreshes only the old and new rows with a string payload.
 * The partial onBindViewHolder recognises that payload and updates just the check mark, leaving
 * icons and text as they are. Each row keeps its position as its view tag, and the shared click
 * listener reads it back.
 */
package app.ui.quicklogin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.login4.LoginInfoBean;
import app.util7.AccountSettings;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.basecore.widget.QiyiDraweeView;

import psdk.otherway.PLV;
import psdk.otherway.PTV;

public class QuickLoginAdapter extends RecyclerView.Adapter<QuickLoginAdapter.AccountViewHolder> {

    /**
     * Used only as the context for inflating rows.
     */
    public final Activity activity;
    public final List<LoginInfoBean> items = new ArrayList<>();
    /**
     * Index into items of the checked row; it starts at 0 even before any items arrive.
     */
    public int selectedIndex = 0;
    public QuickLoginAdapter(Activity pActivity) {
        activity = pActivity;
    }

    /**
     * A null or empty list is ignored and the previous items stay. selectedIndex is kept unless
     * it falls outside the new list, then it goes back to the first row.
     */
    public void updateItems(List<LoginInfoBean> pItems) {
        if (pItems == null || pItems.size() <= 0) {
            return;
        }
        items.clear();
        items.addAll(pItems);
        // Example: selectedIndex 3 with a new list of 2 items resets to 0; with a list of 5 it
        // stays 3.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list asks for a full rebind, so the two-argument overload draws the
        // whole row.
        if (payloads.size() <= 0) {
            onBindViewHolder(holder, position);
            return;
        }
        for (Object payload : payloads) {
            // Payloads that are not strings become null and are ignored; only the selection
            // command touches the row.
            String cmd = payload instanceof String ? (String) payload : null;
            if ("NO_VALIDATE_REFRESH_SELECT".equals(cmd)) {
                holder.updateCheckState(position == selectedIndex);
                continue;
            }
        }
    }

    public void selectItem(int pIndex) {
        // Out-of-range indexes and reselecting the current row return early, so no refresh and no
        // pingback happen.
        if (pIndex < 0 || pIndex >= items.size()) {
            return;
        }
        if (pIndex == selectedIndex) {
            return;
        }
        int oldIdx = selectedIndex;
        selectedIndex = pIndex;
        // Both rows get the payload, so the partial bind toggles only their check marks instead of
        // rebinding the whole row.
        notifyItemRangeChanged(oldIdx, 1, "NO_VALIDATE_REFRESH_SELECT");
        notifyItemRangeChanged(selectedIndex, 1, "NO_VALIDATE_REFRESH_SELECT");

        PingbackSender.send("quick_login-more", "quick_login-more", "quick_login");
    }

    public LoginInfoBean getSelectedItem() {
        // Throws when items is empty, because selectedIndex 0 is then out of range.
        return items.get(selectedIndex);
    }

    @Override
    public void onBindViewHolder(@NonNull AccountViewHolder holder, int position) {
        holder.bind(items.get(position), selectedIndex == position, clickListener, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // -1 is the fallback value, and the range check below rejects it.
            int pos = StringUtils2.getTagInt(v.getTag(), -1);
            if (pos < 0 || pos >= items.size()) {
                return;
            }
            if (pos == selectedIndex) {
                return;
            }
            selectItem(pos);
        }
    };

    @NonNull
    @Override
    public AccountViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached to it, because RecyclerView adds
        // it itself.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.psdk_no_validate_user_item, viewGroup,false);
        return new AccountViewHolder(itemView);
    }

    /**
     * Looks up the row's child views once so that bind and updateCheckState reuse them.
     */
    public static class AccountViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final QiyiDraweeView iconView;
        public final PTV nicknameView;
        public final QiyiDraweeView vipLevelView;
        public final PTV phoneView;
        public final QiyiDraweeView curLoginView;
        public final PLV lineView;
        public AccountViewHolder(@NonNull View pItemView) {
            super(pItemView);
            itemView = pItemView;
            iconView = pItemView.findViewById(R.id.psdk_user_icon);
            nicknameView = pItemView.findViewById(R.id.psdk_show_nickname);
            vipLevelView = pItemView.findViewById(R.id.psdk_show_vip_level);
            phoneView = pItemView.findViewById(R.id.psdk_show_phonenum);
            curLoginView = pItemView.findViewById(R.id.psdk_show_cur_login);
            lineView = pItemView.findViewById(R.id.psdk_no_validate_item_line);
        }

        public void bind(LoginInfoBean pUserValidateInfo, boolean pIsSelected, View.OnClickListener pClickListener, int pPosition) {
            updateCheckState(pIsSelected);

            // The icon URL comes from AccountSettings, not from the account; the account's VIP
            // level only decides whether the icon is shown.
            if (!StringUtils2.isEmpty(pUserValidateInfo.getUserVipLevel())) {
                String icon = AccountSettings.getVipLevelIconUrl();
                vipLevelView.setVisibility(View.VISIBLE);
                vipLevelView.setImageURI(icon);
            } else {
                vipLevelView.setVisibility(View.GONE);
            }

            iconView.setImageURI(pUserValidateInfo.getUserIconUrl());
            nicknameView.setText(pUserValidateInfo.getUserNickname());

            if (StringUtils2.isEmpty(pUserValidateInfo.getUserPhoneNum())) {
                phoneView.setVisibility(View.GONE);
            } else {
                phoneView.setText(pUserValidateInfo.getUserPhoneNum());
                phoneView.setVisibility(View.VISIBLE);
            }

            // The tag holds the position at bind time, and updateItems rebinds every row, which
            // keeps the tags current.
            itemView.setOnClickListener(pClickListener);
            itemView.setTag(pPosition);

            // The divider is hidden on the first row only.
            if (pPosition == 0) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

        }

        public void updateCheckState(boolean pIsSelected) {
            if (pIsSelected) {
                curLoginView.setVisibility(View.VISIBLE);
                // Both a dark and a light check drawable are passed, and StringUtils2 chooses
                // which one is shown.
                StringUtils2.setCheckIcon(curLoginView, R.drawable.base_check_icon_dark, R.drawable.base_check_icon);
            } else {
                curLoginView.setVisibility(View.GONE);
            }
        }
    }
}
