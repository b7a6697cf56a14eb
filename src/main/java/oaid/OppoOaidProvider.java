package oaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Parcel;

import java.security.MessageDigest;

import deviceid.BaseCashierFragment;
import oaid.provider.SamsungOaidProvider;

/**
 * Reads the OAID from OPPO's open id service: binds it, waits up to five seconds for its binder,
 * asks for the "OUID" of this package (named by its package and the SHA-1 of its signature), saves
 * it under "OPPO", then unbinds. "" when the service is not there.
 */
public class OppoOaidProvider {
    private static final String DESCRIPTOR = "com.heytap.openid.IOpenID";

    public Context context;

    public OppoOaidProvider(Context context) {
        this.context = context;
    }

    public String getOaid() {
        SamsungOaidProvider.OaidServiceConnection connection = new SamsungOaidProvider.OaidServiceConnection();
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        String oaid = "";
        if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            try {
                IBinder binder = connection.takeBinder();
                if (binder != null) {
                    String id = readId(binder, context.getPackageName(), signatureSha1());
                    if (id != null) {
                        oaid = id;
                        BaseCashierFragment.saveId(context, "OPPO", "oaid", oaid);
                    }
                }
            } catch (Exception e) {
                oaid = "";
            } finally {
                context.unbindService(connection);
            }
        }
        return oaid;
    }

    private static String readId(IBinder binder, String packageName, String sign) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            data.writeString(packageName);
            data.writeString(sign);
            data.writeString("OUID");
            binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private String signatureSha1() throws Exception {
        PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
