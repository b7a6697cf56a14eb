/*
 * Keeps first-recharge state for the user and shows the post-recharge reward. checkRechargeStatus
 * asks the server whether the offer still applies and stores isFirst, the recharge URL and the
 * guide counts. It then chains fetchChargeIcon, which saves the end flag in AppPreferences and the
 * recharge action and hands the icon to a listener. showRechargeReward fetches the reward, picks a
 * dialog by response code and then re-runs the status check. The status and icon callbacks write
 * most state through getInstance(), so it lands on the shared Holder instance.
 */
package app.recharge2;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.ChargeIconData;
import com.iqiyi.ishow.beans.CheckChargeItem;
import com.iqiyi.ishow.beans.FirstRechargeReward;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.AlertActionDialog;

import app.account2.ServiceConfig;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ShowRequests;
import app.util4.AppPreferences;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ui.dialog3.RechargeResultDialog;

public class FirstChargeManager {

    public static FirstChargeManager getInstance() {
        return Holder.getInstance();
    }

    public FirstChargeManager() {
    }

    /**
     * Lazy holder: INSTANCE is built when Holder is first used, and class initialisation makes
     * that thread-safe without locking.
     */
    public static final class Holder {
        public static final FirstChargeManager INSTANCE = new FirstChargeManager();

        public static FirstChargeManager getInstance() {
            return INSTANCE;
        }
    }

    public String rechargeAction = null;
    public String rechargeUrl = null;
    /**
     * 首充状态："1" 或 "2" 视为首充
     */
    public String isFirst = null;
    public String payHint = "";
    /**
     * watchTimes and dayTimes are parsed from the guide config by setGuideConfig and stay 0 until
     * one arrives.
     */
    public int watchTimes;
    public int dayTimes;
    public CheckChargeItem.GuideConfig guideConfig;

    /**
     * Each link of the ServiceConfig chain is null-checked; the result is true only when
     * showHalfPayDialog equals 1.
     */
    public static boolean isHalfPayDialogEnabled() {
        return ServiceConfig.getInstance().getConSource() != null
                && ServiceConfig.getInstance().getConSource().getSwitchConfig() != null
                && ServiceConfig.getInstance().getConSource().getSwitchConfig().showHalfPayDialog == 1;
    }

    public String getRechargeAction() {
        return rechargeAction;
    }

    public String getPayHint() {
        return payHint;
    }

    public String getIsFirst() {
        return isFirst;
    }

    /**
     * Null, or any value other than "1" or "2" (such as the "0" written on failures), reads as not
     * first.
     */
    public boolean isFirstCharge() {
        return "1".equals(FirstChargeManager.getInstance().getIsFirst())
                || "2".equals(FirstChargeManager.getInstance().getIsFirst());
    }

    public void setIsFirst(String isFirst) {
        this.isFirst = isFirst;
    }

    /** After a successful recharge the first-charge offer no longer applies. */
    public void setRecharged(boolean recharged) {
        // False leaves isFirst unchanged.
        if (recharged) {
            setIsFirst("0");
        }
    }

    public void setPayHint(String payHint) {
        this.payHint = payHint;
    }

    public void setRechargeAction(String rechargeAction) {
        this.rechargeAction = rechargeAction;
    }

    public void reset() {

    }

    /**
     * Persisted under first_charge_end with a default of false, so it survives restarts; within
     * this class only fetchChargeIcon sets it.
     */
    public boolean isFirstChargeEnded() {
        return AppPreferences.getInstance().getBooleanValue("first_charge_end", false);
    }

    public void setFirstChargeEnd(boolean isEnd) {
        AppPreferences.getInstance().putBooleanValue("first_charge_end", isEnd);
    }

