/*
 * Shows marketing product entries on the cashier result page in a RecyclerView and reports their
 * impressions and clicks. setPageData supplies a ProductGroup whose items list drives the row
 * count. setSingleItem chooses between one three-title card and a list led by a big-image row
 * followed by two-title rows. Each holder binds the item at its position and attaches a click
 * listener through bindClick that either navigates to a target or opens a new cashier order. Show
 * and click reports take their rpage from the single-item mode and carry bizId, so set both before
 * rows are bound.
 */
package app.cashier.amount;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.commoncashier.R;

import java.util.List;

import app.cache.ImageLoader2;
import app.cashier2.ProductGroup;
import app.cashier2.ProductItem;
import config.CashierConfig;
import app.navigation.Navigator;
import order.OrderParams;
import payutils.ButtonStyler;
import util.StringUtils2;
import util.ThemeManager;
import util.ViewStyleUtils;
import cashier3.CashierStat;
import pay.report.ReportParamsFactory;

/**
 * 结果页展示适配器
 */
public class CashierResultAdapter extends RecyclerView.Adapter<CashierResultAdapter.ResultItemHolder> {

    /**
     * View type constants returned by getItemViewType and mapped to holder classes in
     * onCreateViewHolder.
     */
    static final int TYPE_THREE_TITLE = 1000;
    static final int TYPE_TWO_TITLE = 1002;
    static final int TYPE_BIG_IMG = 1001;

    /**
     * Last group passed to setPageData; each holder receives it whole and reads its items list.
     */
    public ProductGroup pageData;

    /**
     * Filled from pageData; it keeps the previous list when a later group or its list is null.
     */
    public List<ProductItem> items;
    /**
     * When true the adapter shows only the first item as a three-title card, whatever the list
     * size.
     */
    public boolean singleItem;
    public LayoutInflater inflater;

    public Context context;

    /**
     * Sent as bzid in every report.
     */
    public String bizId;

