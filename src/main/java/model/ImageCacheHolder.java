package model;

import java.io.Serializable;

/** The texts of the quick-sign dialog: the protocol to accept, the button's text and the security tip. */
public class ImageCacheHolder implements Serializable {
    public ProtocolInfo protocol;
    public String buttonText;
    public String tipText;
}
