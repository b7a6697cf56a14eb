package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A protocol text to accept: its content, whose links point by position at the protocols' pages.
 */
public class ProtocolInfo implements Serializable {
    public String content;
    public List<Protocol> protocols = new ArrayList<>();

    /** One protocol's page. */
    public static class Protocol implements Serializable {
        public String name;
        public String url;
    }
}