    public CashierResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Example: five items give 5 rows normally and 1 in single mode, and a null list gives 0.
        // In single mode an empty list still counts 1, but the holder then binds nothing.
        if (items != null) {
            if (singleItem) {
                return 1;
            } else {
                return items.size();
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example in list mode with three items: position 0 is the big image, and positions 1 and
        // 2 are two-title rows.
        if (singleItem) {
            return TYPE_THREE_TITLE;
        } else if (position == 0) {
            return TYPE_BIG_IMG;
        } else {
            return TYPE_TWO_TITLE;
        }
    }

    @Override
    public ResultItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case TYPE_THREE_TITLE:
                return new MarketThreeTitleHolder(viewGroup);
            case TYPE_BIG_IMG:
                return new MarketBigImgHolder(viewGroup);
            case TYPE_TWO_TITLE:
                return new MarketTwoTitleHolder(viewGroup);
            default:
                throw new IllegalStateException("Invalid view type: " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(ResultItemHolder viewHolder, int i) {
        // Passes the whole group with the position; each holder picks its own item.
        viewHolder.bindData(i, pageData);
    }

    public void setPageData(ProductGroup pageData) {
        this.pageData = pageData;
        if (this.pageData != null && this.pageData.items != null) {
            items = this.pageData.items;
        }
    }

    /**
     * Changes both the count and the view types, but nothing is notified here, so the caller must
     * refresh the RecyclerView after a change.
     */
    public void setSingleItem(boolean singleItem) {
        this.singleItem = singleItem;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    /**
     * Page name for reports: single mode gives common_cashier_result and list mode gives
     * qidou_cashier_result.
     */
    public final String getRpage() {
        if (singleItem) {
            return "common_cashier_result";
        } else {
            return "qidou_cashier_result";
        }
    }

    /**
     * Reports a block impression with t=21; business and bstp are read from the shared static
     * CashierStat fields at send time.
     */
    public final void sendBlockShow(String block) {
        ReportParamsFactory.create()
                .put("t", "21")
                .put("rpage", getRpage())
                .put("business", CashierStat.business)
                .put("bstp", CashierStat.bizType)
                .put("block", block)
                .put("bzid", bizId)
                .send();
    }

    /**
     * Reports a seat within a block with t=20; bindClick calls it after every click, whether or
     * not an action ran.
     */
    public final void sendSeatShow(String block, String seat) {
        ReportParamsFactory.create()
                .put("t", "20")
                .put("rpage", getRpage())
                .put("business", CashierStat.business)
                .put("bstp", CashierStat.bizType)
                .put("block", block)
                .put("rseat", seat)
                .put("bzid", bizId)
                .send();
    }


    /**
     * Base type the adapter is declared with; subclasses supply the binding.
     */
    public class ResultItemHolder extends RecyclerView.ViewHolder {

        public ResultItemHolder(View itemView) {
            super(itemView);
        }

        public void bindData(int index, ProductGroup pageData) {
            //do nothing
        }
    }

    /**
     * Card used in single mode: a button, a title and two description lines on a rounded,
     * theme-colored background.
     */
    public class MarketThreeTitleHolder extends ResultItemHolder {

        public TextView button;
        public TextView title;
        public TextView upTitle;
        public TextView downTitle;
        public View rootLayout;

        public MarketThreeTitleHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_three_title, parent, false));

            button = itemView.findViewById(R.id.marketBtn);
            title = itemView.findViewById(R.id.marketTitle);
            upTitle = itemView.findViewById(R.id.marketUpTitle);
            downTitle = itemView.findViewById(R.id.marketDownTitle);
            rootLayout = itemView.findViewById(R.id.root_layout);
        }

        @Override
        public void bindData(int index, ProductGroup pageData) {
            super.bindData(index, pageData);
            // The guards skip binding for a null group or an empty list and leave the views as
            // inflated.
            if (pageData != null) {
                if (pageData.items != null && !pageData.items.isEmpty()) {
                    ButtonStyler.setRoundBackground(rootLayout,
                            ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2, 2, 2, 2);

                    // In single mode the only position is 0, so this is always the first item.
                    ProductItem productItem = pageData.items.get(index);
                    button.setText(productItem.buttonName);
                    button.setTextColor(Color.WHITE);
                    ButtonStyler.setRoundBackground(button,
                            ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13, 13, 13, 13);
                    title.setText(productItem.title);
                    ViewStyleUtils.setTextColorByKey(title, "color_ff333e53_ffffffff");
                    // description2 goes to the lower line and description1 to the upper one.
                    downTitle.setText(productItem.description2);
                    ViewStyleUtils.setTextColorByKey(downTitle, "color_ffadb2ba_75ffffff");
                    upTitle.setText(productItem.description1);
                    ViewStyleUtils.setTextColorByKey(upTitle, "color_ff333e53_ffffffff");
                    // Block and seat use the same name for this card.
                    bindClick(productItem, itemView, "cashier_halfsuccess_button", "cashier_halfsuccess_button");

                    // Fires on every bind, so each rebind of the card reports the block again.
                    sendBlockShow("cashier_halfsuccess_button");
                }
            }
        }

    }

    /**
     * Row at position 0 in list mode: an image plus an optional top title.
     */
    public class MarketBigImgHolder extends ResultItemHolder {

        public ImageView image;
        public TextView topTitle;

