package webbridge;

/** A web activity that lets its page take the back key (the UI plug-in's setGoBackListener). */
public interface WebBridgeHost {

    /** true: the back key goes to the page's listener in place of going back. */
    void setGoBackMode(boolean pageHandlesBack);
}
