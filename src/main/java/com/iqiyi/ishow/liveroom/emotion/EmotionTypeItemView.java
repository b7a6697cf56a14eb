/*
 * Shows a panel of emotion icons as pages of grids in a ViewPager, with one radio button per page
 * as an indicator, filled either from a local emotion config and folder (setEmotionData) or from a
 * remote list (setDynamicData). Each page holds nine emotion slots, padded with blank slots, and a
 * delete slot as the tenth cell. Clicking a cell inserts the emotion's text at the cursor of the
 * host's EditText, within a GBK byte limit, or deletes the emotion or character before the cursor.
 * Display types 1, 2 and 3 decide locking from the account's noble badge level or the user's guard
 * level; setInputAndRoles recomputes the locks on items already built. While attached, the view
 * listens for notification 1931, which brings back the retry view; retry requests both emotion
 * sources again.
 */
package com.iqiyi.ishow.liveroom.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.BadgeUrls;
import app.util4.EmojiUtils;
import app.util4.ToastHelper;

import analytics.PingbackReporter;

import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.beans.EmotionDynamicInfo;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.liveroom.R;

import evnerio.EvneRioManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import dynamic.DynamicEmotionAdapter;
import dynamic.DynamicEmotionListener;

import inputhost.EmotionInputHost;

public class EmotionTypeItemView extends FrameLayout implements NotificationCenter.Observer{

    public ViewPager viewPager;
    //点
    public RadioGroup indicatorGroup;

    /**
     * Grids in pager order; the indicator at index i must match page i for pageChangeListener to
     * work.
     */
    public ArrayList<GridView> pages;
    /**
     * Every item added by the page builders, so that refreshLockState can recompute locks without
     * rebuilding the pages.
     */
    public List<EmotionItem> items;
    public EmotionInputHost inputHost;
    public EmotionConfig emotionConfig;
    public String emotionDir;
    public Context context;
    public View inflatedView;
    public LoadStateView loadStateView;
    public UsersRoles usersRoles;
    /**
     * Guard expression code at or above which canUseEmotion shows the top-level toast instead of
     * the plain one.
     */
    public int guardTipLevel = 3;
    /**
     * Noble expression code at or above which canUseEmotion adds the level suffix and shows the
     * top-level toast.
     */
    public int topLevelThreshold = 7;
    /**
     * Display type stamped on every remote item; setDynamicData sets it before building pages.
     */
    public int dynamicType;

    /**
     * Both constructors take an AttributeSet, so the view is built through layout inflation, and
     * both run init.
     */
    public EmotionTypeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionTypeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GridView gridView = (GridView) parent;
            EmotionAdapter emotionAdapter = (EmotionAdapter) gridView.getAdapter();
            EmotionItem item = emotionAdapter.getItem(position);
            // A type-4 item is passed to the dynamic listener first; since 4 is not 1 it then
            // reaches canUseEmotion, whose default branch returns false, so type-4 clicks never
            // edit the text. Type 1 skips the check and is inserted directly.
            if (item.kind == EmotionItem.ExpressionKind.EXPRESSION.ordinal()) {
                if(item.getDisplayType() == 4) {
                    onEmotionSelected(item);
                }
                if(item.getDisplayType() != 1) {
                    if (!canUseEmotion(item, position)) {
                        return;
                    }
                }
            } else if (item.kind == EmotionItem.ExpressionKind.NULL.ordinal()) {
                return;
            }