        public MarketBigImgHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_big_img, parent, false));
            image = itemView.findViewById(R.id.img);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        public void bindData(int index, ProductGroup pageData) {
            super.bindData(index, pageData);
            if (pageData != null) {
                if (pageData.items != null && !pageData.items.isEmpty()) {
                    // Takes the item from the adapter's items field, which setPageData fills from
                    // pageData.items.
                    ProductItem productItem = items.get(index);
                    // The logo URL is set as the view tag before ImageLoader2.clear, which
                    // receives only the view.
                    image.setTag(productItem.logoPic);
                    ImageLoader2.clear(image);
                    // An empty extraText hides the title with GONE, so it takes no space in the
                    // row.
                    if (!StringUtils2.isEmpty(productItem.extraText)) {
                        topTitle.setText(productItem.extraText);
                        topTitle.setVisibility(View.VISIBLE);
                        ViewStyleUtils.setTextColorByKey(topTitle, "color_ff333e53_ffffffff");
                    } else {
                        topTitle.setVisibility(View.GONE);
                    }

                    // The seat is numbered 1 for position 0, which fits the index+1 numbering of
                    // the two-title rows.
                    bindClick(productItem, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button1");
                }
            }
        }

    }

    /**
     * Rows at positions 1 and up in list mode: a logo, a button, a title, one description, a small
     * icon and an optional top title.
     */
    public class MarketTwoTitleHolder extends ResultItemHolder {

        public ImageView marketImage;
        public TextView marketButton;
        public TextView marketTitle;
        public TextView marketDownTitle;
        public ImageView marketSubIcon;
        public View itemBack;
        public TextView topTitle;

        public MarketTwoTitleHolder(ViewGroup parent) {
            super(inflater.inflate(R.layout.p_market_two_title, parent, false));
            marketImage = itemView.findViewById(R.id.marketImg);
            marketButton = itemView.findViewById(R.id.marketBtn);
            marketTitle = itemView.findViewById(R.id.marketTitle);
            marketDownTitle = itemView.findViewById(R.id.marketDownTitle);
            marketSubIcon = itemView.findViewById(R.id.marketSubIcon);
            itemBack = itemView.findViewById(R.id.item_back);
            topTitle = itemView.findViewById(R.id.toptitle);
        }

        @Override
        public void bindData(int index, ProductGroup pageData) {
            super.bindData(index, pageData);
            if (pageData != null) {
                if (pageData.items != null && !pageData.items.isEmpty()) {
                    ProductItem productItem = pageData.items.get(index);
                    if (!StringUtils2.isEmpty(productItem.extraText)) {
                        topTitle.setText(productItem.extraText);
                        topTitle.setVisibility(View.VISIBLE);
                        ViewStyleUtils.setTextColorByKey(topTitle, "color_ff333e53_ffffffff");
                    } else {
                        topTitle.setVisibility(View.GONE);
                    }
                    ButtonStyler.setRoundBackground(itemBack,
                            ThemeManager.getInstance().getColor("color_fff9fafa_0affffff"), 2, 2, 2, 2);

                    marketImage.setTag(productItem.logoPic);
                    ImageLoader2.clear(marketImage);
                    marketButton.setText(productItem.buttonName);
                    marketButton.setTextColor(Color.WHITE);
                    ButtonStyler.setRoundBackground(marketButton,
                            ThemeManager.getInstance().getColor("color_ffff7e00_ffeb7f13"), 13, 13, 13, 13);
                    marketTitle.setText(productItem.title);
                    ViewStyleUtils.setTextColorByKey(marketTitle, "color_ff333e53_ffffffff");
                    marketDownTitle.setText(productItem.description1);
                    ViewStyleUtils.setTextColorByKey(marketDownTitle, "color_ffadb2ba_75ffffff");
                    // tipPic is put on the small icon's tag the same way the logo URL is.
                    marketSubIcon.setTag(productItem.tipPic);
                    ImageLoader2.clear(marketSubIcon);
                    // The seat is the block name plus index+1, so position 2 gives
                    // cashier_fullsuccess_button3.
                    bindClick(productItem, itemView, "cashier_fullsuccess_button", "cashier_fullsuccess_button" + String.valueOf(index + 1));

                    // Only the row at position 1 reports the block, so a list with many two-title
                    // rows sends one show each time that row is bound, not one per row.
                    if (index == 1) {
                        sendBlockShow("cashier_fullsuccess_button");
                    }
                }
            }
        }

    }

    /**
     * Setting the listener replaces any earlier one, so a recycled row acts only for the item it
     * was last bound to.
     */
    public final void bindClick(final ProductItem item, View view, final String block, final String seat) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type biz goes to openH5 and type h5 goes to openBiz; any other type only reports
                // the click. A null type throws NullPointerException from the string switch.
                switch (item.type) {
                    case "biz":
                        openH5(item);
                        break;
                    case "h5":
                        openBiz(item);
                        break;
                }

                sendSeatShow(block, seat);
            }
        });
    }

    /**
     * Navigates to item.bizData with -1 as the last argument; it does nothing without a context,
     * an item or a non-empty bizData.
     */
    public final void openH5(ProductItem item) {
        boolean canOpen = context != null && item != null && !StringUtils2.isEmpty(item.bizData);
        if (canOpen) {
            Navigator.getInstance().navigate(context, item.bizData, -1);
        }
    }

    /**
     * Opens a new cashier order built from item.h5Link; it does nothing without a context, an item
     * or a non-empty link.
     */
    public final void openBiz(ProductItem item) {
        boolean canOpen = context != null && item != null && !StringUtils2.isEmpty(item.h5Link);
        if (canOpen) {
            OrderParams orderParams = new OrderParams.OrderParamsBuilder().setH5Link(item.h5Link).build();
            CashierConfig.open(context, orderParams);
        }
    }


}
