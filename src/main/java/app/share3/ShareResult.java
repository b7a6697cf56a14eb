/*
 * Wraps the raw params string from a share result; fromString builds one with that string as its
 * data.
 */
package app.share3;

public class ShareResult {

    public String data;

    public static ShareResult fromString(String data) {
        ShareResult shareResult = new ShareResult();
        shareResult.setData(data);
        return shareResult;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
