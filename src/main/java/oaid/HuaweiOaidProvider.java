package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import deviceid.BaseCashierFragment;

/**
 * Reads the OAID from Huawei's open device id service: binds it, waits up to five seconds for its
 * binder, reads the id, saves it under "HUAWEI", then unbinds. "" when the service is not there.
 */
public class HuaweiOaidProvider {
    public Context context;

    public HuaweiOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>();
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        String oaid = "";
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = binders.poll(5, TimeUnit.SECONDS);
                OpenDeviceIdentifierService service = OpenDeviceIdentifierService.Stub.asInterface(binder);
                if (service != null && service.getOaid() != null) {
                    oaid = service.getOaid();
                    BaseCashierFragment.saveId(context, "HUAWEI", "oaid", oaid);
                }
            } catch (Exception e) {
                oaid = "";
            } finally {
                context.unbindService(connection);
            }
        }
        return oaid;
    }
}
