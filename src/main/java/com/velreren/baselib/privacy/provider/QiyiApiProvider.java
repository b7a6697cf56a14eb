package com.velreren.baselib.privacy.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.net.SocketException;
import java.util.List;

import device.info.PrivacyApi;

/**
 * Hands the privacy values that only the main process reads (device ids, MACs, location, network
 * type...) to the app's other processes. There PrivacyApi asks query(context, "string/getPhDevId");
 * this provider, declared in the main process under the authority "<package>.privacy.api", answers
 * through PrivacyApi, which in the main process reads the value locally. A path it does not know,
 * or a failed query, gives "".
 */
public class QiyiApiProvider extends ContentProvider {

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + ".privacy.api/" + path);
    }

    public static Object query(Context context, String path) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(buildUri(context, path), null, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // The main process is gone or refuses the call: the value is unknown.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Context context = getContext();
        List<String> segments = uri.getPathSegments();
        String method = segments.size() == 2 ? segments.get(1) : "";
        String value;
        switch (method) {
            case "getBSSID": value = PrivacyApi.getBssid(context); break;
            case "getPhAndId": value = PrivacyApi.getPhoneAndId(context); break;
            case "getPhBdGps": value = PrivacyApi.getBdGps(context); break;
            case "getPhDevId": value = PrivacyApi.getDeviceId(context); break;
            case "getPhGps": value = PrivacyApi.getGps(context); break;
            case "getPhIme": value = PrivacyApi.getImei(context); break;
            case "getPhNetType": value = String.valueOf(PrivacyApi.getNetworkType(context)); break;
            case "getPhSimSerialNum": value = PrivacyApi.getSimSerialNumber(context); break;
            case "getPhSubId": value = PrivacyApi.getSubscriberId(context); break;
            case "getPhWhiteMac":
                try {
                    value = PrivacyApi.getMacOfInterface(context, uri.getQueryParameter("interfaceName"));
                } catch (SocketException e) {
                    value = "";
                }
                break;
            case "getPhWifiMac": value = PrivacyApi.getWifiMac(context); break;
            case "getSSID": value = PrivacyApi.getSsid(context); break;
            default: return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{value});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
