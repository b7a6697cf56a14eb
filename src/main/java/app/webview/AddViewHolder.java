package app.webview;

/**
 * The result of adding a calendar reminder for a web page (PhoneSubscribeMarketing): state 10
 * added, 12 failed, with the page's result code.
 */
public abstract class AddViewHolder {

    public abstract void onCalendarResult(int state, String resultCode);

    public void notifyResult(int state, String resultCode) {
        onCalendarResult(state, resultCode);
    }
}
