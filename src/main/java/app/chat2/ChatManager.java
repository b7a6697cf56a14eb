/*
 * Lazily created process-wide singleton that holds one ChatFunction as its controller. getInstance
 * uses double-checked locking on the volatile instance, so concurrent first calls create only one
 * manager.
 */
package app.chat2;

public class ChatManager {
    public volatile static ChatManager instance;
    public ChatController controller = new ChatFunction();

    public static ChatManager getInstance() {
        if (instance == null) {
            synchronized (ChatManager.class) {
                if (instance == null) {
                    instance = new ChatManager();
                }
            }

        }
        return instance;
    }

    public ChatController getController() {
        return controller;
    }
}
