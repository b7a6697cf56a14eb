package alipay;

import java.util.Map;

/**
 * The Alipay SDK's answer (PayTask.payV2): its status ("9000" paid, "6001" cancelled), the result
 * text and the memo.
 */
public class AliPayResult {
    public String resultStatus = "";
    public String result = "";
    public String memo = "";

    public AliPayResult(Map<String, String> answer) {
        if (answer == null) {
            return;
        }
        for (Map.Entry<String, String> entry : answer.entrySet()) {
            if ("resultStatus".equals(entry.getKey())) {
                resultStatus = entry.getValue();
            } else if ("result".equals(entry.getKey())) {
                result = entry.getValue();
            } else if ("memo".equals(entry.getKey())) {
                memo = entry.getValue();
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
