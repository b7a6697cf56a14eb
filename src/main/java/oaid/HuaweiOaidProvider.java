package oaid;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.uodis.opendevice.aidl.OpenDeviceIdentifierService;

import deviceid.BaseCashierFragment;
import oaid.provider.SamsungOaidProvider;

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
        SamsungOaidProvider.OaidServiceConnection connection = new SamsungOaidProvider.OaidServiceConnection();
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        String oaid = "";
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = connection.takeBinder();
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
