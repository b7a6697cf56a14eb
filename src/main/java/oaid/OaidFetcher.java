/*
 * Picks an OAID provider by comparing BaseCashierFragment.getRomName() with four ROM names: for
 * the first two, fetchOaidAsync starts a new thread that checks the name again and calls the
 * matching provider; the other two providers run synchronously on the caller's thread; any other
 * name does nothing. Returned values are discarded here.
 */
package oaid;

import android.content.Context;

import deviceid.BaseCashierFragment;

public class OaidFetcher {
    public final void fetchOaidAsync(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // For a ROM matching neither name, the thread ends without doing any work.
                if ("HUAWEI".equals(BaseCashierFragment.getRomName())) {
                    new HuaweiOaidProvider(context).getOaid();
                } else if ("OPPO".equals(BaseCashierFragment.getRomName())) {
                    new OppoOaidProvider(context).getOaid();
                }
            }
        }).start();
    }
    public void fetchOaid(Context ctx) {
        if ("HUAWEI".equals(BaseCashierFragment.getRomName())) {
            fetchOaidAsync(ctx);
        } else if ("OPPO".equals(BaseCashierFragment.getRomName())) {
            fetchOaidAsync(ctx);
        } else if ("VIVO".equals(BaseCashierFragment.getRomName())) {
            new VivoOaidProvider(ctx).getOaid();
        } else if ("XIAOMI".equals(BaseCashierFragment.getRomName())) {
            new XiaomiOaidProvider(ctx).getOaid();
        }
    }
}
