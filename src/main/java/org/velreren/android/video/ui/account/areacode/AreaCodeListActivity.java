/*
 * Shows a list of phone area codes with a side index bar, in one of three layouts chosen by the
 * KEY_STYLE extra. onCreate picks the layout and reads the user type from KEY_AREA_TYPE. It then
 * runs initView, initDefaultData and loadData in that order, because loadData's fallback uses the
 * lists the first two create. loadData parses the stored region JSON if it is less than a day old,
 * and otherwise asks LocalDataManager for the regions. Both paths end in onLoadDate, which fills
 * the local, hot and other region lists and hands them to initNetData to fill the adapter,
 * decoration and index bar. Tapping the error or no-network layout calls loadData again.
 */
package org.velreren.android.video.ui.account.areacode;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import psdk.otherway.IndexBar;
import psdk.otherway.PTB;

import app.region.RegionAdapter;
import app.region.RegionDecoration;

import app.api.RegionCallback;

import app2.PassportSession;

import passport.parser.RegionListParser;

import app.util7.AccountSettings;
import app.util7.StringUtils2;

import phonecheck.LocalDataManager;

import config.AppConfigHolder;
import config.ThemeConfig;

public class AreaCodeListActivity extends PBActivity implements View.OnClickListener {
    public static final String KEY_AREA_TYPE = "KEY_AREA_TYPE";
    public static final String KEY_STYLE = "KEY_STYLE";
    public static final int AREA_LOGIN = 1;
    public static final int AREA_FOR_REAL_NAME = 2;
    public static final int AREA_BIND_PHONE = 3;
    public static final int AREA_VERIFY_PHONE = 4;
    public static final int STYLE_LITE = 1;
    public static final int STYLE_LITE_LANDSPACE = 2;
    /**
     * Milliseconds in 24 hours; stored region JSON older than this is fetched again.
     */
    private static final long ONE_DAY_LONG = 86400000L;
    /**
     * 默认区域的区号。
     */
    public static final String[] DEFAULT_REGION_CODE = {"86", "886", "852", "853"};
    /**
     * Matches DEFAULT_REGION_CODE and the psdk_phone_register_region_name string array index by
     * index. Each entry is upper-cased to become that region's letters.
     */
    public static final String[] DEFAULT_LETTERS = {"zhongguodalu", "taiwan", "xianggang", "aomen"};
    private RecyclerView mRV;
    private RegionAdapter adapter;
    private IndexBar mIndexBar;
    private RelativeLayout mErrorLayout;
    private RelativeLayout mNotNetWorkLayout;
    /**
     * Filled from resources by initDefaultData and used by onLoadDate when loading gives no
     * result.
     */
    private List<Region> mDefaultRegion;
    private List<Region> mItems;
    private List<Region> mLocalRegion;
    private List<Region> mCustomRegion;
    private List<Region> mOtherRegions;
    /**
     * A TreeSet keeps the section keys unique and in natural string order for the index bar.
     */
    private TreeSet<String> mSections;
    private int mUserType;
    private boolean isLitePage;

    /**
     * Both checks must pass: the last update is no more than ONE_DAY_LONG ago, and the stored JSON
     * is non-empty. For example, an update 25 hours ago gives a difference of 90,000,000 ms, which
     * exceeds 86,400,000, so the result is false.
     */
    private boolean checkLocalDataAvailable() {
        long lastRefreshTime = AccountSettings.getRegionUpdateTime();
        if (System.currentTimeMillis() - lastRefreshTime > ONE_DAY_LONG) {
            return false;
        }
        String jsonData = AccountSettings.getRegionJson();
        return !StringUtils2.isEmpty(jsonData);
    }

