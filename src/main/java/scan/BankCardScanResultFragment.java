package scan;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.velreren.financesdk.forpay.R;

import app.payverify.VerifyBankCardNumFragment;
import model.BindInfo;

/**
 * The card scanner's result: the add-card page with the scanned card's picture and its number
 * filled in ("extra.bitmap", "extra.card.number"); its next button confirms the scan.
 */
public class BankCardScanResultFragment extends VerifyBankCardNumFragment {

    @Override
    public void initView() {
        super.initView();
        Bitmap bitmap = getArguments().getParcelable("extra.bitmap");
        if (bitmap != null) {
            ImageView image = findViewById(R.id.qy_w_bankcardscan_result_image);
            image.setImageBitmap(bitmap);
            image.setVisibility(View.VISIBLE);
        }
        // The presenter tells a confirmed scan from a typed number by the button's id.
        this.nextButton.setId(R.id.qy_w_bankcardscan_result_next);
    }

    /** The scanned number goes in once the bind info stands, as the next button's state reads it. */
    @Override
    public void onBindInfoLoaded(BindInfo bindInfo) {
        super.onBindInfoLoaded(bindInfo);
        String number = getArguments().getString("extra.card.number");
        if (number != null && this.cardNumInput.getText().length() == 0) {
            this.cardNumInput.setText(number);
        }
    }
}
