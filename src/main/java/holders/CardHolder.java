package holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.financesdk.forpay.R;

/** A card row of the quick-card list: the bank's icon, name and description, an arrow and a divider. */
public class CardHolder extends BaseCardHolder {
    public View itemLayout;
    public ImageView bankIcon;
    public TextView bankName;
    public TextView bankDesc;
    public ImageView arrowIcon;
    public View divider;

    public CardHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.quick_card_item_layout);
        bankIcon = itemView.findViewById(R.id.quick_card_bank_icon);
        bankName = itemView.findViewById(R.id.quick_card_bank_name);
        bankDesc = itemView.findViewById(R.id.quick_card_bank_desc);
        arrowIcon = itemView.findViewById(R.id.quick_card_arrow);
        divider = itemView.findViewById(R.id.quick_card_divider);
    }
}
