/*
 * Holds the fields of a JSON object read by fromJson and checks whether they are usable. isValid
 * needs a real product, a non-empty pay type, isdcdu and qpdis_spe, and a status of 1 or 2.
 * hasBalance adds a non-zero balance on top of that. fromJson never sets status, so a parsed model
 * stays invalid until setStatus is called with 1 or 2. Failed checks are logged through Logger2
 * under the ObreRix tag.
 */
package app.obrerix;

import android.text.TextUtils;

import app.stats4.Logger2;

import org.json.JSONObject;

public class ParamsModel {

    /**
     * product
     */
    public String product;

    /**
     * productId
     */
    public String productId;

    /**
     * paytype
     */
    public String payType;

    /**
     * isdcdu
     */
    public String isDcdu;

    /**
     * qpdis_spe
     */
    public String qpdisSpe;

    /**
     * balance
     */
    public String balance;


    /**
     * Stays at -1 after fromJson; only 1 and 2 pass isValid.
     */
    public int status = -1;

    /** The operator login's init type (a number as text), read by FlowHelper's init-login pingback. */
    public String initType = "";


    public String getInitType() {
        return initType;
    }

    public String getBalance() {
        return balance;
    }

    public String getIsDcdu() {
        return isDcdu;
    }

    public String getQpdisSpe() {
        return qpdisSpe;
    }

    /** The qpdis_spe value that the player's url carries as "qpdis-spe". */
    public String getPlayerParam() {
        return getQpdisSpe();
    }

    public int getStatus() {
        return status;
    }

    public static boolean isValid(ParamsModel model) {
        if (model == null) {
            return false;
        }

        // The strings 0 and null are rejected just like an empty product; productId is not checked
        // at all.
        if (TextUtils.isEmpty(model.product) || "0".equals(model.product) || "null".equals(model.product)) {
            Logger2.log("ObreRix", "ParamsModel product not valid:" + model.product);
            return false;
        }

        // balance, productId and initType may be empty here; only hasBalance looks at balance.
        if (TextUtils.isEmpty(model.payType)
                || TextUtils.isEmpty(model.isDcdu)
                || TextUtils.isEmpty(model.qpdisSpe)
        ) {
            Logger2.log("ObreRix", "ParamsModel has empty value");
            return false;
        }

        // A model built by fromJson fails here with status -1 unless setStatus was called
        // afterwards.
        if (model.status != 1 && model.status != 2) {
            Logger2.log("ObreRix", "ParamsModel.status is not valid:" + model.status);
            return false;
        }
        return true;
    }

    public static boolean hasBalance(ParamsModel model) {
        if (!isValid(model)) {
            return false;
        }
        final String balance = model.getBalance();
        // Any other text counts as a balance, so 0.00 passes while 0 does not.
        return !TextUtils.isEmpty(balance) && !"0".equals(balance) && !"null".equals(balance);
    }

    public static ParamsModel fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ParamsModel model = new ParamsModel();

        // Each missing key becomes an empty string rather than null, which is exactly what the
        // isEmpty checks in isValid reject.
        model.setProduct(json.optString("product", ""));
        model.setProductId(json.optString("productId", ""));
        model.setPayType(json.optString("paytype", ""));
        model.setIsDcdu(json.optString("isdcdu", ""));
        model.setQpdisSpe(json.optString("qpdis_spe", ""));
        model.setBalance(json.optString("balance", ""));
        // initType has no setter and is assigned directly; no status key is read from the JSON.
        model.initType = json.optString("init_type", "");
        return model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setIsDcdu(String isDcdu) {
        this.isDcdu = isDcdu;
    }

    public void setQpdisSpe(String qpdisSpe) {
        this.qpdisSpe = qpdisSpe;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "ParamsModel{" +
                "product='" + product + '\'' +
                ", productId='" + productId + '\'' +
                ", payType='" + payType + '\'' +
                ", isdcdu='" + isDcdu + '\'' +
                ", qpdisSpe='" + qpdisSpe + '\'' +
                ", banlance='" + balance + '\'' +
                ", status=" + status +
                '}';
    }
}
