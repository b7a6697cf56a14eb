/*
 * Callback interface that receives text status messages and typed BubbleController results.
 */
package app.callback2;

import app.future2.BubbleController;

public interface StatusListener {
    public void notifyMessage(String message);

    public void notifyResult(String type, BubbleController object);
}
