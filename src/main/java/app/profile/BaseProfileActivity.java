/*
 * Base screen of a user's profile: a header fragment above a tab indicator and view pager inside a
 * sticky scroll view, with a toolbar that fades in as the page scrolls. parseIntent fills userId,
 * pageIndex and pageName from the intent, falling back to the logged-in account's id. findViews
 * binds the views, builds the tabs, sets up the pager, attaches the header fragment, wires the
 * listeners and hides the bottom bar on the user's own profile. Subclasses supply the share and
 * report actions called from the more button's dialog, and may hook onFragmentChanged and
 * initExtra.
 */
package app.profile;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.beans.dialog.BottomAlertModel;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.personalspace.view.StickyScrollView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;
import com.iqiyi.minapps.MinAppsTitleBarConfig;

import app.account2.ServiceConfig;
import app.torvotix.TorvoTixTracker;
import app.base2.BaseTitleBarActivity;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import ui.dialog3.BottomAlertDialog;
import app.log10.DrawableUtils;
import feed.FeedListFragment;
import app.base2.BaseFragment;
import app.fragment.pager.BaseFragmentPagerAdapter;
import app.fragment.pager.FragmentPagerAdapterImpl;
import app.personalspace.AnchorShortVideoFragment;
import app.personalspace.GalleryUploadFragment;
import app.personalspace.GiftArchiveFragment;
import app.personalspace.PersonalSpaceCard;
import app.personalspace.PersonalSpaceHeaderFragment;
import personalspace2.FragmentLifecycleAdapter;
import personalspace2.PersonalSpaceView;
import app.util4.StatusBarUtil;
import app.tab.TabModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseProfileActivity extends BaseTitleBarActivity implements PersonalSpaceView, View.OnClickListener {

    /**
     * Profile owner's id, taken from the intent or else from the logged-in account; findViews
     * compares it with that account's id to decide whether to hide the bottom bar.
     */
    public String userId;
    public PersonalSpaceCard presenter;
    public AppCompatImageView backButton;
    public AppCompatImageView moreButton;
    public AppCompatImageView editButton;
    public RelativeLayout toolbar;
    public AppCompatTextView toolbarNickname;
    public StickyScrollView scrollView;
    public HomeLiveTabIndicator tabIndicator;
    public ViewPager viewPager;
    public CommonPageStatusView statusView;
    public FragmentPagerAdapterImpl pagerAdapter;
    public List<TabModel> tabs = new ArrayList<>();
    public View contentView;
    public ViewGroup bottomBar;
    public AppCompatTextView followText;
    public View callText;
    public AppCompatTextView chatText;
    public String pageName;
    public AppCompatImageView genderIcon;
    /**
     * Initial tab from the intent; setupViewPager selects it only when it is non-negative.
     */
    public int pageIndex = 0;

    /**
     * Every fragment built by the pager adapter registers this listener, so each page's attach
     * reaches onFragmentChanged.
     */
    public FragmentLifecycleAdapter fragmentListener = new FragmentLifecycleAdapter() {
        @Override
        public void onFragmentAttached(Fragment f) {
            onFragmentChanged(f);
        }
    };

    public abstract void onShare();

    public abstract void onReport();

    /**
     * No-op hook called for each pager fragment as it attaches; subclasses override it to react.
     */
    public void onFragmentChanged(Fragment fragment) {
    }

    /**
     * Fades the toolbar in between ratio 0 and 0.2: alpha is the ratio times 5, so 0.1 gives 0.5
     * and 0.2 reaches full opacity. Any positive ratio tints the icons black and sets the dark
     * status bar mode; zero or less tints them white, hides the toolbar and sets the light mode.
     */
    public void onScrollOffsetChanged(float alphaRatio) {
        if (alphaRatio >= 0.2) {
            DrawableUtils.tintImage(backButton, Color.BLACK);
            DrawableUtils.tintImage(moreButton, Color.BLACK);
            DrawableUtils.tintImage(editButton, Color.BLACK);
            contentView.setAlpha(1);
            toolbarNickname.setAlpha(1);
            genderIcon.setAlpha(1f);
            setStatusBarDark();
        } else if (alphaRatio > 0) {
            DrawableUtils.tintImage(backButton, Color.BLACK);
            DrawableUtils.tintImage(moreButton, Color.BLACK);
            DrawableUtils.tintImage(editButton, Color.BLACK);
            contentView.setAlpha(alphaRatio * 5);
            toolbarNickname.setAlpha(alphaRatio * 5);
            genderIcon.setAlpha(alphaRatio * 5);
            setStatusBarDark();
        } else {
            DrawableUtils.tintImage(backButton, Color.WHITE);
            DrawableUtils.tintImage(moreButton, Color.WHITE);
            DrawableUtils.tintImage(editButton, Color.WHITE);
            contentView.setAlpha(0);
            toolbarNickname.setAlpha(0);
            genderIcon.setAlpha(0f);
            setStatusBarLight();
        }
    }

    /**
     * Puts the presenter fragment into the header container, so presenter must already be set, as
     * findViews does; commitAllowingStateLoss lets the commit proceed even after the state has
     * been saved.
     */
    public void addHeaderFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_personal_space_header, presenter)
                .commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A blank id, which parseIntent leaves when the intent has none and no account is logged
        // in, finishes the screen.
        if (StringUtils.isBlank(userId)) {
            finish();
        }
        sptImmersiveForWindow = true;
        setContentView(R.layout.activity_personal_space_base);
    }

    @Override
    public void onResume() {
        super.onResume();
        TorvoTixTracker.clearTorvoTix();
    }

    @Override
    public void configTitleBar(MinAppsTitleBarConfig config) {
        super.configTitleBar(config);
        // Turns off the base title bar, because this screen lays out its own toolbar.
        config.enable(false);
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Reads the typed UserIntent; a null result keeps the field defaults, so pageIndex stays
        // 0.
        UserIntent i = parseIntent(intent, UserIntent.class);
        if (i != null) {
            userId = i.getUser_id();
            pageIndex = i.getPage_index();
            pageName = i.getPage();
        }
        // Falls back to the logged-in account's id; when nobody is logged in, userId stays empty.
        if (TextUtils.isEmpty(userId)) {
            if (ServiceConfig.getInstance().getAccountInfo().isLogin()) {
                userId = ServiceConfig.getInstance().getAccountInfo().getUserId();
            }
        }
    }

    /**
     * Builds the tab models in display order, adding the third only when
     * RuntimeUtils.getTestBuild() is false, which gives two or three tabs. It has to run before
     * setupViewPager and configViewPager, because both size themselves from this list.
     */
    public final void initTabs() {
        tabs.clear();
        tabs.add(new TabModel("资料"));
        tabs.add(new TabModel("动态"));
        if (!RuntimeUtils.getTestBuild()) {
            tabs.add(new TabModel("视频"));
        }
    }

    public void configViewPager() {
        // Splits the screen width minus 30dp evenly across the tabs; for example, a 1080px screen
        // at 3x density gives (1080 - 90) / 3 = 330px per tab.
        tabIndicator.setTabWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dp2px(this, 30.0F)) / tabs.size());
        tabIndicator.setTitleSize(16);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * Empty hook that findViews runs after the pager is set up, for additions made by subclasses.
     */
    public void initExtra() {

    }

    @Override
    public void findViews() {
        moreButton = findViewById(R.id.iv_more);
        backButton = findViewById(R.id.iv_back);
        toolbar = findViewById(R.id.fl_toolbar);
        scrollView = findViewById(R.id.scroll_view);
        tabIndicator = findViewById(R.id.personal_space_indicator);
        contentView = findViewById(R.id.toolbar_bg);
        viewPager = findViewById(R.id.personal_space_view_pager);
        bottomBar = findViewById(R.id.ll_personal_space_bottom);
        toolbarNickname = findViewById(R.id.tv_toolbar_nickname);
        followText = findViewById(R.id.tv_bottom_text_follow);
        callText = findViewById(R.id.tv_bottom_text_call);
        chatText = findViewById(R.id.tv_bottom_text_chat);
        statusView = findViewById(R.id.status_view);
        genderIcon = findViewById(R.id.gender);
        editButton = findViewById(R.id.edit_btn);

        // The tabs are built first because the adapter and the page selection in setupViewPager
        // read the tab list.
        initTabs();
        setupViewPager();
        initExtra();
        // When viewing one's own profile, the bottom action bar is hidden.
        if (TextUtils.equals(userId, ServiceConfig.getInstance().getAccountInfo().getUserId())) {
            bottomBar.setVisibility(View.GONE);
        }

        scrollView.setOffsetChangeListener(new StickyScrollView.OffsetChangeListener() {
            @Override
            public void onOffsetChanged(float alphaRatio) {
                onScrollOffsetChanged(alphaRatio);
            }
        });
        // The header fragment is created here and handed this activity through setPresenter before
        // addHeaderFragment commits it.
        presenter = new PersonalSpaceHeaderFragment();
        presenter.setPresenter(this);
        addHeaderFragment();

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        // Posted so that it runs after layout, when the heights are known: the pager gets the
        // scroll view's height minus the toolbar and the indicator, for example 2000 - 200 - 120 =
        // 1680px, so it fills the viewport below them.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
                int height = scrollView.getHeight() - toolbar.getHeight() - tabIndicator.getHeight();
                params.height = height;
                viewPager.setLayoutParams(params);
            }
        });
        scrollView.setTopView(findViewById(R.id.fl_personal_space_header));

        // Lays the content out beneath a transparent status bar.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        // Because the content sits under the status bar, the toolbar is made 44dp plus the status
        // bar height tall; for example, 132px at 3x plus a 72px status bar gives 204px.
        layoutParams.height = DensityUtils.dp2px(this, 44.0F) + StatusBarUtil.getStatusBarHeight(this);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    public void setupViewPager() {
        // The wrapped adapter builds each page from its tab name and reads the tabs list on every
        // call for the count and the titles.
        pagerAdapter = new FragmentPagerAdapterImpl(getSupportFragmentManager(), new BaseFragmentPagerAdapter() {
            @Override
            public Fragment getItem(int position) {
                String name = tabs.get(position).getTabName();
                BaseFragment fragment;
                // Maps the tab name to its fragment; the feed tab is created with 3 and userId,
                // and an unmatched name falls back to the gallery upload fragment.
                switch (name) {
                    case "视频":
                        fragment = AnchorShortVideoFragment.newInstance();
                        break;
                    case "动态":
                        fragment = FeedListFragment.newInstance(3, userId, null);
                        break;
                    case "资料":
                        fragment = GalleryUploadFragment.newInstance();
                        break;
                    case "礼物墙":
                        fragment = GiftArchiveFragment.newInstance(userId);
                        break;
                    default:
                        fragment = GalleryUploadFragment.newInstance();
                        break;
                }
                fragment.addCallback(fragmentListener);

                return fragment;
            }

            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public String getPageTitle(int position) {
                return tabs.get(position).getTabName();
            }
        });
        viewPager.setAdapter(pagerAdapter);
        // A negative pageIndex skips the selection, and the pager stays on its first page.
        if (pageIndex >= 0) {
            pageIndex = Math.max(0, Math.min(pageIndex, tabs.size()));
            viewPager.setCurrentItem(pageIndex);
        }
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen, and more opens the report and share dialog.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_more) {
            showMoreDialog();
        }
    }

    public void setStatusBarLight() {
        StatusBarUtil.setStatusBarLight(this);
    }

    public void setStatusBarDark() {
        StatusBarUtil.setStatusBarDark(this);
    }

    public void showContentState() {
        StatusBarUtil.setStatusBarDark(this);
        statusView.showEmpty();
    }

    public void showErrorState() {
        StatusBarUtil.setStatusBarDark(this);
        statusView.showRetry();
    }

    /**
     * Bottom sheet with a report item and a share item whose clicks delegate to the subclass's
     * onReport and onShare.
     */
    public final void showMoreDialog() {
        new BottomAlertDialog.BottomAlertBuilder()
                .addItem(new BottomAlertModel("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onReport();
                    }
                }))
                .addItem(new BottomAlertModel("分享", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShare();
                    }
                }))
                .show(getSupportFragmentManager(), "BottomAlertDialog");
    }
}
