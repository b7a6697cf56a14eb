/*
 * Shows the home search entry, styled from the current skin theme, and opens search on click for a
 * signed-in user. The constructor paints a rounded background in the theme colour or a fallback,
 * and themes the label colour and the icon. onBind installs the click handler and shows the
 * group's search text. For exposure, getStatParams returns one SearchInfo with fixed page and
 * block names.
 */
package app.home.card2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.liveroom.R;

import java.util.Map;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.widget.DensityUtils;
import app.home.card2.common.ExposureAware;
import app.home.card2.common.StatParams;
import analytics.PingbackReporter;
import app.log10.DrawableUtils;
import app.theme3.SkinManager;

public class SearchViewHolder extends BaseCardHolder<HomeGroupItem> implements ExposureAware {

    public RelativeLayout container;
    public AppCompatImageView searchIcon;
    public AppCompatTextView searchLabel;
    public String searchText = "";

    public SearchViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_home_recommend_search);
        container = itemView.findViewById(R.ViewIds.ll_home_tab_search);
        searchIcon = itemView.findViewById(R.ViewIds.iv_home_tab_search_icon);
        searchLabel = itemView.findViewById(R.ViewIds.tv_home_tab_search);
        // Replaces the container background with a solid gradient built from the old background,
        // using a 16dp radius and the theme's search background colour, or color_f8f8f8 when the
        // theme gives none.
        container.setBackgroundDrawable(DrawableUtils.createSolidGradient(
                container.getBackground(),
                DensityUtils.dpToPx(parent.getContext(), 16.0F),
                SkinManager.getInstance().getThemeColor(SkinManager.getCurrentTheme().color_search_background_live, parent.getContext().getResources().getColor(R.color.color_f8f8f8))
        ));
        SkinManager.getInstance().setThemeTextColor(searchLabel,
                SkinManager.getCurrentTheme().color_search_text_live, parent.getContext().getResources().getColor(R.color.gray_999));
        // The icon fallback depends on the label's visibility at construction: the grey icon when
        // the label is visible, the black one otherwise.
        SkinManager.getInstance().setThemeImage(searchIcon, SkinManager.getCurrentTheme().icon_search_live, searchLabel.getVisibility() == View.VISIBLE ? R.drawable.ic_search_grey : R.drawable.icon_search_black);
    }

    @Override
    public void onBind(HomeGroupItem data) {
        if (data == null) {
            return;
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A signed-out user is sent to login and the method returns, so neither the click
                // pingback nor the search route runs.
                if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
                    ServiceConfig.getInstance().getNavigationService().jumpToLogin(itemView.getContext());
                    return;
                }
                // The click pingback is sent before routing, with the same page name and block as
                // SearchInfo.
                PingbackReporter.sendClick("xiutvrecommend", "xiutvrecommend_search", "xiutvrecommend_search_0");
                ActionRouter.getInstance().routeUrl(view.getContext(), "60155");
            }
        });

        // Empty or missing text leaves the label and searchText as they were, which on a recycled
        // holder means text from an earlier bind.
        if (!TextUtils.isEmpty(data.getSearch_text())) {
            searchText = data.getSearch_text();
            searchLabel.setText(searchText);
        }
    }

    /**
     * Created once per holder and never changed, so every exposure report from this row carries
     * the same two names.
     */
    public SearchInfo searchInfo = new SearchInfo();

    @Override
    public StatParams getStatParams() {
        return searchInfo;
    }

    /**
     * The SerializedName annotations fix the JSON keys to blockName and pageName when Gson
     * serializes this object. appendExtraParams adds nothing.
     */
    public class SearchInfo implements StatParams {
        @SerializedName("blockName")
        public String blockName = "xiutvrecommend_search";
        @SerializedName("pageName")
        public String pageName = "xiutvrecommend";

        @Override
        public String getBSBlock() {
            return blockName;
        }

        @Override
        public String getBSRpage() {
            return pageName;
        }

        @Override
        public void appendExtraParams(Map<String, String> params) {

        }
    }
}
