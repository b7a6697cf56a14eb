/*
 * Shows the cities of one province, picked by the id passed as the BaseIntent data at launch, and
 * returns the tapped city to the caller. initData queries the city table for that province id and
 * sorts the rows by pinyin initial. setupListeners then builds the ProvinceCityAdapter over that
 * list and wires both the letter index and the item click. A tap puts the row's displayed name,
 * province id and city id into a RESULT_OK intent under "city", "proviceId" and "cityId", then
 * finishes.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.widget.AreaInfo;
import app.widget.CityDatabase;
import app.widget.ProvinceCityAdapter;

public class UserCenterCityNextActivity extends BaseTitleActivity implements LetterListView.LetterChangeListener, AdapterView.OnItemClickListener {
    /**
     * Rows shown by the adapter; filled once by initData.
     */
    public List<AreaInfo> cityList = new ArrayList();
    public List<AreaInfo> cities;
    public ListView cityListView;
    public ProvinceCityAdapter cityAdapter;
    public LetterListView letterListView;
    public WindowManager windowManager;
    public Map<String, Integer> letterPositions = new HashMap();
    /**
     * Orders only by the first pinyin character; rows with the same initial keep query order
     * because Collections.sort is stable.
     */
    public Comparator pinyinComparator = new Comparator<AreaInfo>() {
        @Override
        public int compare(AreaInfo province1, AreaInfo province2) {
            String preString = province1.getPinyin().substring(0, 1);
            String nextString = province2.getPinyin().substring(0, 1);
            int comp = preString.compareTo(nextString);
            return comp == 0 ? preString.compareTo(nextString) : comp;
        }
    };

    /**
     * Returns the AreaInfo rows, each built from five columns, whose provice_id equals the given
     * id, sorted by initial; a null id is queried as an empty string. The inner finally blocks
     * close the cursor and then the database. On an SQLite or I/O error the trace is printed and
     * the rows read so far are returned, possibly none.
     */
    public final ArrayList<AreaInfo> queryCities(String proviceId) {
        CityDatabase instance = new CityDatabase(this);
        ArrayList<AreaInfo> cities = new ArrayList();
        try {
            instance.prepare();
            SQLiteDatabase database = instance.getReadableDatabase();
            try {
                Cursor cursor = database.rawQuery("select * from city where provice_id == ?",
                        new String[]{proviceId != null ? proviceId : ""});
                try {
                    while (cursor.moveToNext()) {
                        cities.add(new AreaInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
                    }
                } finally {
                    cursor.close();
                }
            } finally {
                database.close();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        Collections.sort(cities, this.pinyinComparator);
        return cities;
    }

    public final void initData(){
        BaseIntent inData = parseIntent(getIntent(), BaseIntent.class);
        // When the intent carries no BaseIntent, null goes through StringUtils.nullToEmpty before
        // the query.
        this.cities = queryCities(StringUtils.nullToEmpty(inData != null ? inData.getData() : null));
        this.cityList.addAll(this.cities);
    }

    public void setupListeners() {
        setupAdapter();
        this.cityListView.setOnItemClickListener(this);
    }

    public final void setupAdapter() {
        // Unlike the province screen, a new adapter is built on every call.
        this.letterListView.setOnTouchingLetterChangedListener(this);
        this.cityAdapter = new ProvinceCityAdapter(this, this.cityList, this.letterPositions);
        this.cityListView.setAdapter(this.cityAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_city_list_next);
        setTitle(R.string.setting_profile_city_next_title);
        this.windowManager = (WindowManager) this.getSystemService("window");
        this.cityListView = (ListView) this.findViewById(R.ViewIds.city_container);
        this.letterListView = (LetterListView) this.findViewById(R.ViewIds.letter_container);
        this.initData();
        this.setupListeners();
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        // Values come from the clicked row's own TextViews, so they are whatever the adapter wrote
        // into them for that row.
        TextView name = (TextView) v.findViewById(R.ViewIds.tv_name);
        TextView proviceId = (TextView) v.findViewById(R.ViewIds.next_provice_id);
        TextView cityId = (TextView) v.findViewById(R.ViewIds.next_city_id);
        Intent data = new Intent();
        data.putExtra("city", name.getText().toString());
        data.putExtra("proviceId", proviceId.getText().toString());
        data.putExtra("cityId", cityId.getText().toString());
        // -1 is Activity.RESULT_OK; the search screen forwards this result under request 107.
        setResult(-1, data);
        finish();
    }

    @Override
    public void onLetterChanged(String letter) {
        // Scrolls to the row stored for the letter; letters absent from letterPositions are
        // ignored.
        if (this.letterPositions.get(letter) != null) {
            int position = this.letterPositions.get(letter).intValue();
            this.cityListView.setSelection(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void unRegisterNotifications() {
    }
}
