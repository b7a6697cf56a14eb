/*
 * Acts on the reply to a switch request for one chosen account. With a token, the switch completes
 * at once through the controller, ending in a toast that names the account and finishing the
 * activity. Without a token, code "P00606" opens an SMS check for that account's phone, and any
 * other reply shows an error dialog or a network toast. The chosen account is read back from
 * LoginManager, where the list dialog stored it.
 */
package account.multi.ui;

import com.iqiyi.passportsdk.utils.ToastUtils2;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.base.PBActivity;

import account.multi.data.MultiAccountActions;
import account.multi.data.MultiAccountResult;

import app.api.ActionCallback2;
import app.api.PassportApi;
import app.dialog2.DialogHelper;
import app.util7.LogUtil2;
import app.util7.PingbackSender;
import app.util7.StringUtils2;

import login.LoginManager;

/**
 * 处理切换账号请求的返回结果
 */

public class MultiAccountHandler {
    public PBActivity activity;
    public MultiAccountActions controller;
    public String rpage;
    public MultiAccountHandler(PBActivity activity,MultiAccountActions controller,String rpage){
        this.activity = activity;
        this.controller = controller;
        this.rpage=rpage;
    }
    public void onSwitchReturn(String code,String msg,String token){
        // Only the entry is guarded; the callbacks below read the activity field again when they
        // run.
        if(activity==null){
            LogUtil2.log("MultiAccountHandler--->","onSwitchReturn becauseOf activity == null");
            return;
        }

        //目标账号免密
        if(!StringUtils2.isEmpty(token)){
            // Every outcome of switchAccount dismisses this loading bar first.
            activity.showLoginLoadingBar(activity.getString(
                    R.string.psdk_loading_wait));
            controller.switchAccount(token, new ActionCallback2() {
                @Override
                public void onSuccess() {
                    getActivity().dismissLoadingBar();
                    MultiAccountResult.AccountItem item = LoginManager.getInstance().getMultiAccountInfo();
                    // If no account was stored, the name slot is filled with an empty string.
                    String tip = String.format(getActivity().getString(R.string.psdk_use_account_login), item != null ? item.name : "");
                    ToastUtils2.showToast(getActivity(), tip);
                    getActivity().finish();


                }

                @Override
                public void onFailed(String code, String msg) {
                    getActivity().dismissLoadingBar();
                    DialogHelper.showErrorDialog(getActivity(),
                            msg, code, getRpage());
                }
                @Override
                public void onNetworkError() {
                    getActivity().dismissLoadingBar();
                    PingbackSender.sendClick("psprt_timeout", getRpage());
                    ToastUtils2.showToastRes(getActivity(), R.string.psdk_tips_network_fail_and_try);
                }

            });
        }else{
            //不免密，输入短信验证码，短信发送目标账号注册手机
            if("P00606".equals(code)){
                //短信验证
                PassportApi.getInstance().setVerifyScene(4);
                MultiAccountResult.AccountItem item = LoginManager.getInstance().getMultiAccountInfo();
                String mobile1 = item != null ? item.phone : "";
                String areaCode1 = item != null ? item.areaCode : "";
                MultiAccountSmsDialog dialog = new MultiAccountSmsDialog();
                // The SMS dialog runs with action 30 and shows itself once the code is sent. It
                // uses the stored phone and area code, or empty strings if no account was stored.
                dialog.startVerify(30, mobile1, areaCode1, activity, "", true);

            }else if(!StringUtils2.isEmpty(msg)){
                DialogHelper.showErrorDialog(activity, msg, code, getRpage());
            }else{
                // A reply with no token, another code and no message is treated like a timeout.
                PingbackSender.sendClick("psprt_timeout", getRpage());
                ToastUtils2.showToastRes(activity, R.string.psdk_tips_network_fail_and_try);
            }

        }

    }
    private PBActivity getActivity(){
        return activity;
    }
    public final String getRpage(){
        return rpage;
    }
}
