package org.velreren.basecore.widget.ptr.header;

/**
 * The refresh header that can hand a long pull on to an "IView" (a page behind the list): so far
 * the listener that such headers tell.
 */
public class HeaderIViewWithSkin {

    /**
     * What a header with an IView tells its owner: a pull far and long enough refreshes the IView,
     * and the first and second thresholds of a pull are each reported once a pull.
     */
    public interface IRefreshIViewListener {
        void onRefreshIView();

        void onSendFirstMsgPv();

        void onSendSecondMsgPv();
    }
}
