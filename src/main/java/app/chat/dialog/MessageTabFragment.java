/*
 * Shows the message area as a ViewPager of tabs under a MessageTabHeader. The "消息" tab holds a
 * PrivateMessageFragment, and a "打招呼" tab holds a DiscoverNewbieFragment when greetings are
 * enabled in ServiceConfig. findViews builds the tab list, then the pager, then the header,
 * because the header needs the pager's adapter and the list. The adapter and the header share the
 * list. When notification 2319 brings a changed setting, the list is edited in place and both are
 * refreshed.
 */
package app.chat.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.account2.ServiceConfig;
import app.notify.NotificationCenter;
import app.fragment.pager.BaseFragmentPagerAdapter;
import app.fragment.pager.FragmentPagerAdapterImpl;
import ui.fragment.BaseFragment;

import com.iqiyi.ishow.chat.PrivateChatView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;
import com.iqiyi.ishow.mine.chathost.DiscoverNewbieFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageTabFragment extends BaseFragment implements NotificationCenter.Observer, View.OnClickListener {
    public ViewPager viewPager;
    public MessageTabHeader tabHeader;
    public ViewGroup titleLayout;
    public ImageView allReadButton;
    public ImageView settingButton;

    /**
     * Shared by reference with the adapter and the header. buildTabs and the 2319 handler both
     * keep the tab at index i at position i.
     */
    public List<MessageTab> tabs = new ArrayList();
    public int currentTab = 0;
    public boolean hasInvite;
    /**
     * Handed to the chat fragment when the adapter first creates it, so setChatListener must be
     * called before that happens.
     */
    public PrivateChatView messageListener = null;
    public boolean isAnchorMode = false;

    public PrivateMessageFragment chatFragment;
    public FragmentPagerAdapterImpl pagerAdapter;

    public DiscoverNewbieFragment newbieFragment;

    public static MessageTabFragment create(boolean anchorMode) {
        MessageTabFragment fragment = new MessageTabFragment();
        fragment.isAnchorMode = anchorMode;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setupHeader() {
        tabHeader = new MessageTabHeader(isAnchorMode);
        tabHeader.setShowIndicator(this.hasInvite);
        tabHeader.bindPager(viewPager);
        tabHeader.bindTabs(titleLayout, tabs);
        tabHeader.selectTab(0);
    }

    /**
     * With greetings on, the list becomes ["消息" at 0, "打招呼" at 1]; otherwise it is just ["消息" at
     * 0].
     */
    public void buildTabs() {
        this.hasInvite = ServiceConfig.getInstance().getConSource().isGreetingEnabled();
        this.tabs.clear();
        this.tabs.add(new MessageTab("消息", 0));
        if (this.hasInvite) {
            this.tabs.add(new MessageTab("打招呼", 1));
        }

    }

    public void setupPager() {
        this.pagerAdapter = new FragmentPagerAdapterImpl(getChildFragmentManager(), new BaseFragmentPagerAdapter() {
            @Override
            public Fragment getItem(int position) {
                // Fragments are chosen by title, created on first request and cached in fields, so
                // each tab keeps one instance. A position past the list, or an unknown title,
                // yields null.
                if (tabs.size() <= position) {
                    return null;
                } else {
                    String title = tabs.get(position).getTitle();
                    app.base2.BaseFragment fragment = null;
                    if (!title.equals("消息")) {
                        if (title.equals("打招呼")) {
                            if (newbieFragment == null) {
                                newbieFragment = DiscoverNewbieFragment.Companion.create();
                            }

                            fragment = newbieFragment;
                        }
                    } else {
                        if (chatFragment == null) {
                            chatFragment = PrivateMessageFragment.newInstance();
                            chatFragment.setChatPanel(messageListener);
                            chatFragment.autoLoad = isAnchorMode;
                        }

                        fragment = chatFragment;
                    }

                    return (Fragment) fragment;
                }
            }

            @Override
            public String getPageTitle(int position) {
                return tabs.get(position).getTitle();
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
        viewPager.setAdapter(this.pagerAdapter);
        // Clamps currentTab to the range 0 to tabs.size(). For example, -1 becomes 0, and 5 with
        // two tabs becomes 2.
        this.currentTab = Math.max(0, Math.min(this.currentTab, this.tabs.size()));
        this.viewPager.setCurrentItem(this.currentTab);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Example: if greetings turn on while there is one tab, "打招呼" is appended at position 1.
        // If they turn off while there are two tabs, index 1 is removed. Any other mismatch
        // returns without changing hasInvite. After a change, the header is rebuilt, the adapter
        // is notified and the first tab is selected.
        if (id == 2319) {
            boolean nInvite = ServiceConfig.getInstance().getConSource().isGreetingEnabled();
            if (this.hasInvite == nInvite) {
                return;
            }

            if (nInvite && this.tabs.size() == 1) {
                this.tabs.add(new MessageTab("打招呼", 1));
            } else {
                if (nInvite || this.tabs.size() <= 1) {
                    return;
                }

                this.tabs.remove(1);
            }

            this.hasInvite = nInvite;
            this.tabHeader.setShowIndicator(nInvite);
            this.tabHeader.bindTabs(this.titleLayout, this.tabs);
            this.pagerAdapter.notifyDataSetChanged();
            this.tabHeader.selectTab(0);
        }

    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);
        this.viewPager = (ViewPager)this.findViewById(ViewIds.view_pager);
        this.titleLayout = (ViewGroup)this.findViewById(ViewIds.layout_title);
        this.allReadButton = (ImageView)this.findViewById(ViewIds.iv_all_read);
        this.settingButton = (ImageView)this.findViewById(ViewIds.iv_setting);
        this.buildTabs();
        this.setupPager();
        this.setupHeader();
        this.allReadButton.setOnClickListener(this);
        this.settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (ViewIds.iv_all_read == viewId) {
            // Both buttons post notification 2155 with the chat fragment. The second argument is 0
            // for all-read and 1 for settings, and settings also passes the header's current tab.
            NotificationCenter.getInstance().notifyObservers(2155, 0, this.chatFragment);
        } else if (ViewIds.iv_setting == viewId) {
            int index = this.tabHeader.getCurrentPosition();
            NotificationCenter.getInstance().notifyObservers(2155, 1, this.chatFragment, index);
        }

    }

    @Override
    public boolean isBackEnabled() {
        // True when the current page is an app.base2.BaseFragment that reports back as enabled;
        // otherwise the superclass decides.
        if (this.viewPager != null && this.pagerAdapter.getCount() != 0) {
            Fragment fragment = this.pagerAdapter.getFragment(this.viewPager.getCurrentItem());
            return fragment instanceof app.base2.BaseFragment && ((app.base2.BaseFragment)fragment).isBackEnabled() ? true : super.isBackEnabled();
        } else {
            return super.isBackEnabled();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding is forwarded to every page fragment the adapter can find. Showing is forwarded
        // only to the current page, so off-screen pages are not told they are visible.
        if (hidden) {
            for(int i = 0; i < this.pagerAdapter.getCount(); ++i) {
                Fragment fragment = this.pagerAdapter.findFragment(i);
                if (fragment != null) {
                    fragment.onHiddenChanged(hidden);
                }
            }
        } else {
            Fragment fragment = this.pagerAdapter.findFragment(this.viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.onHiddenChanged(false);
            }
        }

    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Paired with removeObserver in unRegisterNotifications, so the 2319 handler runs only
        // between the two calls.
        NotificationCenter.getInstance().addObserver(this, 2319);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2319);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_message_tab;
    }

    public void setChatListener(PrivateChatView chatListener) {
        this.messageListener = chatListener;
    }
}
