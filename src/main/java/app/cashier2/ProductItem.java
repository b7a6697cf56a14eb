/*
 * A product entry parsed from one JSON item. Its type, h5Link and bizData drive ActionBinder's
 * click handling.
 */
package app.cashier2;

import org.json.JSONObject;

import app.base4.BaseModel;

public class ProductItem extends BaseModel {
    public String extraText = "";
    public String title = "";
    public String description1;
    public String description2;
    public String h5Link = "";
    public String type = "";
    public String buttonName;
    public String bizData;
    public String logoPic = "";
    public String tipPic = "";

    /**
     * Reads each string field through getString, so a missing key falls back to an empty-string
     * default. Returns this, so the call can be chained.
     */
    public ProductItem parse(JSONObject jsonItem) {
        title = getString(jsonItem, "title");
        description1 = getString(jsonItem, "descp_1");
        description2 = getString(jsonItem, "descp_2");
        h5Link = getString(jsonItem, "h5_link");
        type = getString(jsonItem, "type");
        buttonName = getString(jsonItem, "btn_name");
        logoPic = getString(jsonItem, "logo_pic");
        tipPic = getString(jsonItem, "tip_pic");
        JSONObject jsonData = getJsonObject(jsonItem, "biz_data");

        // bizData is stored as JSON text. It keeps its previous value, null at first, when
        // biz_data is missing or is not an object.
        if (jsonData != null) {
            bizData = jsonData.toString();
        }
        return this;
    }
}
