/*
 * Binds a list of quick bank-card entries, and a tap on an entry tracks the click and opens a
 * page. Items of type 2 are inflated as CardHolder and bound from QuickCardItem. The item's first
 * and last flags decide which corners are rounded and whether the bottom divider shows. On a tap
 * with a non-empty rseat, the code asks the listener to show loading when there is no user token.
 * With a token, it opens a page through PayActivityNames using the fragment activity and
 * sourcePage. darkMode picks night or day colours each time a row binds.
 */
package finance.bankcard.picker;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.finance.commonforpay.R;
import com.velreren.financesdk.forpay.bankcard.view.BankCardQuickListView;

import utils.ActivityUtil;
import util.ResourceUtil;
import util.StringUtils2;

import entry.PayActivityNames;

import app.image.ImageManager;

import app.restrictions.PermissionChecker;

import holders.BaseCardHolder;
import holders.CardHolder;

import items.QuickCardItem;
import items.QuickCardItemType;

import pingback.PingbackBuilder;

import tracker.PayEventTracker;

import java.util.ArrayList;
import java.util.List;

public class QuickCardAdapter extends RecyclerView.Adapter<BaseCardHolder> {

    /**
     * Items of type 2 must be QuickCardItem instances, because onBindViewHolder casts them for
     * CardHolder rows.
     */
    public List<QuickCardItemType> items = new ArrayList<>();
    /**
     * Optional. When it is null, a tap made without a user token does nothing beyond the click
     * tracking.
     */
    public BankCardQuickListView.LoadingShowListener listener;
    public FragmentActivity fragment;
    //业务来源
    public String sourcePage;

    /**
     * Read only during binding. setDarkMode does not trigger a rebind, so rows already on screen
     * keep their old colours until they are bound again.
     */
    public boolean darkMode = false;

    public QuickCardAdapter(List<QuickCardItemType> items, FragmentActivity fragment, String sourcePage) {
        this.items = items;
        this.fragment = fragment;
        this.sourcePage = sourcePage;
    }

