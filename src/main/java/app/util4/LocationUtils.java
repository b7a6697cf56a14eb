/*
 * Finds the device location once and keeps it in static fields for the whole process.
 * requestLocation answers at once from currentLocation when it is set and turns away overlapping
 * requests using locating. Otherwise it reads coordinates: in debug builds from the cached GPS
 * string of LocationHelper, and in other builds from the most accurate last-known fix among the
 * enabled providers. The coordinates then go to updateLocation, which stores a LocationModel only
 * for non-zero values, fills in the city using Geocoder and a local city database, and then calls
 * the callback.
 */
package app.util4;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.iqiyi.ishow.beans.location.LocationModel;

import app.config6.RuntimeUtils;
import app.log10.TextFormat;
import app.permission.PermissionHelper;
import app.widget.AreaInfo;
import app.widget.CityDatabase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.velreren.android.gps.LocationHelper;

public class LocationUtils {
    /**
     * requestLocation and updateLocation never clear this field, so once it is set, later requests
     * succeed without a fresh lookup.
     */
    public static LocationModel currentLocation;
    /**
     * Holds the best last-known fix; while it is set, later requests skip the provider scan.
     */
    public static Location lastLocation;
    /**
     * A plain static flag, so a second request made during a lookup gets onFailure instead of
     * waiting.
     */
    public static boolean locating;

    public interface LocationCallback {
        void onSuccess();

        void onFailure();
    }

    @SuppressLint("MissingPermission")
    public static void requestLocation(Context context, LocationCallback callback) {
        if (currentLocation != null) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        if (locating) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        locating = true;
        if (RuntimeUtils.getDebugBuild()) {
            // Without fine location permission, zero coordinates go to updateLocation, which
            // reports failure.
            if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                updateLocation(context, callback, 0, 0);
                return;
            }
            // The cached string is read as longitude and then latitude; for example, 10.5,20.25
            // gives longitude 10.5. Fewer than two parts leave both values at zero.
            String lc = LocationHelper.getGPSLocationCache(context, "melmetor");
            double longitude = 0, latitude = 0;
            if (!TextUtils.isEmpty(lc)) {
                String[] _lo = lc.split(",");
                if (_lo.length >= 2) {
                    longitude = TextFormat.parseDoubleOrZero(_lo[0]);
                    latitude = TextFormat.parseDoubleOrZero(_lo[1]);
                }
            }
            updateLocation(context, callback, longitude, latitude);
        } else {
            if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                updateLocation(context, callback, 0, 0);
                return;
            }
            double longitude = 0, latitude = 0;
            try {
                {
                    // Among providers that have a fix, the smallest getAccuracy value wins,
                    // because it is the estimated accuracy radius in meters and smaller is better.
                    if (lastLocation == null) {
                        LocationManager lc = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                        List<String> pros = lc.getProviders(true);
                        for (String p : pros) {
                            Location _l = lc.getLastKnownLocation(p);
                            if (_l == null) {
                                continue;
                            }
                            if (lastLocation == null) {
                                lastLocation = _l;
                            } else if (_l.getAccuracy() < lastLocation.getAccuracy()) {
                                lastLocation = _l;
                            }
                        }
                    }
                    if (lastLocation != null) {
                        longitude = lastLocation.getLongitude();
                        latitude = lastLocation.getLatitude();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in finally, so the locating flag is cleared and the callback fires even
                // when a provider call throws.
                updateLocation(context, callback, longitude, latitude);
            }
        }
    }

    /**
     * Coordinates count as found only when both are non-zero, so a fix exactly on the equator or
     * the prime meridian is reported as failure. resolveCity runs on the calling thread before
     * onSuccess, so the callback already sees any city fields it set.
     */
    public static void updateLocation(Context context, LocationCallback callback, final double longitude, final double latitude) {
        locating = false;
        if (0D != longitude && 0D != latitude) {
            currentLocation = new LocationModel(longitude, latitude, "", "", "", "");
            resolveCity(context, currentLocation);
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }

    }

