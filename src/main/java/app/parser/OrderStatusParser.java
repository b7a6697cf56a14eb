package app.parser;

import org.json.JSONObject;

import app.base4.BaseParser;
import app.cashier2.ChannelInfo;

/** The pay channel an order stands on: its name, icon, code and whether it is the chosen one. */
public class OrderStatusParser extends BaseParser<ChannelInfo> {

    @Override
    public ChannelInfo fromJson(JSONObject jo) {
        ChannelInfo channel = new ChannelInfo();
        JSONObject data = getJsonObject(jo, "data");
        if (data != null) {
            channel.channelName = getString(data, "channel_name");
            channel.iconUrl = getString(data, "icon_url");
            channel.channelCode = getString(data, "channel_code");
            channel.selected = getBoolean(data, "selected");
        }
        return channel;
    }
}
