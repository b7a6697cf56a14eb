/*
 * Searches provinces and cities by name or pinyin as the user types, and returns a city to the
 * caller. onTextChanged runs searchCities for non-empty text and switches between the result list
 * and the empty view. The nested SearchResultAdapter renders each result into a row whose
 * TextViews hold its name, ids and kind. onItemClick reads those views back: a city is returned at
 * once, while a province opens the city list with request 107. The city picked there is forwarded
 * through onActivityResult, using the extras "city", "proviceId" and "cityId" with RESULT_OK.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.account2.LantaRenDialogs;
import app.base2.BasePageActivity2;
import app.widget.CityDatabase;
import app.widget.SearchResult;

public class UserCenterCitySearchActivity extends BasePageActivity2 implements SearchView.SearchTextListener, AdapterView.OnItemClickListener {
    public SearchResultAdapter resultAdapter;
    public ListView resultList;
    /**
     * Backing list of resultAdapter; once the adapter exists this list is refilled in place and
     * never replaced.
     */
    public List<SearchResult> results;
    public SearchView searchView;
    public TextView emptyView;

    /**
     * Row views cached as the row's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView cityIdView;
        public TextView dataIdView;
        public TextView nameView;
        public TextView provinceIdView;
        public TextView statusView;
    }

    /**
     * Adapter over the given list instance. getCount reads that list live, so clearing and
     * refilling it and then calling notifyDataSetChanged updates the rows.
     */
    public class SearchResultAdapter extends BaseAdapter {
        public LayoutInflater mInflater;
        public List<SearchResult> items;

        public SearchResultAdapter(Context context, List<SearchResult> items) {
            this.items = items;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position boxed, not the SearchResult.
            return Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null convertView is inflated and its views cached in a ViewHolder tag; otherwise
            // the recycled row's holder is reused.
            if (convertView == null) {
                convertView = this.mInflater.inflate(R.layout.user_center_city_list_search, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.ViewIds.city_search_name);
                holder.provinceIdView = (TextView) convertView.findViewById(R.ViewIds.provice_id);
                holder.cityIdView = (TextView) convertView.findViewById(R.ViewIds.city_id);
                holder.dataIdView = (TextView) convertView.findViewById(R.ViewIds.data_id);
                holder.statusView = (TextView) convertView.findViewById(R.ViewIds.status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SearchResult result = this.items.get(position);
            holder.dataIdView.setText(result.getDataId());
            holder.statusView.setText(result.getStatus());
            // A null or empty name or id leaves the view's current text untouched.
            if (!(TextUtils.isEmpty(result.getName()) || result.getName() == null)) {
                holder.nameView.setText(result.getName());
            }
            if (!(TextUtils.isEmpty(result.getCityId()) || result.getCityId() == null)) {
                holder.cityIdView.setText(result.getCityId());
            }
            if (!(TextUtils.isEmpty(result.getProvinceId()) || result.getProvinceId() == null)) {
                holder.provinceIdView.setText(result.getProvinceId());
            }
            return convertView;
        }
    }

    @Override
    public void onTextChanged(String input) {
        // Empty text hides the list and shows the empty view without querying.
        if (TextUtils.isEmpty(input)) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.INVISIBLE);
            return;
        }
        // With an adapter in place, the shared results list is refilled and the adapter notified;
        // the list is hidden again when nothing matches.
        if (this.resultAdapter != null) {
            this.results.clear();
            this.results.addAll(searchCities(input));
            if (this.results.size() > 0) {
                this.emptyView.setVisibility(View.INVISIBLE);
                this.resultList.setVisibility(View.VISIBLE);
                this.resultAdapter.notifyDataSetChanged();
                return;
            }
            this.emptyView.setVisibility(View.VISIBLE);
            this.resultList.setVisibility(View.INVISIBLE);
            return;
        }
        // No adapter yet: one is created only once a search returns rows, so a first search with
        // no matches leaves this branch to run again on the next input.
        this.results = searchCities(input);
        if (this.results.size() > 0) {
            this.emptyView.setVisibility(View.INVISIBLE);
            this.resultList.setVisibility(View.VISIBLE);
            this.resultAdapter = new SearchResultAdapter(this, this.results);
            this.resultList.setAdapter(this.resultAdapter);
            return;
        }
        this.emptyView.setVisibility(View.VISIBLE);
        this.resultList.setVisibility(View.INVISIBLE);
    }

    /**
     * The keyword matches anywhere in name or pinyin because it is wrapped as %keyword%, and a %
     * or _ typed by the user also acts as a LIKE wildcard. Province matches come first, then city
     * matches. On an SQLite or I/O error the trace is printed and the results gathered so far are
     * returned.
     */
    public final ArrayList<SearchResult> searchCities(String keyword) {
        CityDatabase instance = new CityDatabase(this);
        ArrayList<SearchResult> results = new ArrayList();
        try {
            instance.prepare();
            SQLiteDatabase database = instance.getWritableDatabase();
            String pattern = "%" + keyword + "%";
            Cursor cursor = database.rawQuery("select * from provice where name like ? or pinyin like ?", new String[]{pattern, pattern});
            while (cursor.moveToNext()) {
                // Province rows get the literal string "null" for both ids and the kind "provice",
                // which onItemClick checks to open the city list.
                results.add(new SearchResult(cursor.getString(0), cursor.getString(1), "null", "null", "provice"));
            }
            cursor.close();
            Cursor cursor2 = database.rawQuery("select * from city where name like ? or pinyin like ?", new String[]{pattern, pattern});
            while (cursor2.moveToNext()) {
                // City rows take their first four columns and the kind "city".
                results.add(new SearchResult(cursor2.getString(0), cursor2.getString(1), cursor2.getString(2), cursor2.getString(3), "city"));
            }
            cursor2.close();
            database.close();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        return results;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String cities, provinceId, cityId;
        switch (requestCode) {
            // 107 is the request onItemClick uses for the city list; its result is copied into
            // this screen's result and the screen finishes, while without data nothing happens.
            case 107:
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
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_center_city_search);
        initViews();
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Intent intent = new Intent();
        // Extras are read back from the row's TextViews, which getView filled.
        intent.putExtra("city", ((TextView) v.findViewById(R.ViewIds.city_search_name)).getText().toString());
        intent.putExtra("proviceId", ((TextView) v.findViewById(R.ViewIds.provice_id)).getText().toString());
        intent.putExtra("cityId", ((TextView) v.findViewById(R.ViewIds.city_id)).getText().toString());
        String status = ((TextView) v.findViewById(R.ViewIds.status)).getText().toString();
        String dataId = ((TextView) v.findViewById(R.ViewIds.data_id)).getText().toString();
        // A province result opens its city list; a city result is returned directly
        if ("provice".equals(status)) {
            // dataId from the province row is handed to the city-list screen, which looks for
            // cities under the id it receives.
            QXRoute.toUserCenterCityNextActivity(this, dataId,107);
        }else {
            setResult(-1, intent);
            finish();
        }
    }

    /**
     * Must run after setContentView. It registers this activity as the search listener and the
     * item click listener, then gives the search box focus.
     */
    public void initViews() {
        this.searchView = (SearchView) findViewById(R.ViewIds.city_search_bar);
        this.resultList = (ListView) findViewById(R.ViewIds.city_search_container);
        this.emptyView = (TextView) findViewById(R.ViewIds.city_search_none);
        this.searchView.setTextHint(R.string.setting_profile_city_search_hint);
        this.searchView.setSearchFocusChangedListener(this);
        this.resultList.setOnItemClickListener(this);
        this.searchView.requestSearchFocus();
    }

    @Override
    public void showGlobalDialog(int dialogId, Object... args) {
        // dialogId is not passed on; only args reach LantaRenDialogs.
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
