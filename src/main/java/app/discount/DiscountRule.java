/*
 * A discount rule read from JSON; parse returns null for a null object or one without a usable
 * threshold.
 */
package app.discount;

import org.json.JSONObject;

public class DiscountRule {
    public String product; // 产品名称
    public int threshold; // 阈值
    public String productId; // 产品id
    public String leftValue; // 左值

    public static DiscountRule parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        // optInt gives -1 when threshold is missing or not numeric, so such rules are dropped
        // along with negative ones. 0 is accepted: {"threshold":0} gives a rule with an empty
        // product, productId and left value.
        int threshold = json.optInt("threshold", -1);
        if (threshold < 0) {
            return null;
        }

        DiscountRule rule = new DiscountRule();
        rule.setThreshold(threshold);
        rule.setLeftValue(json.optString("left_value", ""));
        rule.setProduct((json.optString("product", "")));
        rule.setProductId((json.optString("productId", "")));

        return rule;
    }

    public String getLeftValue() {
        return leftValue;
    }

    public int getThreshold() {
        return threshold;
    }

    public void setLeftValue(String value) {
        leftValue = value;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
