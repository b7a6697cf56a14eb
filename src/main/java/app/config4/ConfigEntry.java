package app.config4;

/**
 * One logged request of the debug net log: its url, a line of info, the body and the raw data
 * that the long press shows as JSON.
 */
public class ConfigEntry {
    public String url;
    public String info;
    public String body;
    public Object rawData;

    public String getUrl() {
        return this.url;
    }

    public String getInfo() {
        return this.info;
    }

    public String getBody() {
        return this.body;
    }

    public Object getRawData() {
        return this.rawData;
    }
}