    /**
     * Radii come in (x, y) pairs for top-left, top-right, bottom-right and bottom-left, so
     * {16,16,16,16,0,0,0,0} rounds only the top corners. Example: a lone item with isFirst and
     * isLast both true gets all four corners at 16 px, while a middle item gets square corners.
     */
    public final void applyCornerBackground(View target, boolean topCorner, boolean bottomCorner, final boolean isNightMode) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (topCorner && bottomCorner) {
            gradientDrawable.setCornerRadii(new float[]{16, 16, 16, 16, 16, 16, 16, 16});
        } else if (topCorner) {
            gradientDrawable.setCornerRadii(new float[]{16, 16, 16, 16, 0, 0, 0, 0});
        } else if (bottomCorner) {
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 16, 16, 16, 16});
        } else {
            gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        }
        gradientDrawable.setColor(
                PermissionChecker.getColor(target.getContext(), isNightMode ?
                        R.color.p_color_f9fafa_night : R.color.p_color_f9fafa));
        target.setBackground(gradientDrawable);
    }

    @Override
    public void onBindViewHolder(BaseCardHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof CardHolder) {
            final QuickCardItem item = (QuickCardItem) items.get(position);
            bindCard((CardHolder) holder, item);
        }
    }

    public final void bindCard(final CardHolder holder, final QuickCardItem item) {
        if (null == item) {
            return;
        }

        holder.bankName.setText(item.bankName);

        if (TextUtils.isEmpty(item.bankDesc)) {
            holder.bankDesc.setVisibility(View.GONE);
        } else {
            holder.bankDesc.setVisibility(View.VISIBLE);
            holder.bankDesc.setText(item.bankDesc);
        }
        holder.bankIcon.setTag(item.iconUrl);
        ImageManager.reset(holder.bankIcon);
        //最后一个item隐藏下边分割线
        holder.divider.setVisibility(item.isLast ? View.GONE : View.VISIBLE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before the rseat check, so a tap on an item with an empty rseat is
                // still recorded but does nothing else.
                trackClick(item.rpage, item.block, item.rseat);
                if (TextUtils.isEmpty(item.rseat)) {
                    return;
                }

                // Without a user token no page opens; the listener's showLoading is called
                // instead, if a listener is set.
                if (TextUtils.isEmpty(ActivityUtil.getUserToken())) {
                    if (null == listener) {
                        return;
                    }
                    listener.showLoading();
                } else {
                    // jumpType "1" opens the card page with 2, sourcePage and the item's jumpInfo
                    // and jumpExtra. Any other or empty jumpType opens the page for result with
                    // request code 1000.
                    if (!StringUtils2.isEmpty(item.jumpType) && "1".equals(item.jumpType)) {
                        PayActivityNames.openCardPage(fragment, 2, sourcePage, item.jumpInfo, item.jumpExtra);
                    } else {
                        PayActivityNames.openPageForResult(fragment, 1000);
                    }
                }
            }
        });
        ResourceUtil.setTitleColor(holder.itemLayout.getContext(), darkMode, holder.bankName);
        // isFirst rounds the top corners and isLast the bottom ones. An item with neither flag
        // gets square corners.
        applyCornerBackground(holder.itemLayout, item.isFirst, item.isLast, darkMode);
        holder.bankDesc.setTextColor(PermissionChecker.getColor(
                holder.itemLayout.getContext(), darkMode ?
                        com.velreren.financesdk.forpay.R.color.f_col_sec_bank_card_quick_item_bank_desc_color_night :
                        com.velreren.financesdk.forpay.R.color.f_col_sec_bank_card_quick_item_bank_desc_color
        ));
        ResourceUtil.setDividerColor(holder.itemLayout.getContext(), darkMode, holder.divider);
        holder.arrowIcon.setBackground(PermissionChecker.getDrawable(
                holder.itemLayout.getContext(), darkMode ?
                        com.velreren.financesdk.forpay.R.drawable.f_drx_sec_bank_card_quick_jump_arrow_dark :
                        com.velreren.financesdk.forpay.R.drawable.f_drx_sec_bank_card_quick_jump_arrow
        ));
    }

    @Override
    public BaseCardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only view type 2 inflates a CardHolder; any other type returns null here.
        switch (viewType) {
            case 2:
                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(com.velreren.financesdk.forpay.R.layout.f_p_lay_sec_bank_card_quick_list_item, parent, false);
                return new CardHolder(itemView);
            default:
                return null;
        }
    }

    /**
     * 发送埋点
     *
     * @param rpage page
     * @param block block
     * @param rseat rseat
     */
    public final void trackClick(String rpage, String block, String rseat) {
        // Sends the same rpage, block and rseat to both PingbackBuilder, with t set to "21", and
        // PayEventTracker.
        PingbackBuilder.create("t", "21")
                .add("rpage", rpage)
                .add("block", block)
                .add("rseat", rseat)
                .send();

        PayEventTracker.recordClick(rpage, block, rseat);
    }

    public static void sendClick(QuickCardAdapter adapter, String rpage, String block, String rseat) {
        adapter.trackClick(rpage, block, rseat);
    }

    public static BankCardQuickListView.LoadingShowListener getListener(QuickCardAdapter adapter) {
        return adapter.listener;
    }

    public static FragmentActivity getFragment(QuickCardAdapter adapter) {
        return adapter.fragment;
    }

    public static String getSourcePage(QuickCardAdapter adapter) {
        return adapter.sourcePage;
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 2 maps to view type 2; every other item type becomes 0.
        QuickCardItemType quickCardItemType = items.get(position);
        if (2 == quickCardItemType.type) {
            return 2;

        } else {
            return 0;
        }
    }

    public void setListener(BankCardQuickListView.LoadingShowListener listener) {
        this.listener = listener;
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }
}
