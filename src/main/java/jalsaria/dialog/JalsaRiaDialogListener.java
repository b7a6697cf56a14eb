/*
 * Callbacks through which a page inside the container dialog asks it to push another page,
 * re-apply its window layout, or step back.
 */
package jalsaria.dialog;

import com.iqiyi.ishow.jalsaria.model.FansInfoData;

/** 真爱团弹窗容器内的页面切换回调。 */
public interface JalsaRiaDialogListener {
    void showTipDialog(String tip);

    void showCreditMall(String tip);

    void applyWindowLayout(int gravity);

    void showResultDialog(String groupName, boolean render, int expireDays, int score);

    void showFansInfo(FansInfoData.UserInfo userInfo);

    void showPrivilegePage(String groupId);

    void goBack();
}
