package app.future2;

/**
 * The typed result that app.callback2.StatusListener.notifyResult hands on with its type name;
 * its callers read nothing from it.
 */
public class BubbleController {
}