    public final void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }


    /**
     * Asynchronous: it returns at once and updates state when the call finishes. Any failure,
     * non-2xx status, empty body or missing data sets isFirst to "0", so isFirstCharge stays false
     * until a later check succeeds.
     */
    public void checkRechargeStatus(final String anchorId, ShowPicListener showPicListener) {
        ApiHolder.getInstance().getService(QXApi.class).checkRecharge().enqueue(new Callback<ApiResponse<CheckChargeItem>>() {
            @Override
            public void onResponse(Call<ApiResponse<CheckChargeItem>> call, Response<ApiResponse<CheckChargeItem>> response) {
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    FirstChargeManager.getInstance().setIsFirst("0");
                    return;
                }
                CheckChargeItem checkChargeItem = response.body().getData();
                if (checkChargeItem == null) {
                    FirstChargeManager.getInstance().setIsFirst("0");
                    return;
                }
                // The icon request starts before isFirst is stored and finishes independently,
                // with the same anchorId and listener.
                fetchChargeIcon(anchorId, showPicListener);
                String isFirst = checkChargeItem.getIsFirst();
                String rechargeUrl = checkChargeItem.getRechargeUrl();
                FirstChargeManager.getInstance().setRechargeUrl(rechargeUrl);
                FirstChargeManager.getInstance().setIsFirst(isFirst);
                // Unlike the setters above, this acts on the enclosing instance, not through
                // getInstance().
                setGuideConfig(checkChargeItem.getGuideConfig());
            }

            @Override
            public void onFailure(Call<ApiResponse<CheckChargeItem>> call, Throwable t) {
                FirstChargeManager.getInstance().setIsFirst("0");
            }
        });
    }

    public final void setGuideConfig(CheckChargeItem.GuideConfig guideConfig) {
        // A null config keeps the previous config and counts.
        if (guideConfig == null) return;
        this.guideConfig = guideConfig;
        this.dayTimes = TextFormat.parseInt(guideConfig.getDayTimes());
        this.watchTimes = TextFormat.parseInt(guideConfig.getWatchTimes());
    }

    /**
     * There are three outcomes: a successful body shows the reward dialog, code E00005 shows a
     * risk dialog and E00004 a plain alert. Other codes and transport failures show nothing.
     * fragmentManager is checked only once a response arrives, so the request is sent even when it
     * is null.
     */
    public void showRechargeReward(FragmentManager fragmentManager, RechargeResultListener listener) {
        ApiHolder.getInstance().getService(QXApi.class).getRechargeReward().enqueue(new Callback<ApiResponse<FirstRechargeReward>>() {
            @Override
            public void onResponse(Call<ApiResponse<FirstRechargeReward>> call, Response<ApiResponse<FirstRechargeReward>> response) {
                if (response.isSuccessful() && response.body() != null && response.body().isSuccessful()) {
                    if (fragmentManager == null) {
                        return;
                    }
                    // Fixed title, subtitle and button text replace whatever the server sent
                    // before the dialog is built.
                    FirstRechargeReward rechargeReward = response.body().getData();
                    rechargeReward.setTitle("首充惊喜大礼");
                    rechargeReward.setSubTitle("恭喜您获得了");
                    rechargeReward.setBtnStr("送礼给主播");
                    RechargeResultDialog dialog = RechargeResultDialog.newInstance(rechargeReward);
                    dialog.setListener(new RechargeResultDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View v, RechargeResultDialog dialog) {
                            // Confirm on this dialog is reported as listener.onCancel, while on
                            // the risk dialog below it is reported as listener.onConfirm.
                            dialog.dismissAllowingStateLoss();
                            if (listener != null) {
                                listener.onCancel(v);
                            }
                        }
                    }).show(fragmentManager, "RechargeResultDialog");
                } else if (response.body() != null && "E00005".equals(response.body().getCode())) {
                    if (fragmentManager == null) {
                        return;
                    }
                    // An empty reward is created when data is absent, so the fixed texts still
                    // have an object to sit on.
                    FirstRechargeReward rechargeReward = response.body().getData() == null ? new FirstRechargeReward() : response.body().getData();
                    rechargeReward.setTitle("账号存在风险");
                    rechargeReward.setSubTitle("绑定手机可获得额外奖励");
                    rechargeReward.setBtnStr("绑定后恢复领取");
                    RechargeResultDialog dialog = RechargeResultDialog.newInstance(rechargeReward);
                    dialog.setListener(new RechargeResultDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm(View v, RechargeResultDialog dialog) {
                            dialog.dismissAllowingStateLoss();
                            if (listener != null) {
                                listener.onConfirm(v);
                            }
                        }
                    }).show(fragmentManager, "RechargeResultDialog");
                } else if (response.body() != null && "E00004".equals(response.body().getCode())) {
                    if (fragmentManager == null) {
                        return;
                    }
                    // No reward data is used here; the alert carries only fixed text.
                    new AlertActionDialog.Builder().setTitle("首充成功").setContent("奖励将在24小时内发放到你的背包中，请注意查看").show3(fragmentManager, "CommonAlertDialog");
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<FirstRechargeReward>> call, Throwable t) {

            }
        });
        // Runs right after the reward request is queued, not after it completes, and refreshes
        // status with an empty anchor and no icon listener.
        checkRechargeStatus("", null);
    }

    /**
     * ResultMapper decides success. On success the response's first-charge flag goes to the
     * persisted end flag, its action to rechargeAction, and its picture to showPicListener when
     * one is given. Failures are only logged and leave earlier values in place.
     */
    public void fetchChargeIcon(String anchorId, ShowPicListener showPicListener) {
        ShowRequests.loadFirstChargeIcon(ServiceConfig.getInstance().getConSource().getUserToken(), anchorId, new Callback<ApiResponse<ChargeIconData>>() {
            @Override
            public void onResponse(Call<ApiResponse<ChargeIconData>> call, Response<ApiResponse<ChargeIconData>> response) {
                if (!ResultMapper.fromResponse(response).success) {
                    return;
                }
                ChargeIconData data = response.body().getData();
                FirstChargeManager.getInstance().setFirstChargeEnd(data.isFirstCharge());
                FirstChargeManager.getInstance().setRechargeAction(data.getRechargeAction());
                if (showPicListener != null) {
                    showPicListener.onShowPic(data.getShowPic());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ChargeIconData>> call, Throwable t) {
                Logger2.logError("LogUtils", t.toString());
            }
        });
    }

    public interface ShowPicListener {
        void onShowPic(String showPic);
    }

    public interface RechargeResultListener {
        void onConfirm(View view);

        void onCancel(View view);
    }
}
