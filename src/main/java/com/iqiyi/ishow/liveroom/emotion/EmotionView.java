/*
 * Emotion panel with four pages (normal, guard, noble and dynamic) switched by a radio group, plus
 * a send button and a LoadStateView. On construction it checks that every package listed in
 * ShowRequests.currentEmotionInfo has a downloaded directory. It then parses each package's
 * config.json, records the configs in the shared ShowRequests.emotionConfigs and hands each one to
 * the page matching its type. While attached to a window it observes NotificationCenter, so
 * configs, dynamic emotions or failures delivered later update the same pages. bindInput connects
 * the pages to an input host and user roles, and detaching records the last selected tab.
 */
package com.iqiyi.ishow.liveroom.emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.beans.EmotionConfig;
import com.iqiyi.ishow.beans.EmotionDynamicInfo;
import com.iqiyi.ishow.beans.EmotionInfo;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.input.view.RoomInputView;

import app.notify.NotificationCenter;

import analytics.PingbackReporter;

import app.log10.Logger2;

import app.net3.ShowRequests;

import app.util4.AppPreferences;
import app.util4.AppUtils;

import dynamic.DynamicEmotionListener;
import liveemotion.EmotionTabRecorder;

import inputhost.EmotionInputHost;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class EmotionView extends FrameLayout implements NotificationCenter.Observer {
    /**
     * Set only by init. showLoadFailed and showEmotionList return early while it is null, which is
     * the case when init received a null context.
     */
    public Context hostContext;

    public View rootView;
    public EmotionTypeItemView normalView;
    public EmotionTypeItemView guardView;
    public EmotionTypeItemView nobleView;
    public EmotionTypeItemView dynamicView;
    public EmotionInputHost inputView;

    public Button sendButton;
    public LoadStateView loadStateView;

    public RadioGroup typeRadioGroup;
    public RadioButton normalRadio;
    public RadioButton dynamicRadio;
    public RadioButton guardRadio;
    public RadioButton nobleRadio;


    /**
     * Retry only starts a new fetch with an empty string argument; nothing here waits for or reads
     * its result.
     */
    public LoadStateView.RetryListener retryListener = new LoadStateView.RetryListener() {
        @Override
        public void onRetry() {
            ShowRequests.fetchEmotionInfo(hostContext, "");
        }
    };

    public EmotionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmotionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2029: an emotion package config was loaded, 2030: dynamic emotions were loaded, 1931: loading failed
        if (id == 2029) {
            // Exactly two arguments are required: the EmotionConfig and its package directory
            // path. The getClass() equality checks reject subclasses of either type.
            if (args == null || args.length != 2) {
                return;
            }
            if (args[0].getClass() != EmotionConfig.class || args[1].getClass() != String.class) {
                return;
            }
            EmotionConfig config = (EmotionConfig) args[0];
            String filePath = (String) args[1];
            // Types map to pages as 3 guard, 2 noble and 1 normal. Type 4 has no case here, and
            // every type still ends in showEmotionList. Example: a type 2 config fills nobleView
            // and reveals nobleRadio.
            switch (config.type) {
                case 3:
                    guardView.setEmotionData(config, filePath);
                    guardRadio.setVisibility(VISIBLE);
                    break;
                case 2:
                    nobleView.setEmotionData(config, filePath);
                    nobleRadio.setVisibility(VISIBLE);
                    break;
                case 1:
                    normalView.setEmotionData(config, filePath);
                    normalRadio.setVisibility(VISIBLE);
                    break;
            }

            showEmotionList();
        } else if (id == 2030) {
            // The dynamic tab is offered only when the bound input host is a RoomInputView. Before
            // bindInput runs, inputView is null and this branch does nothing.
            if (inputView instanceof RoomInputView) {
                refreshDynamicEmotions();
                dynamicRadio.setVisibility(VISIBLE);
            }
        } else if (id == 1931) {
            showLoadFailed();
        }
    }

    public final boolean checkEmotionFiles() {
        // The download root comes from the "emoction_path" preference, the same key
        // readEmotionFiles reads.
        String path = AppPreferences.getInstance().getStringValue("emoction_path", "");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (ShowRequests.currentEmotionInfo == null || ShowRequests.currentEmotionInfo.packageItems == null) {
            return false;
        }
        //下载目录中的表情包个数须与包配置数一致
        int count = 0;
        try {
            // list() returns null when the path is not a readable directory. The loop then throws,
            // the catch swallows it, count stays 0, and the method returns false.
            String[] emotionDirs = new File(path).list();
            for (String dir : emotionDirs) {
                File emotionDir = new File(path + File.separator + dir);
                if (emotionDir.isDirectory()) {
                    // Each subdirectory is counted once per package item with the same name, and
                    // the radio for that item's type is revealed as a side effect even if the
                    // method later returns false. Example: three package items with matching
                    // directories for only two gives count 2 and returns false, yet two radios are
                    // now visible.
                    for (EmotionInfo.PackageItem item : ShowRequests.currentEmotionInfo.packageItems) {
                        if (TextUtils.equals(dir, item.name)) {
                            count++;
                            switch (item.type) {
                                case 1:
                                    normalRadio.setVisibility(VISIBLE);
                                    break;
                                case 2:
                                    nobleRadio.setVisibility(VISIBLE);
                                    break;
                                case 3:
                                    guardRadio.setVisibility(VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A count of 0 is rejected even when packageItems is empty, so an empty package list never
        // passes the check.
        if (count == 0 || count != ShowRequests.currentEmotionInfo.packageItems.size()) {
            return false;
        }
        return true;
    }

    /**
     * Feeds every cached dynamic entry to dynamicView in list order, so the radio label ends up as
     * the last non-empty name. It does not change the radio's visibility; the callers do that.
     */
    public final void refreshDynamicEmotions() {
        List<EmotionDynamicInfo.Data> dynamicEmotions = ShowRequests.dynamicEmotions;
        if (dynamicEmotions != null && !dynamicEmotions.isEmpty()) {
            for (EmotionDynamicInfo.Data data : dynamicEmotions) {
                if(!TextUtils.isEmpty(data.name)){
                    dynamicRadio.setText(data.name);
                }
                dynamicView.setDynamicData(data);
            }
        }
    }

    public final void init(Context context) {
        if (context == null) {
            return;
        }
        hostContext = context;
        // Inflating with this as the root attaches the layout directly to this FrameLayout.
        rootView = LayoutInflater.from(context).inflate(R.layout.chat_emotion_view, this);
        normalRadio = rootView.findViewById(R.id.normal_btn);
        dynamicRadio = rootView.findViewById(R.id.dynamic_btn);
        nobleRadio = rootView.findViewById(R.id.noble_btn);
        guardRadio = rootView.findViewById(R.id.guard_btn);

        sendButton = (Button) rootView.findViewById(R.id.emotion_send);

        //未拿到数据前,隐藏表情类型按钮
        normalRadio.setVisibility(INVISIBLE);
        nobleRadio.setVisibility(INVISIBLE);
        guardRadio.setVisibility(INVISIBLE);
        dynamicRadio.setVisibility(INVISIBLE);

        normalView = (EmotionTypeItemView) rootView.findViewById(R.id.normal_view);
        dynamicView = (EmotionTypeItemView) rootView.findViewById(R.id.dynamic_view);
        guardView = (EmotionTypeItemView) rootView.findViewById(R.id.guard_view);
        nobleView = (EmotionTypeItemView) rootView.findViewById(R.id.noble_view);

        //未拿到数据前,隐藏表情数据
        normalView.setVisibility(INVISIBLE);
        guardView.setVisibility(INVISIBLE);
        nobleView.setVisibility(INVISIBLE);
        dynamicView.setVisibility(INVISIBLE);

        loadStateView = (LoadStateView) rootView.findViewById(R.id.emotion_stateview);
        // readEmotionFiles at the end of init sets loadStateView to GONE on every path, so this
        // loading state is hidden again before init returns.
        loadStateView.showLoading();
        loadStateView.setLoadStateViewInterface(retryListener);

        typeRadioGroup = (RadioGroup) rootView.findViewById(R.id.emotion_radiogroup);
        // Each branch shows exactly one page and hides the other three. A checked id that matches
        // none of the four radios changes nothing. The normal, guard and noble branches also
        // report a click event; the dynamic branch does not.
        typeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == normalRadio.getId()) {
                    PingbackReporter.sendClick("room", "xc_livebasic", "3000023_6");
                    normalView.setVisibility(VISIBLE);
                    guardView.setVisibility(INVISIBLE);
                    nobleView.setVisibility(INVISIBLE);
                    dynamicView.setVisibility(INVISIBLE);
                } else if (checkedId == dynamicRadio.getId()) {
                    normalView.setVisibility(INVISIBLE);
                    guardView.setVisibility(INVISIBLE);
                    nobleView.setVisibility(INVISIBLE);
                    dynamicView.setVisibility(VISIBLE);
                } else if (checkedId == guardRadio.getId()) {
                    PingbackReporter.sendClick("room", "xc_livebasic", "3000023_12");
                    normalView.setVisibility(INVISIBLE);
                    guardView.setVisibility(VISIBLE);
                    nobleView.setVisibility(INVISIBLE);
                    dynamicView.setVisibility(INVISIBLE);
                } else if (checkedId == nobleRadio.getId()) {
                    PingbackReporter.sendClick("room", "xc_livebasic", "3000023_8");
                    normalView.setVisibility(INVISIBLE);
                    guardView.setVisibility(INVISIBLE);
                    nobleView.setVisibility(VISIBLE);
                    dynamicView.setVisibility(INVISIBLE);
                }
            }
        });
        // Runs synchronously inside the constructor, so package directories are listed and config
        // files are parsed on the thread that creates this view.
        readEmotionFiles();
    }

    public void setOnDynamicEmotionListener(DynamicEmotionListener listener) {
        dynamicView.setOnDynamicEmotionListener(listener);
    }

    public void setOnSendButtonClickListener(OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }

    public void setSendBtnVisibility(boolean isVisibility) {
        sendButton.setVisibility(isVisibility ? VISIBLE : GONE);
    }

    /**
     * Disables sending and hides the tabs and the state overlay. Only the normal page stays
     * visible, after resetLoadState; dynamicView's visibility is not touched.
     */
    public final void showLoadFailed() {
        if (hostContext == null) {
            return;
        }
        sendButton.setEnabled(false);
        typeRadioGroup.setVisibility(INVISIBLE);
        loadStateView.setVisibility(GONE);

        normalView.setVisibility(VISIBLE);
        normalView.resetLoadState();

        guardView.setVisibility(INVISIBLE);
        nobleView.setVisibility(INVISIBLE);

    }

    /**
     * Shows the normal page no matter which radio is checked; the checked radio itself is not
     * changed.
     */
    public final void showEmotionList() {
        if (hostContext == null) {
            return;
        }
        sendButton.setEnabled(true);
        normalView.setVisibility(VISIBLE);
        guardView.setVisibility(INVISIBLE);
        nobleView.setVisibility(INVISIBLE);
        typeRadioGroup.setVisibility(VISIBLE);
        loadStateView.setVisibility(GONE);
    }

    public final void readEmotionFiles() {
        // When the check fails, the failure state is shown and no file is read.
        if (!checkEmotionFiles()) {
            showLoadFailed();
            return;
        }

        loadStateView.setVisibility(GONE);
        FileReader fr = null;
        String filePath = AppPreferences.getInstance().getStringValue("emoction_path", "");
        Logger2.logInfo("readEmotionFile", "readEmotionFile filePath:" + filePath);
        try {
            // Packages are visited in packageItems order, and a package whose directory is missing
            // or is not a directory is skipped silently.
            for (EmotionInfo.PackageItem item : ShowRequests.currentEmotionInfo.packageItems) {
                String packagePath = filePath + File.separator + item.name;
                File packageFile = new File(packagePath);
                if (packageFile.exists() && packageFile.isDirectory()) {
                    // The reader from the previous package is closed before the next config.json
                    // is opened; the finally block closes the last one.
                    if (fr != null) {
                        try {
                            fr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    fr = new FileReader(packagePath + File.separator + "config.json");
                    // Gson returns null for an empty file. That path calls showLoadFailed but
                    // keeps looping, so a later valid package calls showEmotionList again.
                    // Example: [guard empty, normal valid] ends with the list shown, while [normal
                    // valid, guard empty] ends in the failure state.
                    EmotionConfig emotionConfig = AppUtils.gson.fromJson(fr, EmotionConfig.class);
                    if (emotionConfig != null) {
                        emotionConfig.configFilePath = packagePath;
                        boolean found = false;
                        // ShowRequests.emotionConfigs is shared static state. A config is added
                        // only when none of the same type exists yet, so the first config seen for
                        // a type is kept across later reads.
                        for (EmotionConfig config : ShowRequests.emotionConfigs) {
                            if (config.type == emotionConfig.type) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            ShowRequests.emotionConfigs.add(emotionConfig);
                        }

                        // Unlike the notification handler, this switch sends type 4 to
                        // dynamicView.
                        switch (emotionConfig.type) {
                            case 3:
                                guardView.setEmotionData(emotionConfig, packagePath);
                                break;
                            case 2:
                                nobleView.setEmotionData(emotionConfig, packagePath);
                                break;
                            case 1:
                                normalView.setEmotionData(emotionConfig, packagePath);
                                break;
                            case 4:
                                dynamicView.setEmotionData(emotionConfig, packagePath);
                                break;
                        }
                        showEmotionList();
                    } else {
                        showLoadFailed();
                    }
                }
            }
        } catch (NullPointerException | FileNotFoundException | JsonSyntaxException e) {
            showLoadFailed();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Observers exist only while the view is attached, so notifications posted while it is
     * detached are not received. Detaching also stores the current tab.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerNotifications();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterNotifications();
        saveEmotionSelection();
    }

    public final void saveEmotionSelection() {
        if (inputView instanceof RoomInputView) {
            // Only RoomInputView hosts record a tab: 0 for normal and 1 for dynamic. With guard or
            // noble checked, nothing is written and the previous value stays.
            if (normalRadio.isChecked()) {
                EmotionTabRecorder.getInstance().setLastTab(0);
            } else if (dynamicRadio.isChecked()) {
                EmotionTabRecorder.getInstance().setLastTab(1);
            }
        }
    }

    /**
     * These registrations must match unregisterNotifications id for id, so that no registration
     * outlives the view's attachment.
     */
    public final void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2029);
        NotificationCenter.getInstance().addObserver(this, 1931);
        NotificationCenter.getInstance().addObserver(this, 2030);
    }

    public final void unregisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2029);
        NotificationCenter.getInstance().removeObserver(this, 1931);
        NotificationCenter.getInstance().removeObserver(this, 2030);
    }

    public void bindInput(EmotionInputHost inputView, UsersRoles role) {
        this.inputView = inputView;
        if (inputView instanceof RoomInputView) {
            dynamicRadio.setVisibility(VISIBLE);
            // Restores the dynamic tab when the recorded last tab is 1. setChecked fires the radio
            // group listener, which makes dynamicView the visible page.
            if (EmotionTabRecorder.getInstance().getLastTab() == 1) {
                dynamicRadio.setChecked(true);
            }
        }
        // Without a role, only the normal page is connected, with a null role, and the other three
        // pages are hidden with GONE.
        if (role != null) {
            normalView.setInputAndRoles(inputView, role);
            guardView.setInputAndRoles(inputView, role);
            nobleView.setInputAndRoles(inputView, role);
            dynamicView.setInputAndRoles(inputView, role);
        } else {
            normalView.setInputAndRoles(inputView, null);
            guardView.setVisibility(GONE);
            nobleView.setVisibility(GONE);
            dynamicView.setVisibility(GONE);
        }
        // Fills dynamicView from the ShowRequests.dynamicEmotions cache, so entries loaded before
        // this call are shown.
        refreshDynamicEmotions();
    }
}
