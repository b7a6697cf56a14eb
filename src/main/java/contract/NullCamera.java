package contract;

import android.os.Bundle;
import model.HashUtils;
import paymentui.PageTitleInfo;

/**
 * The pay pages' contract between a page and its presenter: NullCamera.
 */
public interface NullCamera {
    void setPresenter(PageTitleInfo presenter);

    void showLoading();

    void initView();

    void submit(HashUtils hashUtils);

    void restoreInstanceState(Bundle bundle);

    void saveInstanceState(Bundle bundle);

    String getIdCardNum();

    String getTelNum();

    String getUserName();

    String getValidity();

    void applyTheme(boolean flag);

    void onError(String str);

    String getCvv();

    void onClose();

    String getCardNum();

    void onRetry();

    String getCardType();

    String getOrderCode();

    String getUid();

    String getAuthParam();
}