            // The path is the literal text to insert, for example a bracketed emotion name.
            final String packagePath = item.getPackagePath();
            if (inputHost == null || inputHost.getInputEditText() == null) {
                return;
            }
            EditText editText = inputHost.getInputEditText();
            if (packagePath.equals("[删除]")) {
                int pos = editText.getSelectionStart();
                // Cursor at the start leaves nothing to delete.
                if (pos == 0) {
                } else {
                    String allText = editText.getText().toString();
                    // With the cursor at the end, the last emotion or character of the whole text
                    // is removed and the cursor moves to the new end.
                    if (pos >= allText.length()) {
                        String temp = stripLastEmotion(allText);
                        editText.setText(temp);
                        editText.setSelection(temp.length());
                    } else {
                        if (pos == 1) {
                            // 光标在第一个字符后，直接删除该字符
                            editText.setText(allText.substring(pos));
                            editText.setSelection(pos - 1);
                        } else {
                            // Only the text before the cursor is stripped, then the tail is
                            // rejoined. For example, "ab[smile]cd" with the cursor at 9 and
                            // "[smile]" configured gives "ab" + "cd", with the cursor at 2.
                            String textHead = allText.substring(0, pos);
                            String temp = stripLastEmotion(textHead);
                            editText.setText(temp + allText.substring(pos));
                            editText.setSelection(temp.length());
                        }
                    }
                }
            } else {
                String textBefore = editText.getText().toString();
                int wordLength = 0;
                int wordLimit = 0;

                try {
                    // GBK counts a Chinese character as 2 bytes and ASCII as 1, so doubling the
                    // word limit lets a limit of 30 allow 60 bytes. If GBK is unavailable,
                    // wordLength stays 0 and the check passes.
                    wordLength = textBefore.getBytes("GBK").length + packagePath.getBytes("GBK").length;
                    wordLimit = EvneRioManager.getInstance().getWordLimit() * 2;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    wordLimit = EvneRioManager.getInstance().getWordLimit();
                }
                if(wordLength > wordLimit) return;

                // 如果长度超过了最大限制，则不能在添加
                int pos = editText.getSelectionStart();
                // Inserts at the cursor and then places the cursor just after the inserted text.
                String temp = textBefore.substring(0, pos) + packagePath + textBefore.substring(pos);
                editText.setText(temp);
                editText.setSelection(pos + packagePath.length());
                // Broadcasts notification 2076 with the host's status; inputHost is non-null here
                // because of the check above.
                sendStatusNotification();

            }
        }
    };

    public final void onEmotionSelected(EmotionItem term) {
        // The listener is notified only for a logged-in account that has a listener set.
        if (ServiceConfig.getInstance().getAccount().isLogin()) {
            if(dynamicListener != null){
                dynamicListener.onEmotionClick(term);
            }
        }
    }

    //删除表情
    public final String stripLastEmotion(String s) {
        // Expects at least one character, since substring(l - 1) throws on an empty string. A
        // trailing "]" with more than two characters is matched as a suffix against every
        // configured emotion name, and the first match is removed, so "hi[ok]" with "[ok]"
        // configured becomes "hi".
        int l = s.length();
        if (s.substring(l - 1).equals("]") && l > 2) {
            for(EmotionConfig config:ShowRequests.emotionConfigs) {
                List<EmotionConfig.EmotionsBean> beans = config.emotions;
                for (EmotionConfig.EmotionsBean bean:beans) {
                    int e = bean.emotionName.length();
                    // Names longer than the text cannot be a suffix of it and are skipped.
                    if (e > l) continue;
                    if (s.substring(l - e).equals(bean.emotionName)) {
                        return s.substring(0, l - e);
                    }
                }
            }
        }
        // A two-char emoji, such as a surrogate pair, is removed whole; otherwise one character
        // goes, so "hi]" with no matching name becomes "hi".
        if (l > 1) {
            if (EmojiUtils.isEmoji(s.substring(l - 2, l))) return s.substring(0, l - 2);
        }
        return s.substring(0, l - 1);
    }

    public void setEmotionData(EmotionConfig emotionConfig, String emotionDir) {
        this.emotionConfig = emotionConfig;
        this.emotionDir = emotionDir;
        // The fields must be stored first because buildPages and buildItems read emotionConfig and
        // emotionDir.
        pages = buildPages();
        bindPager();
    }

    public void setDynamicData(EmotionDynamicInfo.Data data) {
        // Set before building because buildDynamicItems copies dynamicType onto each item.
        dynamicType = data.type;
        pages = buildDynamicPages(data.items);
        bindPager();
    }

    public final ArrayList<GridView> buildDynamicPages(List<EmotionDynamicInfo.Items> data){
        ArrayList<GridView> tempPages = new ArrayList<>();
        // Any failure while building stops the loop and returns the pages made so far.
        try {
            int PAGE_SIZE = 9;
            // For example, 18 items give (18 + 8) / 9 = 2 pages. An empty list gives (0 + 8) / 9
            // = 0 pages and no indicators.
            int totalPage = (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
            for (int i = 0; i < totalPage; i++) {
                GridView view = (GridView) LayoutInflater.from(context).inflate(R.layout.expression_gridview, null);
                ArrayList<EmotionItem> adapterData = buildDynamicItems(data, i, PAGE_SIZE);
                // Items are collected so that later role changes can recompute their locks.
                items.addAll(adapterData);
                view.setAdapter(new EmotionAdapter(context, 0, adapterData));
                tempPages.add(view);
                view.setOnItemClickListener(itemClickListener);
            }

            // Old indicators are cleared, then one is added per page with the first checked to
            // match the pager's first page.
            indicatorGroup.removeAllViews();
            for (int i = 0; i < totalPage; i++) {
                RadioButton button = createIndicator(context);
                indicatorGroup.addView(button, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                if (i == 0) {
                    button.setChecked(true);
                }
            }
            // A single page, or none, needs no indicator row.
            if (totalPage <= 1) {
                indicatorGroup.setVisibility(GONE);
            }
            return tempPages;
        }catch (Throwable e){
            e.printStackTrace();
            return tempPages;
        }
    }

    public final ArrayList<GridView> buildPages() {
        ArrayList<GridView> tempPages = new ArrayList<>();
        int PAGE_SIZE = 9;

        // For example, 10 emotions give (10 + 8) / 9 = 2 pages, the second holding 1 emotion, 8
        // blank cells and the delete cell.
        int totalPage = (emotionConfig.emotions.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < totalPage; i++) {
            GridView view = (GridView) LayoutInflater.from(context).inflate(R.layout.expression_gridview, null);
            ArrayList<EmotionItem> data = buildItems(i, PAGE_SIZE);
            items.addAll(data);
            view.setAdapter(new EmotionAdapter(context, 0, data));
            tempPages.add(view);
            view.setOnItemClickListener(itemClickListener);
        }

        indicatorGroup.removeAllViews();
        for (int i = 0; i < totalPage; i++) {
            RadioButton button = createIndicator(context);
            indicatorGroup.addView(button, RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                button.setChecked(true);
            }
        }
        if (totalPage <= 1) {
            indicatorGroup.setVisibility(GONE);
        }
        return tempPages;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // Checking the button at the page index keeps the indicator in step with swipes; the
        // buttons themselves are not clickable.
        public void onPageSelected(int arg0) {
            ((RadioButton) indicatorGroup.getChildAt(arg0)).setChecked(true);
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }
    };

    public LoadStateView.RetryListener loadStateListener = new LoadStateView.RetryListener(){
        @Override
        public void onRetry() {
            ShowRequests.fetchEmotionInfo(context,"");
            ShowRequests.loadDynamicEmotions(context,"");
        }
    };

    public final ArrayList<EmotionItem> buildDynamicItems(List<EmotionDynamicInfo.Items> data, int page, int size) {
        // Builds size + 1 cells: slots below size are filled from data or left blank past its end,
        // and slot size is the delete cell. The offset uses a fixed 9, which matches the PAGE_SIZE
        // both callers pass.
        ArrayList<EmotionItem> arr = new ArrayList<>();
        int BASE = page * 9;
        int total = data.size();
        for (int i = 0; i < size + 1; i++) {
            // For example, page 1 of 12 items uses positions 9 to 11, blanks for 12 to 17, then
            // the delete cell.
            int position = BASE + i;
            EmotionItem term = new EmotionItem();
            if (position < total && i < size) {
                EmotionDynamicInfo.Items item = data.get(position);
                term.setPackagePath(item.name);
                // The display name drops the brackets, so "[smile]" becomes "smile".
                term.name = item.name.replaceAll("[\\[\\]]", "");
                term.setRemoteUrl(item.icon);
                term.kind = EmotionItem.ExpressionKind.EXPRESSION.ordinal();
                term.setDisplayType(dynamicType);
                // The lock is computed at build time from the roles known now; setInputAndRoles
                // recomputes it later.
                updateItemLock(usersRoles, term);
            } else if (i == size) {
                term.setPackagePath("[删除]");
                term.name = "[删除]".replaceAll("[\\[\\]]", "");
                term.setResourceId(R.drawable.expression_delete);
                term.kind = EmotionItem.ExpressionKind.DELETE.ordinal();
            } else {
                term.setPackagePath("");
                term.name = "";
                term.setResourceId(0);
                term.kind = EmotionItem.ExpressionKind.NULL.ordinal();
            }
            arr.add(term);
        }
        return arr;
    }

    public final ArrayList<EmotionItem> buildItems(int page, int size) {
        ArrayList<EmotionItem> arr = new ArrayList<>();
        int BASE = page * 9;
        int total = emotionConfig.emotions.size();
        for (int i = 0; i < size + 1; i++) {
            int position = BASE + i;
            EmotionItem term = new EmotionItem();
            if (position < total && i < size) {
                EmotionConfig.EmotionsBean item = emotionConfig.emotions.get(position);
                term.setPackagePath(item.emotionName);
                term.name = item.emotionName.replaceAll("[\\[\\]]", "");
                // The image is read from emotionDir joined with the bean's picture name.
                term.setLocalPath(emotionDir + File.separator + emotionConfig.emotions.get(position).pictureName);
                term.kind = EmotionItem.ExpressionKind.EXPRESSION.ordinal();
                term.setDisplayType(emotionConfig.type);
                // The bean's level becomes the expression code that the lock checks compare with.
                term.setExpressionCode(item.level);
                updateItemLock(usersRoles, term);
            } else if (i == size) {
                term.setPackagePath("[删除]");
                term.name = "[删除]".replaceAll("[\\[\\]]", "");
                term.setResourceId(R.drawable.expression_delete);
                term.kind = EmotionItem.ExpressionKind.DELETE.ordinal();
            } else {
                term.setPackagePath("");
                term.name = "";
                term.setResourceId(0);
                term.kind = EmotionItem.ExpressionKind.NULL.ordinal();
            }
            arr.add(term);
        }
        return arr;
    }

    public final void init(Context context) {
        // With a null context nothing is inflated and the fields stay null.
        if (context == null) return;
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflatedView = inflater.inflate(R.layout.chat_emotion_type_view, this);
        viewPager = (ViewPager) inflatedView.findViewById(R.id.emotion_viewpager);
        indicatorGroup = (RadioGroup) inflatedView.findViewById(R.id.emotion_radiogroup);
        loadStateView = (LoadStateView) inflatedView.findViewById(R.id.emotion__itemview_loadstate);
        // The retry view shows until bindPager hides it once pages exist.
        loadStateView.showRetry();
        loadStateView.setLoadStateViewInterface(loadStateListener);
        // Starts with empty roles so that canUseEmotion's null check passes before
        // setInputAndRoles is called.
        usersRoles = new UsersRoles();
        items = new ArrayList<>();
        pages = new ArrayList<>();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to being attached, and onDetachedFromWindow removes it again.
        NotificationCenter.getInstance().addObserver(this, 1931);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().removeObserver(this, 1931);
    }

    public final void bindPager() {
        // A fresh adapter wraps the current pages, so each data setter replaces what the pager
        // shows.
        DynamicEmotionAdapter pagerAdapter = new DynamicEmotionAdapter(pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        loadStateView.setVisibility(GONE);
    }

    public final RadioButton createIndicator(Context context) {
        RadioButton button = new RadioButton(context);
        // A 5dp right padding spaces the indicator dots.
        int margin = DensityUtils.dip2px(getContext(), 5.0F);
        button.setButtonDrawable(R.drawable.selector_indicator);
        button.setPadding(0, 0, margin, 0);
        button.setClickable(false);
        return button;
    }

    public void setInputAndRoles(EmotionInputHost inputHost, UsersRoles usersRoles) {
        this.inputHost = inputHost;
        this.usersRoles = usersRoles;
        // Items built before the roles arrived are relocked with them.
        refreshLockState(usersRoles);
    }

    public final void updateItemLock(UsersRoles usersRoles, EmotionItem target){
        // levelShown is set false for type 1. For type 2 it is false only when a logged-in
        // account's noble badge level is at least the expression code; for example, badge 5
        // against code 6 gives true. For type 3 it is false only when logged in with guard level
        // at least the code. Logged-out accounts get true, and other types are left unchanged.
        switch (target.getDisplayType()) {
            case 1:
                target.levelShown = false;
                break;
            case 2:
                if(ServiceConfig.getInstance().getAccount().isLogin()) {
                    target.levelShown = !(ServiceConfig.getInstance().getAccount().getUserInfo() != null &&
                            ServiceConfig.getInstance().getAccount().getUserInfo().getNoble() != null &&
                            ServiceConfig.getInstance().getAccount().getUserInfo().getNoble().getBadgeLevel() >= target.getExpressionCode());
                }else{
                    target.levelShown = true;
                }
                break;
            case 3:
                if(ServiceConfig.getInstance().getAccount().isLogin()) {
                    target.levelShown = usersRoles.guardLevel < target.getExpressionCode();
                }else{
                    target.levelShown = true;
                }
                break;
        }
    }

    public final void sendStatusNotification() {
        NotificationCenter.getInstance().notifyObservers(2076
                , inputHost.getStatus()
        );
    }

    public final void refreshLockState(UsersRoles usersRoles){
        int size1 = pages.size();
        int size2 = items.size();
        // Nothing needs refreshing before any page is built. invalidateViews redraws the
        // grids with the new lock flags.
        if(size1 > 0 && size2 > 0){
            for(EmotionItem item : items){
                updateItemLock(usersRoles, item);
            }
            for(GridView grid : pages){
                grid.invalidateViews();
            }
        }
    }

    public boolean canUseEmotion(EmotionItem term, int position) {
        // 使用user roles信息判断是否可用
        if (usersRoles == null) return false;
        // Each locked type sends a click pingback carrying the cell position before deciding.
        switch (term.getDisplayType()) {
            case 1:
                PingbackReporter.sendClick("room", "xc_livebasic", "3000023_6_" + position);
                return true;
            case 2:
                PingbackReporter.sendClick("room", "xc_livebasic", "3000023_8_" + position);
                // Stays 0 when logged out or when no noble info exists, so any code above 0 is
                // refused.
                int  badgeLevel = 0;
                if (ServiceConfig.getInstance().getAccount().isLogin() &&
                        ServiceConfig.getInstance().getAccount().getUserInfo() != null &&
                        ServiceConfig.getInstance().getAccount().getUserInfo().getNoble() != null){
                    badgeLevel = ServiceConfig.getInstance().getAccount().getUserInfo().getNoble().getBadgeLevel();
                }

                // A code above the user's level shows a toast naming the required level and
                // refuses. For example, code 7 with topLevelThreshold 7 appends the level suffix
                // and passes the name twice to the top-level message.
                if (badgeLevel < term.getExpressionCode()) {
                    String badgeLevelName = context.getString(BadgeUrls.getNobleLevelStringId(String.valueOf(term.getExpressionCode())));
                    if (term.getExpressionCode() >= topLevelThreshold) {
                        badgeLevelName = badgeLevelName + context.getString(R.string.melmetor__level_text);
                        ToastHelper.showText(String.format(context.getString(R.string.emotion_open_top_level), badgeLevelName, badgeLevelName));
                    } else {
                        ToastHelper.showText(String.format(context.getString(R.string.emotion_open_above_tip), badgeLevelName));
                    }
                    return false;
                }

                // Breaking out of the switch reaches the final return true.
                break;
            case 3:
                PingbackReporter.sendClick("room", "xc_livebasic", "3000023_12_" + position);
                // Logged-out users count as guard level 0.
                int guardLevel = 0;
                if(ServiceConfig.getInstance().getAccount().isLogin()){
                    guardLevel = usersRoles.guardLevel;
                }
                if (guardLevel < term.getExpressionCode()) {
                    String guardLevelName = context.getString(BadgeUrls.getGuardLevelStringId(String.valueOf(term.getExpressionCode())));
                    if(term.getExpressionCode() >= guardTipLevel)
                        ToastHelper.showText(String.format(context.getString(R.string.emotion_open_top_level), guardLevelName, guardLevelName));
                    else{
                        ToastHelper.showText(String.format(context.getString(R.string.emotion_open_above_tip), guardLevelName));
                    }
                    return false;
                }

                break;
            // Any other display type, including 4, is refused.
            default:
                return false;
        }
        return true;
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Notification 1931 brings the retry view back over the panel.
        if(id == 1931){
            resetLoadState();
        }
    }
    /**
     * Receives type-4 clicks through onEmotionSelected.
     */
    public DynamicEmotionListener dynamicListener;

    public void setOnDynamicEmotionListener(DynamicEmotionListener emotionListener){
        this.dynamicListener = emotionListener;
    }

    public void resetLoadState(){
        if(loadStateView != null) loadStateView.showRetry();
    }
}
