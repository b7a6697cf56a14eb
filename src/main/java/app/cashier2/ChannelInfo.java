/*
 * A payment channel entry: its name, icon, code and whether it is selected.
 */
package app.cashier2;

import app.base4.BaseModel;

public class ChannelInfo extends BaseModel {
    public String channelName;
    public String iconUrl;
    public String channelCode;
    public boolean selected;
}
