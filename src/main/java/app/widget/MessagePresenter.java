/*
 * Presenter contract for sending a text message and for loading room messages.
 */
package app.widget;

public interface MessagePresenter extends DataView<MessageView> {
    void sendTextMessage(String str, String str2);

    void sendRoomMessage(boolean z, String str, int i, int i2);
}
