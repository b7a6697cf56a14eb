/*
 * A payment target with its URL, title and path; the URL and title default to empty.
 */
package app.cashier2;

import app.base4.BaseModel;

public class PayContent extends BaseModel {
    public String payUrl = "";
    public String payTitle = "";
    public String payPath;
}