    /**
     * Puts latitude first, unlike getLocationString; with no stored location it gives 0.0,0.0.
     */
    public static String getLatLngString() {
        return getLatitude() + "," + getLongitude();
    }

    public static double getLatitude() {
        if (currentLocation != null) {
            return currentLocation.getLatitude();
        }
        return 0;
    }

    public static double getLongitude() {
        if (currentLocation != null) {
            return currentLocation.getLongitude();
        }
        return 0;
    }

    @Deprecated
    public static String getProvinceName() {
        if (currentLocation != null && !TextUtils.isEmpty(currentLocation.getProvice_name())) {
            return currentLocation.getProvice_name();
        }
        return "";
    }

    /**
     * Asks the Geocoder for up to five addresses but uses only the first; any Geocoder exception
     * leaves the model unchanged.
     */
    public static void resolveCity(Context context, LocationModel lm) {
        List<Address> addressList = null;
        Geocoder ge = null;
        if (lm != null) {
            try {
                ge = new Geocoder(context, Locale.getDefault());
                addressList = ge.getFromLocation(lm.getLatitude(), lm.getLongitude(), 5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (addressList == null || addressList.size() == 0) {
            return;
        } else {
            String provinceName = addressList.get(0).getAdminArea();
            String city = addressList.get(0).getLocality();
            String subLocality = addressList.get(0).getSubLocality();//县级市，区
            // When the province and locality are equal, the subLocality is used as the city
            // instead; for example, province X, locality X and subLocality Y give city Y.
            if (TextUtils.equals(provinceName, city)) {
                city = subLocality;
            }
            if (TextUtils.isEmpty(city)) {
                return;
            }
            CityDatabase cityDatabase = new CityDatabase(context);
            try {
                SQLiteDatabase db;
                cityDatabase.prepareDatabase();
                db = cityDatabase.getWritableDatabase();
                // Matches the city as a substring of either name or pinyin and uses only the first
                // row; with no row, the model keeps its empty city fields.
                String sql = "select * from city where name like ? or pinyin like ?";
                Cursor cursor = db.rawQuery(sql, new String[]{"%" + city + "%", "%" + city + "%"});

                if (cursor.moveToNext()) {
                    lm.setCity_name(city);
                    lm.setProvice_name(provinceName);
                    lm.setCity_id(cursor.getString(2));
                    lm.setCity_id(cursor.getString(3));
                }
                cursor.close();
                db.close();
            } catch (SQLiteException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads every city row of the province, building an AreaInfo from the first five columns, then
     * returns the first one whose name equals cityName exactly. No match or a database error gives
     * null.
     */
    public static AreaInfo findCity(Context context, String provinceId, String cityName) {
        CityDatabase cityDatabase = new CityDatabase(context);
        List<AreaInfo> cityList = new ArrayList<>();
        try {
            SQLiteDatabase db;
            cityDatabase.prepareDatabase();
            db = cityDatabase.getReadableDatabase();
            String sql = "select * from city where provice_id == ?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(provinceId)});
            while (cursor.moveToNext()) {
                AreaInfo city = new AreaInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4));
                cityList.add(city);
            }
            cursor.close();
            db.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < cityList.size(); i++) {
            AreaInfo city = cityList.get(i);
            if (city != null && !TextUtils.isEmpty(city.getName()) && city.getName().equals(cityName)) {
                return city;
            }
        }
        return null;

    }


    /**
     * Passes the lon,lat string itself, not the model, to AppUtils.gson.toJson; returns an empty
     * string when no location is stored.
     */
    public static String getLocationJson() {
        String locationJson = "";
        if (currentLocation != null) {
            locationJson = AppUtils.gson.toJson(getLocationString());
        }
        return locationJson;
    }

    /**
     * Puts longitude first, for example 10.5,20.25; returns an empty string when no location is
     * stored.
     */
    public static String getLocationString() {

        String locationString = "";
        if (currentLocation != null) {
            locationString = getLongitude() + "," + getLatitude();
        }
        return locationString;
    }
}
