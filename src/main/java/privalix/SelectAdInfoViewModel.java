/*
 * Holds two screen states as LiveData and refreshes them through login calls: switchState for the
 * reach switch and accountManageState for the linked-account summary. Each public action starts an
 * asynchronous call and writes its outcome with postValue, which may be called from any thread.
 * Views receive the values through the two observe methods. A failure still posts a value: false,
 * the previous switch value, or an unlinked state.
 */
package privalix;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;

import org.json.JSONObject;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.passport2.PassportApi;
import app2.PassportSession;
import activity.LoginManager;

public class SelectAdInfoViewModel extends ViewModel {

    // 开关状态
    public final MutableLiveData<Boolean> switchState = new MutableLiveData<>();

    // 存储账户管理状态
    public final MutableLiveData<AccountManageState> accountManageState = new MutableLiveData<>();

    /**
     * Posted as a whole; the unlinked states posted by this class always carry an empty
     * accountNumber.
     */
    public static class AccountManageState {
        public boolean linked;
        public String accountNumber;

        public AccountManageState(boolean linked, String accountNumber) {
            this.linked = linked;
            this.accountNumber = accountNumber;
        }
    }

    /** 刷新开关状态 */
    public void refreshProtectState() {
        // Success of checkUserReachable shows the switch as on; a server failure and a network
        // error both show it as off.
        LoginManager.getInstance().checkUserReachable(new ActionCallback2() {
            @Override
            public void onFailed(String code, String msg) {
                switchState.postValue(false);
            }

            @Override
            public void onNetworkError() {
                switchState.postValue(false);
            }

            @Override
            public void onSuccess() {
                switchState.postValue(true);
            }
        });
    }

    /** 切换开关状态 */
    public void toggleProtect() {
        Boolean value = switchState.getValue();
        // A null value, before any refresh has posted, counts as off, so the first toggle sends 1.
        boolean current = value != null && value;
        // The request asks for the opposite state: on sends 0, off sends 1. On success the flipped
        // value is posted, so true becomes false. On either failure the old value is posted again,
        // so observers see the unchanged state.
        LoginManager.getInstance().updateUserReach(current ? 0 : 1, new ActionCallback2() {
            @Override
            public void onFailed(String code, String msg) {
                switchState.postValue(current);
            }

            @Override
            public void onNetworkError() {
                switchState.postValue(current);
            }

            @Override
            public void onSuccess() {
                switchState.postValue(!current);
            }
        });
    }

    /** 检查账户管理状态 */
    public void checkAccountManage() {
        // A signed-out user gets an unlinked state at once, with no network call.
        if (!PassportSession.isLoggedIn()) {
            accountManageState.postValue(new AccountManageState(false, ""));
            return;
        }

        PassportApi.getAccountNum2(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtils2.log("SelectAdInfoViewModel", "handleAccountManage : " + response);
                if ("A00000".equals(JsonParamUtils.readString(response, "code"))) {
                    JSONObject jsonData = JsonParamUtils.readJsonObject(response, "data");
                    // Only code A00000 with is_open true yields a linked state carrying
                    // link_acc_num. A missing is_open reads as false, and every other outcome
                    // falls through to the unlinked state.
                    boolean isOpen = JsonParamUtils.readBoolean(jsonData, "is_open", false);
                    String linkNum = JsonParamUtils.readString(jsonData, "link_acc_num");
                    if (isOpen) {
                        accountManageState.postValue(new AccountManageState(true, linkNum));
                        return;
                    }
                }
                accountManageState.postValue(new AccountManageState(false, ""));
            }

            @Override
            public void onFailed(Object error) {
                LogUtils2.log("SelectAdInfoViewModel", "handleAccountManage onFailed");
                accountManageState.postValue(new AccountManageState(false, ""));
            }
        });
    }

    public void observeSwitchState(LifecycleOwner owner, Observer<Boolean> observer) {
        switchState.observe(owner, observer);
    }

    public void observeAccountManage(LifecycleOwner owner, Observer<AccountManageState> observer) {
        accountManageState.observe(owner, observer);
    }
}
