package com.iqiyi.hcim.service.conn;

import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.SocketBinder;

import java.io.IOException;

/** The IM connection's state as the network changes it: each change is told to the socket callbacks. */
public enum ConnState {
    INSTANCE;

    /** The network changed under the connection: it is dropped, to be made again on the new network. */
    public void setInvalid() {
        QuillHelper.write("[ConnState] setInvalid");
        SocketBinder.INSTANCE.notifySocketClosed();
    }

    /** The network is gone, and the connection with it. */
    public void onNetworkDisconnected() {
        QuillHelper.write("[ConnState] onNetworkDisconnected");
        SocketBinder.INSTANCE.notifySocketClosedOnError(new IOException("network disconnected"));
    }
}
