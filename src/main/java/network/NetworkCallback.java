package network;

/** Hears whether the phone has a network (com.velreren.baselib.net.NetworkChangeReceiver's listeners). */
public interface NetworkCallback {

    void onNetworkChange(boolean connected);
}
