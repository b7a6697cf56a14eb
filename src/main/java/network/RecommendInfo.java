package network;

import android.net.Network;

/**
 * The network recommended for a request: its type (1 cellular, 2 the second Wi-Fi) and the
 * platform Network to bind sockets to.
 */
public class RecommendInfo {

    private int type;
    private Network network;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The same type, as the downloader reads it. */
    public int getNetType() {
        return type;
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    @Override
    public String toString() {
        return "RecommendInfo{type=" + type + ", network=" + network + "}";
    }
}
