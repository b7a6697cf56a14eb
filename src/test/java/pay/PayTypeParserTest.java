package pay;

import static org.junit.Assert.assertEquals;

import account.model.PayType;
import android.app.Application;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The cashier's bound pay list (type 16, as CashierParser asks for it): what the user is offered, in which order, preselected. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayTypeParserTest {

    @Test
    public void unknownTypesDropAndADisabledCardGoesLastUnchecked() throws Exception {
        JSONArray json = new JSONArray("["
                + "{\"pay_type\":\"CARDPAY\",\"bySort\":3,\"is_checked\":\"1\",\"disable\":\"TRUE\",\"off_price\":500},"
                + "{\"pay_type\":\"NOSUCHPAY\",\"bySort\":1,\"is_checked\":\"1\"},"
                + "{\"pay_type\":\"WECHATAPPV3\",\"bySort\":5,\"is_checked\":\"0\",\"has_off\":true,\"off_price\":200},"
                + "{\"pay_type\":\"ALIPAYEASY\",\"bySort\":2,\"is_checked\":\"0\"}]");
        List<String> seen = new ArrayList<>();
        for (PayType type : PayTypeParser.parsePayTypes(json, 16)) {
            seen.add(type.payType + " " + type.checked + " " + type.disabled + " " + type.offPrice);
        }
        assertEquals("[ALIPAYEASY 0 false 0, WECHATAPPV3 0 false 200, CARDPAY 0 true 0]", seen.toString());
    }
}