    private void initDefaultData() {
        String[] names = getResources().getStringArray(R.array.psdk_phone_register_region_name);
        // The loop runs over names.length, so the resource array must have at most four entries,
        // or indexing the code and letter arrays throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < names.length; ++i) {
            Region region = new Region(names[i], DEFAULT_REGION_CODE[i], DEFAULT_LETTERS[i].toUpperCase(Locale.getDefault()));
            mDefaultRegion.add(region);
        }
    }

    /**
     * Builds mItems in display order: local regions, then hot regions, then the other regions
     * sorted by c. The sections come only from mOtherRegions.
     */
    private void initNetData() {
        // mRV is assigned in initView; this guard returns if that has not run.
        if (mRV == null) {
            return;
        }
        mRV.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        mNotNetWorkLayout.setVisibility(View.GONE);
        if (null != mOtherRegions) {
            for (Region region : mOtherRegions) {
                String section = region.c;
                mSections.add(section);
            }
        }
        dismissLoadingBar();
        // mLocalRegion and mCustomRegion are not null-checked here; the fallback branch of
        // onLoadDate always sets both to non-null lists.
        mItems.addAll(mLocalRegion);
        mItems.addAll(mCustomRegion);
        if (null != mOtherRegions) {
            // Sorting uses c, the same key that feeds mSections, so each section's regions sit
            // together and in the same order as the sorted section list.
            Collections.sort(mOtherRegions, new Comparator<Region>() {
                @Override
                public int compare(Region lhs, Region rhs) {
                    return lhs.c.compareTo(rhs.c);
                }
            });
            mItems.addAll(mOtherRegions);
        }

        RegionDecoration decoration = new RegionDecoration(this, mItems, mCustomRegion, isLitePage);
        //如果add两个，那么按照先后顺序，依次渲染。
        mRV.addItemDecoration(decoration);

        mRV.setAdapter(adapter);
        adapter.setRegions(mItems);
        // The section keys are copied from the TreeSet into a list, which keeps their sorted
        // order.
        mIndexBar.setmSourceDatas(mItems, mCustomRegion, new ArrayList<>(mSections));
        mIndexBar.invalidate();
    }

    private void initView() {
        mRV = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRV.setLayoutManager(layoutManager);
        TextView mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        mIndexBar = (IndexBar) findViewById(R.id.indexBar);
        ThemeConfig themeConfig = AppConfigHolder.getInstance().getThemeConfig();
        // Lite pages use the theme's lite color and every other page uses the default color.
        // initView applies that color to the index bar here and again, together with the list, at
        // its end.
        String hexColor = isLitePage ? themeConfig.liteColor : themeConfig.defaultColor;
        mIndexBar.setBackgroundColor(StringUtils2.parseColor(hexColor));
        mIndexBar.setIsLite(isLitePage)
                .setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setmLayoutManager(layoutManager);//设置RecyclerView的LayoutManager

        mErrorLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_error_layout);
        mErrorLayout.setOnClickListener(this);

        PTB ptb = (PTB) findViewById(R.id.phoneTitleLayout);
        ptb.getLeftBackImgView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mNotNetWorkLayout = (RelativeLayout) findViewById(R.id.phone_overseas_register_not_network_layout);
        mNotNetWorkLayout.setOnClickListener(this);

        mDefaultRegion = new ArrayList<>();
        mItems = new ArrayList<>();
        mCustomRegion = new ArrayList<>();
        mSections = new TreeSet<>();
        adapter = new RegionAdapter(this);
        int color = StringUtils2.parseColor(isLitePage ? themeConfig.liteColor : themeConfig.defaultColor);
        mRV.setBackgroundColor(color);
        mIndexBar.setBackgroundColor(color);
    }

    /**
     * If the stored JSON fails to parse, the exception is printed and the method falls through to
     * the network path instead of returning. When there is no usable stored data and no network,
     * only the no-network layout is shown, and tapping it calls this method again.
     */
    private void loadData() {
        if (checkLocalDataAvailable()) {
            String jsonData = AccountSettings.getRegionJson();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonData);
                RegionListParser regionListParser = new RegionListParser(true);

                // Produces the same map shape, keyed by local, areas and hotareas, that the
                // network callback passes to onLoadDate.
                Map<String, List<Region>> result = regionListParser.saveCache(jsonObject);
                onLoadDate(result);
                return ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtils2.isNetworkAvailable(PassportSession.getAppContext())) {
            mRV.setVisibility(View.GONE);
            mErrorLayout.setVisibility(View.GONE);
            mNotNetWorkLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            showLoginLoadingBar(getString(R.string.psdk_loading_wait));
        }
        RegionCallback callback = new RegionCallback() {
            @Override
            public void onFailed() {
                // A failure is passed on as null so that onLoadDate falls back to the default
                // regions.
                onLoadDate(null);
            }

            @Override
            public void onSuccess(Map<String, List<Region>> result) {
                onLoadDate(result);
            }
        };
        LocalDataManager.requestRegions(mUserType, callback);
    }

    private void onLiteCreate() {
        StatusBarUtils.attach(this);
        PassportSession.getAccountService().getLiteActivityTracker().onActivityCreate(this);
    }

    private void onLiteDestroy() {
        StatusBarUtils.detach(this);
        PassportSession.getAccountService().getLiteActivityTracker().onActivityDestroy(this);
    }

    /**
     * A null or empty map triggers the fallback: the first default region alone becomes the local
     * list, all the defaults become the hot list, and mOtherRegions is left as it was. For
     * example, with the four defaults, local holds only 86 and hot holds 86, 886, 852 and 853.
     * Otherwise the three lists are taken from the map keys.
     */
    private void onLoadDate(Map<String, List<Region>> result) {
        if (result == null || result.size() < 1) {
            mLocalRegion = new ArrayList<>();
            if (mDefaultRegion == null) {
                mDefaultRegion = new ArrayList<>();
            }
            if (mDefaultRegion.size() > 0){
                mLocalRegion.add(mDefaultRegion.get(0));
            }
            mCustomRegion = mDefaultRegion;
        } else {
            mLocalRegion = result.get("local");
            mOtherRegions = result.get("areas");
            mCustomRegion = result.get("hotareas");
        }
        initNetData();
    }

    @Override
    public void onClick(View view) {
        int mainId = view.getId();
        if (mainId == R.id.phone_overseas_register_error_layout
                || mainId == R.id.phone_overseas_register_not_network_layout) {
            loadData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style defaults to 0 when the extra is missing, which selects the normal layout in
        // the final branch.
        int style = StringUtils2.getIntExtra(getIntent(), KEY_STYLE, 0);
        if (style == STYLE_LITE) {
            StringUtils2.setupImmersiveWindow(this);
            onLiteCreate();
            setContentView(R.layout.psdk_lite_areacode);
            isLitePage = true;
        } else if (style == STYLE_LITE_LANDSPACE) {
            setTheme(R.style.psdk_lite_fullscreen);
            StringUtils2.setupFullscreenWindow(this);
            setContentView(R.layout.psdk_lite_areacode_landscape);
            isLitePage = true;
        } else {
            StringUtils2.setupImmersiveWindow(this);
            setContentView(R.layout.psdk_overseas_register);
            isLitePage = false;
            StatusBarUtils.setupStatusBarMask(this, R.id.status_bar_mask);
        }
        // Defaults to AREA_LOGIN when the extra is missing, and is passed to
        // LocalDataManager.requestRegions.
        mUserType = StringUtils2.getIntExtra(getIntent(), KEY_AREA_TYPE, AREA_LOGIN);
        initView();
        initDefaultData();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The style is read again from the intent. STYLE_LITE reverses what onLiteCreate did. The
        // landscape style does no cleanup here, and the normal style only detaches the status bar.
        if (StringUtils2.getIntExtra(getIntent(), KEY_STYLE, 0) == STYLE_LITE) {
            onLiteDestroy();
        } else {
            if (!isLitePage) {
                StatusBarUtils.detach(this);
            }
        }
    }

    @Override
    public void finish() {
        super.finish(0, 0);
    }

}
