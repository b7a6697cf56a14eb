package pushcallback;

import android.content.Context;

/** Told the push channel that the negotiation with the server chose, and whether the app's own channel runs beside it. */
public interface BaseCashierFragment {
    void onPushAppResult(Context context, String pushApp, boolean dualChannel);
}
