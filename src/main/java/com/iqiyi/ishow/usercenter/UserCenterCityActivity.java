/*
 * Lets the user pick a province. The provice table of CityDatabase is loaded, sorted by pinyin
 * initial and shown in a ListView beside a letter index that jumps to each letter's position.
 * onCreate must find both views before initData and setupAdapter run, because setupAdapter wires
 * the letter listener and attaches the adapter to those views. A city chosen in another screen
 * comes back through onActivityResult under request 104 (the search screen) or 106. Its city,
 * province id and city id extras are copied into this screen's own result before it finishes.
 * userChangeCallback rebuilds the list with the located province at its head.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.permission.PermissionHelper;
import app.util4.LocationUtils;

import app.widget.CityDatabase;
import app.widget.CityListAdapter;
import app.widget.Province;

public class UserCenterCityActivity extends BaseTitleActivity implements LetterListView.LetterChangeListener {
    /**
     * Rows actually shown: the queried provinces, preceded by one extra entry when
     * userChangeCallback has run.
     */
    public List<Province> cityList = new ArrayList();
    public ListView cityListView;
    public LetterListView letterListView;
    public CityListAdapter provinceAdapter;
    /**
     * Last result of queryProvinces, kept apart from cityList, which may carry an extra first
     * entry.
     */
    public List<Province> provinces;
    public WindowManager windowManager;
    /**
     * Letter-to-row index handed to CityListAdapter and read by onLetterChanged; a letter with no
     * entry does nothing.
     */
    public Map<String, Integer> letterPositions = new HashMap();
    /**
     * Only the first pinyin character decides the order, so provinces sharing an initial keep the
     * order the query returned, since Collections.sort is stable; an empty pinyin makes substring
     * throw.
     */
    public Comparator pinyinComparator = new Comparator<Province>() {
        @Override
        public int compare(Province province1, Province province2) {
            String pinyin1 = province1.getPinyin().substring(0, 1);
            String pinyin2 = province2.getPinyin().substring(0, 1);
            int comp = pinyin1.compareTo(pinyin2);
            return comp == 0 ? pinyin1.compareTo(pinyin2) : comp;
        }
    };

    /**
     * Reads every row of the provice table and builds each Province from the first three columns,
     * then sorts by initial. On an SQLite or I/O error the trace is printed, and whatever rows
     * were read before it are still sorted and returned, so the result may be empty but is never
     * null.
     */
    public final ArrayList<Province> queryProvinces() {
        CityDatabase instance = new CityDatabase(this);
        ArrayList<Province> provinces = new ArrayList();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            instance.prepare();
            database = instance.getReadableDatabase();
            cursor = database.rawQuery("select * from provice", null);
            while (cursor.moveToNext()) {
                provinces.add(new Province(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            // Cursor and database are closed here whatever happened; either may still be null if
            // prepare or opening failed.
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        Collections.sort(provinces, this.pinyinComparator);
        return provinces;
    }

    public final void initData(){
        // Runs once from onCreate; cityList is appended to, not cleared, so a second call would
        // add every province again.
        this.provinces = queryProvinces();
        this.cityList.addAll(this.provinces);
    }

    public final void setupAdapter() {
        // The first call wires the letter listener and builds the adapter over this same cityList
        // instance. Later calls, such as from userChangeCallback, only notify that adapter that
        // the list changed.
        if (this.provinceAdapter == null) {
            this.letterListView.setOnTouchingLetterChangedListener(this);
            this.provinceAdapter = new CityListAdapter(this, this.cityList, this.letterPositions);
            this.cityListView.setAdapter(this.provinceAdapter);
            return;
        }
        this.provinceAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String cities, provinceId, cityId;

        switch (requestCode) {
            // 104 is the request code used by onSearchCityClicked; without data this case falls
            // into 106, whose own null check skips it, and then returns.
            case 104:
                if (data != null) {
                    cities = data.getExtras().getString("city");
                    provinceId = data.getExtras().getString("proviceId");
                    cityId = data.getExtras().getString("cityId");
                    Intent intent = new Intent();
                    intent.putExtra("city", cities);
                    intent.putExtra("proviceId", provinceId);
                    intent.putExtra("cityId", cityId);
                    // -1 is Activity.RESULT_OK; the caller gets the same three extras this screen
                    // received.
                    setResult(-1, intent);
                    finish();
                    return;
                }
            case 106:
                if (data != null) {
                    cities = data.getExtras().getString("city");
                    provinceId = data.getExtras().getString("proviceId");
                    cityId = data.getExtras().getString("cityId");
                    Intent intent2 = new Intent();
                    intent2.putExtra("city", cities);
                    intent2.putExtra("proviceId", provinceId);
                    intent2.putExtra("cityId", cityId);
                    setResult(-1, intent2);
                    finish();
                }
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_city_list);
        setTitle("省市选择");
        this.windowManager = (WindowManager) this.getSystemService("window");
        this.cityListView = (ListView) this.findViewById(R.ViewIds.city_container);
        this.letterListView = (LetterListView) this.findViewById(R.ViewIds.letter_container);
        // initData must run before setupAdapter so the adapter starts with the queried provinces.
        this.initData();
        this.setupAdapter();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers also go to PermissionHelper after the base class has handled them.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLetterChanged(String letter) {
        // Scrolls the list to the row stored for the touched letter; letters with no stored
        // position are ignored.
        if (this.letterPositions.get(letter) != null) {
            int position = this.letterPositions.get(letter).intValue();
            this.cityListView.setSelection(position);
        }
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    /**
     * Each successful location clears cityList first, so repeated callbacks do not stack entries.
     * The fresh query is appended after the first entry, and setupAdapter then only notifies if
     * the adapter already exists.
     */
    public LocationUtils.LocationCallback userChangeCallback = new LocationUtils.LocationCallback() {
        @Override
        public void onSuccess() {
            UserCenterCityActivity.this.cityList.clear();
            // The located province goes first; without one a placeholder entry is shown
            if (!TextUtils.isEmpty(LocationUtils.getProvinceName())) {
                Province nowCity = new Province("1", LocationUtils.getProvinceName(), "0");
                UserCenterCityActivity.this.cityList.add(nowCity);
            } else if (LocationUtils.getProvinceName() == null || TextUtils.isEmpty(LocationUtils.getProvinceName())) {
                Province nowCity = new Province("1", "none", getString(R.string.app_name) + "星球");
                UserCenterCityActivity.this.cityList.add(nowCity);
            }
            UserCenterCityActivity.this.provinces = UserCenterCityActivity.this.queryProvinces();
            UserCenterCityActivity.this.cityList.addAll(UserCenterCityActivity.this.provinces);
            UserCenterCityActivity.this.setupAdapter();
        }

        @Override
        public void onFailure() {
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onSearchCityClicked(View v) {
        // Opens the search screen with request 104; the city chosen there comes back through
        // onActivityResult.
        QXRoute.toUserCenterCitySearchActivity(this,104);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
