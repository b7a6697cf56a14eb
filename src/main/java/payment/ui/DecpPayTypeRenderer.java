/*
 * Builds and binds one pay-type row for a PayTypesView through the PayTypeAdapter contract.
 * createItem inflates the row and keeps its views in a DecpPayTypeHolder. bindItem then fills in
 * the background, icon, texts and check mark from the holder's PayType and selected state.
 */
package payment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.view.PayTypeAdapter;
import com.iqiyi.payment.paytype.view.PayTypesView;

import account.model.PayType;

import app.cache.ImageLoader2;

import util.StringUtils2;
import util.ViewStyleUtils;

public class DecpPayTypeRenderer implements PayTypeAdapter<DecpPayTypeRenderer.DecpPayTypeHolder> {
    @Override
    public DecpPayTypeHolder createItem(Context context, PayType payType, int type, PayTypesView payTypesView) {
        View view = LayoutInflater.from(context).inflate(R.layout.p_decp_paytype, null);
        DecpPayTypeHolder decpPayTypeHolder = new DecpPayTypeHolder(view, payType, type);
        decpPayTypeHolder.container = view.findViewById(R.id.root_layout);
        decpPayTypeHolder.iconMain = view.findViewById(R.id.img_1);
        decpPayTypeHolder.checkIcon = view.findViewById(R.id.img_2);
        decpPayTypeHolder.titleView = view.findViewById(R.id.txt_p1);
        decpPayTypeHolder.subtitleView = view.findViewById(R.id.txt_p2);
        return decpPayTypeHolder;
    }

    @Override
    public void bindItem(DecpPayTypeHolder holder, PayTypesView payTypesView) {
        PayType payType = holder.payType;
        ViewStyleUtils.setBackground(holder.container, -1, -15131615);
        // ImageLoader2.loadImage is given only the view, so the icon URL is put on its tag first.
        holder.iconMain.setTag(payType.iconUrl);
        ImageLoader2.loadImage(holder.iconMain);

        bindText(payType, holder);
        bindCheck(holder);
    }

    public final void bindCheck(DecpPayTypeHolder holder) {
        // Reads selected from the base PayTypeItem; for each state, both a light and a dark
        // drawable are handed to ViewStyleUtils.
        if (holder.selected) {
            ViewStyleUtils.setIconRes(holder.checkIcon, R.drawable.p_check_20dp_light,
                    R.drawable.p_check_20dp_dark);
        } else {
            ViewStyleUtils.setIconRes(holder.checkIcon, R.drawable.p_uncheck_20dp_light,
                    R.drawable.p_uncheck_20dp_dark);
        }
    }

    public final void bindText(PayType payType, DecpPayTypeHolder holder) {
        int color1 = -16511194;
        int color2 = -2104341;
        int color3 = -4223155;
        ViewStyleUtils.setTextColors(holder.titleView, color1, color2);
        holder.titleView.setText(payType.title);
        // Hidden first and shown again only for a non-empty subtitle, so rebinding a holder never
        // leaves an old subtitle visible.
        holder.subtitleView.setVisibility(View.GONE);
        if (!StringUtils2.isEmpty(payType.subtitle)) {
            holder.subtitleView.setText(payType.subtitle);
            holder.subtitleView.setVisibility(View.VISIBLE);
            // The same colour is passed twice, so the subtitle looks the same whichever of the two
            // ViewStyleUtils applies.
            ViewStyleUtils.setTextColors(holder.subtitleView, color3, color3);
        }
    }

    public class DecpPayTypeHolder extends PayTypesView.PayTypeItem {
        public View container;
        public ImageView iconMain;
        //主标题
        public TextView titleView;
        //副标题
        public TextView subtitleView;
        //最右侧选中按钮
        public ImageView checkIcon;

        public DecpPayTypeHolder(View v, PayType payType, int type) {
            super(v, payType, type);
        }
    }
}
