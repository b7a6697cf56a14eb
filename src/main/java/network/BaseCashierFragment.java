package network;

/**
 * A NetworkCallback that also hears the kind of network it changed to
 * (com.velreren.baselib.net.NetworkChangeReceiver.notifyAuxListener); each hook does nothing
 * until a subclass overrides it.
 */
public abstract class BaseCashierFragment implements NetworkCallback {

    @Override
    public void onNetworkChange(boolean connected) {
    }

    public void onNetworkTypeChange(NetInfo type) {
    }

    public void onChangeToWifi(NetInfo type) {
    }

    public void onChangeToOff(NetInfo type) {
    }

    public void onChangeToMobile(NetInfo type) {
    }

    public void onChangeTo2G(NetInfo type) {
    }

    public void onChangeTo3G(NetInfo type) {
    }

    public void onChangeTo4G(NetInfo type) {
    }

    public void onChangeTo5G(NetInfo type) {
    }

    public void onChangeToConnected(NetInfo type) {
    }

    public void onChangeToNotWifi(NetInfo type) {
    }
}
