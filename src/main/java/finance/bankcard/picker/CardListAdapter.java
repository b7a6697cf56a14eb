/*
 * Shows a popup list of bank cards and hands the card the user picks back to the popup activity.
 * The activity supplies a CardListData through setCardListData and a source tag through
 * setSelectedCardId. Each row's card-type label sends it to one of three holders; rows with any
 * other label get the add-card holder. Card rows mark the current choice from the shared
 * CardListData. A tap writes the picked cardId into that same object, serializes it to JSON as the
 * "cards" extra, sets a result code chosen by the source tag and closes the popup. The holders
 * read the data and the source tag while they are created and bound, so both should be set before
 * the list first binds.
 */
package finance.bankcard.picker;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velreren.financesdk.forpay.R;
import com.velreren.financesdk.forpay.bankcard.activity.WPopBankCardListActivity;

import utils.CardActions;
import util.ResourceUtil;

import app.image.ImageManager;

import model.BankCardItem;
import model.CardListData;

import pingback.PingbackBuilder;

import java.util.ArrayList;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.CardViewHolder> {
    /**
     * The activity is the inflater's context and, when a card is tapped, the target of setResult
     * and onBackPressed.
     */
    public WPopBankCardListActivity activity;
    /**
     * Refers to the same list object as cardListData.cards after setCardListData. getItemCount
     * treats null as an empty list.
     */
    public ArrayList<BankCardItem> cards;
    /**
     * Shared with the holders. Tapping a card writes its cardId into selectedId here, and this
     * whole object is what gets serialized back to the activity.
     */
    public CardListData cardListData;
    //表示弹出界面是从哪个界面弹出的
    public String selectedCardId;
    public LayoutInflater inflater;

    /**
     * cardType and cardKind are only passed, unchanged, to CardActions.toAddBankCard when the
     * add-card row is tapped. Unless their setters are called, the values are "1" and the empty
     * string.
     */
    public String cardType = "1";
    public String cardKind = "";

    public CardListAdapter(WPopBankCardListActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Maps the card-type label to a view type. The credit-card label gives -1 (BankCardHolder),
     * the debit-card label gives 1 (BindedCardHolder), and any other label or a null item gives 0
     * (AddCardHolder). These three values must match the cases in onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        BankCardItem item = getCardAt(position);
        if (item != null) {
            if (item.cardTypeName.equals("信用卡")) {
                return -1;
            } else if (item.cardTypeName.equals("借记卡")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        BankCardItem item = getCardAt(position);
        holder.bind(activity, position, item);
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder viewHolder;
        // A view type other than -1, 0 or 1 fails at once with a RuntimeException instead of
        // returning a holder.
        switch (viewType) {
            case -1:
                viewHolder = new BankCardHolder(inflater, parent);
                break;
            case 1:
                viewHolder = new BindedCardHolder(inflater, parent);
                break;
            case 0:
                viewHolder = new AddCardHolder(inflater, parent);
                break;
            default:
                throw new RuntimeException("Invalid view type: " + viewType);
        }
        return viewHolder;
    }

    public void setSelectedCardId(String selectedCardId) {
        this.selectedCardId = selectedCardId;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCardKind(String cardKind) {
        this.cardKind = cardKind;
    }

    /**
     * Must run before the list binds. updateSelection and the click handlers read cardListData,
     * and getItemCount reads cards, which now points at cardsInfo.cards.
     */
    public void setCardListData(CardListData cardsInfo) {
        this.cardListData = cardsInfo;
        cards = cardsInfo.cards;
    }

    /**
     * Returns null instead of throwing for a position outside 0..getItemCount()-1, for example -1
     * or 3 on a three-card list.
     */
    public final BankCardItem getCardAt(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        } else {
            return cards.get(position);
        }
    }

    /**
     * Base holder whose bind does nothing. Each subclass overrides bind to fill its own layout,
     * and onBindViewHolder passes the adapter's activity as the context.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public CardViewHolder(View itemView) {
            super(itemView);
        }

        public void bind(Context context, int position, BankCardItem item) {

        }
    }

    /**
     * When selectedId is null or empty, only position 0 is marked; otherwise only the row whose
     * cardId equals selectedId is. Example: selectedId "" marks row 0, while selectedId "A" marks
     * only the card with cardId "A", even if that card is not at position 0.
     */
    public final void updateSelection(ImageView imageView, int position, BankCardItem item) {
        if (TextUtils.isEmpty(cardListData.selectedId)) {
            if (position == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
        } else {
            if (item.cardId.equals(cardListData.selectedId)) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
        }
    }

    /**
     * Row for view type -1. Its click listener is installed only when the source tag is bank-card
     * payment or set/reset password.
     */
    public class BankCardHolder extends CardViewHolder {
        public RelativeLayout rootContainer;
        public ImageView icon;
        public TextView nameText;
        public TextView describeText;
        public ImageView selectedIcon;

        public BankCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
            icon = itemView.findViewById(R.id.p_w_icon);
            nameText = itemView.findViewById(R.id.p_w_name_tv);
            describeText = itemView.findViewById(R.id.p_w_name_describe);
            selectedIcon = itemView.findViewById(R.id.p_w_selected_icon);
            rootContainer = itemView.findViewById(R.id.root_container);
        }

        @Override
        public void bind(final Context context, final int position, final BankCardItem item) {
            super.bind(context, position, item);
            // Colours, the arrow drawable and the icon tag are set again on every bind, because
            // RecyclerView reuses holders across positions.
            rootContainer.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
            describeText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_FF7E00));
            selectedIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_arrow_selector));
            icon.setTag(item.iconUrl);
            ImageManager.reset(icon);
            // Example: bankName "B", type label "T" and cardNumLast "1234" give "BT  (1234)", with
            // two spaces before the bracket.
            String textContent = item.bankName + item.cardTypeName + "  (" + item.cardNumLast + ")";
            nameText.setText(textContent);
            bindSelection(CardListAdapter.this, selectedIcon, position, item);
            //非银行卡支付、设置/重置密码来源时置灰且不可点击
            if (!"from_bank_card_pay".equals(selectedCardId)) {
                if (!"from_bank_set_or_reset_pwd".equals(selectedCardId)) {
                    icon.setAlpha(66);
                    nameText.setTextColor(context.getResources().getColor(R.color.p_color_999999));
                    selectedIcon.setVisibility(View.GONE);
                    return;
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changes the shared CardListData in place, so the JSON built below carries
                    // the new selectedId.
                    getCardListData(CardListAdapter.this).selectedId = item.cardId;
                    Intent intent = new Intent();
                    intent.putExtra("cards", new Gson().toJson(getCardListData(CardListAdapter.this)));
                    // This code runs only when the source is one of these two tags, so one case
                    // always sets a result: 1009 for bank-card payment, 1014 for set/reset
                    // password.
                    switch (getSelectedCardId(CardListAdapter.this)) {
                        case "from_bank_card_pay":
                            getActivity(CardListAdapter.this).setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            getActivity(CardListAdapter.this).setResult(1014, intent);
                            break;
                    }
                    // Runs after setResult, so the result is already set when the popup is closed.
                    getActivity(CardListAdapter.this).onBackPressed();
                }
            });
        }
    }

    /**
     * Row for view type 1. Unlike BankCardHolder, it always installs a click listener and also
     * handles the withdraw and recharge sources.
     */
    public class BindedCardHolder extends CardViewHolder {

        public RelativeLayout rootContainer;

        public ImageView icon;
        public TextView nameText;
        public TextView describeText;
        public ImageView selectedIcon;

        public BindedCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_bank_card_item_for_pay, parent, false));
            icon = itemView.findViewById(R.id.p_w_icon);
            nameText = itemView.findViewById(R.id.p_w_name_tv);
            describeText = itemView.findViewById(R.id.p_w_name_describe);
            selectedIcon = itemView.findViewById(R.id.p_w_selected_icon);
            rootContainer = itemView.findViewById(R.id.root_container);
        }

        @Override
        public void bind(final Context context, final int position, final BankCardItem item) {
            super.bind(context, position, item);
            rootContainer.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
            describeText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_FF7E00));
            selectedIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_w_arrow_selector));
            icon.setTag(item.iconUrl);
            ImageManager.reset(icon);
            String textContent = item.bankName + item.cardTypeName + "  (" + item.cardNumLast + ")";
            nameText.setText(textContent);
            nameText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));

            bindSelection(CardListAdapter.this, selectedIcon, position, item);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the tap on a bound card before the result is built.
                    PingbackBuilder.create("t", "20")
                            .add("rpage", "selectcard_card2nd")
                            .add("rseat", "binded_card")
                            .send();
                    getCardListData(CardListAdapter.this).selectedId = item.cardId;
                    Intent intent = new Intent();
                    intent.putExtra("cards", new Gson().toJson(getCardListData(CardListAdapter.this)));
                    // Result codes are 1007 for withdraw, 1005 for recharge, 1009 for bank-card
                    // payment and 1014 for set/reset password. Any other non-null source sets no
                    // result, but the popup still closes.
                    switch (getSelectedCardId(CardListAdapter.this)) {
                        case "from_withdraw":
                            getActivity(CardListAdapter.this).setResult(1007, intent);
                            break;
                        case "from_recharge":
                            getActivity(CardListAdapter.this).setResult(1005, intent);
                            break;
                        case "from_bank_card_pay":
                            getActivity(CardListAdapter.this).setResult(1009, intent);
                            break;
                        case "from_bank_set_or_reset_pwd":
                            getActivity(CardListAdapter.this).setResult(1014, intent);
                            break;
                    }
                    getActivity(CardListAdapter.this).onBackPressed();
                }
            });
        }
    }

    /**
     * Row for view type 0. It offers to add a card and can show a notice row.
     */
    public class AddCardHolder extends CardViewHolder {

        public RelativeLayout noticeRow;
        public RelativeLayout addCardRow;
        public TextView addCardText;
        public ImageView addCardIcon;
        public ImageView arrowIcon;

        public AddCardHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.p_w_add_bank_card_item_for_pay, parent, false));
            addCardRow = itemView.findViewById(R.id.p_w_add_rel);
            addCardText = itemView.findViewById(R.id.p_w_add_card_tv_for_pay);
            noticeRow = itemView.findViewById(R.id.p_w_card_notice);
            addCardIcon = itemView.findViewById(R.id.p_w_add_card_img);
            arrowIcon = itemView.findViewById(R.id.p_w_pay_by_bank_card_arrow);

            // Read once, when the holder is created. A later setSelectedCardId does not relabel
            // holders that already exist, so the source tag must be set before inflation.
            if ("from_bank_card_pay".equals(selectedCardId)) {
                addCardText.setText(getActivity(CardListAdapter.this).getString(R.string.p_w_add_debit_card_for_pay));
            }
        }

        /**
         * The item argument is not used. This row's content comes from the adapter's source tag,
         * card type, card kind and notice list.
         */
        @Override
        public void bind(final Context context, int position, BankCardItem item) {
            super.bind(context, position, item);
            addCardRow.setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
            addCardIcon.setBackground(ResourceUtil.getDrawable(context, R.drawable.p_add_2));
            addCardText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_333333));
            arrowIcon.setImageDrawable(ResourceUtil.getDrawable(context, R.drawable.p_arrow_1));
            itemView.findViewById(R.id.p_w_card_notice).setBackgroundColor(ResourceUtil.getColor(context, R.color.white));
            TextView hintText = itemView.findViewById(R.id.p_w_hint_tv);
            hintText.setTextColor(ResourceUtil.getColor(context, R.color.p_color_999999));

            addCardRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PingbackBuilder.create("t", "20")
                            .add("rpage", "selectcard_card2nd")
                            .add("rseat", "add_card")
                            .send();
                    // cardType, the source tag and cardKind are read at tap time, so setter calls
                    // made after binding still take effect.
                    CardActions.toAddBankCard(getActivity(CardListAdapter.this), getCardType(CardListAdapter.this), getSelectedCardId(CardListAdapter.this), getCardKind(CardListAdapter.this));
                }
            });

            boolean shouldShowNotice;

            // For bank-card payment the notice row is hidden whatever the data. Otherwise it shows
            // only when noticeList is non-null and non-empty: one notice gives VISIBLE, while null
            // or an empty list gives GONE.
            if ("from_bank_card_pay".equals(selectedCardId)) {
                shouldShowNotice = false;
            } else {
                shouldShowNotice = getCardListData(CardListAdapter.this).noticeList != null && getCardListData(CardListAdapter.this).noticeList.size() > 0;
            }

            if (shouldShowNotice) {
                noticeRow.setVisibility(View.VISIBLE);
            } else {
                noticeRow.setVisibility(View.GONE);
            }
        }
    }

    /**
     * These static helpers let the inner holders reach adapter state through an explicit adapter
     * argument. Each one only forwards to the matching instance member.
     */
    public static void bindSelection(CardListAdapter adapter, ImageView selectedIcon, int position, BankCardItem item) {
        adapter.updateSelection(selectedIcon, position, item);
    }

    public static CardListData getCardListData(CardListAdapter adapter) {
        return adapter.cardListData;
    }

    public static String getSelectedCardId(CardListAdapter adapter) {
        return adapter.selectedCardId;
    }

    public static WPopBankCardListActivity getActivity(CardListAdapter adapter) {
        return adapter.activity;
    }

    public static String getCardType(CardListAdapter adapter) {
        return adapter.cardType;
    }

    public static String getCardKind(CardListAdapter adapter) {
        return adapter.cardKind;
    }
}
