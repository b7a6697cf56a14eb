/*
 * Decides whether a prompt may appear by combining a persisted counter, stored under one
 * preferences key and clamped at 3, with an in-memory switch that starts enabled.
 */
package app.dialog;

import app.util4.AppPreferences;

/**
 * 补充弹窗出现次数限制
 *
 * 限制：最多弹3次
 */
public final class UserInfoChangeControl {

    private static final String KEY_FIX_INFO_CHANGE = "UserInfoChangeControl";
    public boolean enabled = true;

    //初始化方式
    public static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, so getInstance needs no locking.
         */
        public static final UserInfoChangeControl instance = new UserInfoChangeControl();

        public static UserInfoChangeControl getInstance() {
            return instance;
        }
    }

    public static UserInfoChangeControl getInstance() {
        return InstanceHolder.getInstance();
    }

    public UserInfoChangeControl() {
    }

    //判断是否需要弹窗
    public boolean isPromptDue() {
        // 弹窗次数小于3并且全局开关打开允许弹窗
        return AppPreferences.getInstance().getIntValue(KEY_FIX_INFO_CHANGE, 0) < 3 && enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;

        // Each call with false adds one to the stored count, so three disabling calls block the
        // prompt for good even after the switch is turned back on.
        if(!this.enabled) {
            // 记录一次弹窗次数
            recordChange();
        }
    }

    // 次数+1
    public final void recordChange() {
        int recordTime = AppPreferences.getInstance().getIntValue(KEY_FIX_INFO_CHANGE, 0);
        if (recordTime < 3) {
            recordTime++;
            AppPreferences.getInstance().putIntValue(KEY_FIX_INFO_CHANGE, recordTime);
        } else {
            // A stored value above 3 is rewritten to 3; for example, 5 becomes 3, which
            // isPromptDue still treats as exhausted.
            AppPreferences.getInstance().putIntValue(KEY_FIX_INFO_CHANGE, 3);
        }
    }
}
