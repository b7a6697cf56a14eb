package sim;

import android.text.TextUtils;

import app.config8.OperatorSettings;
import app.obrerix.ParamsModel;
import order.CardManager;
import order.LnManager;
import order.ProductManager;

/**
 * Which China Unicom free-data order this SIM holds (a data card, an ln order or a product), read
 * from the order managers, and the id the unicom traffic params carry for the user.
 */
public class SimTypeUtil {

    public static boolean isCardValid() {
        return ParamsModel.isValid(CardManager.getInstance().getModel());
    }

    public static boolean isLnValid() {
        return ParamsModel.isValid(LnManager.getInstance().getModel());
    }

    public static boolean isProductValid() {
        return ParamsModel.isValid(ProductManager.getInstance().getProduct().getModel());
    }

    /** Free data comes with any of the three orders. */
    public static boolean isDirectFlowValid() {
        return isCardValid() || isLnValid() || isProductValid();
    }

    /** The SIM's mobile number that the operator gave, "" when none is known. */
    public static String getFakeId() {
        String number = OperatorSettings.getMobileNumber();
        return TextUtils.isEmpty(number) ? "" : number;
    }
}
