package account.lite.flow;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.pui.lite.LiteOtherLoginView;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

import account.ui.helper.UiHelper;
import app.util7.StringUtils2;

/**
 * The lite page of the other sign-in ways (LoginFlow's page action 66): the other-way view that
 * the sign-in pages carry at their bottom, here as a page of its own.
 */
public class OtherLoginWayUI extends LiteLoginBaseFragment {

    public static void show(LiteAccountActivity activity) {
        new OtherLoginWayUI().showInFrame(activity, "OtherLoginWayUI");
    }

    public String getRpage() {
        return "pssdkhf-oth";
    }

    @Override
    public View createContentView2(Bundle savedInstanceState) {
        LiteOtherLoginView otherLoginView = new LiteOtherLoginView(activity, null);
        otherLoginView.setupLoginDefault(this, thirdLoginPresenter, getRpage());
        otherLoginView.setPadding(0, 0, 0, StringUtils2.dip2px(32.0f));
        showOnPanel();
        return createContentView(otherLoginView);
    }

    /**
     * The host paints no panel and hides its title bar for this page's tag, so the page lays the
     * sheet's panel under itself from the current theme and shows the title bar with its close, as
     * the host does for the sign-in sheets.
     */
    private void showOnPanel() {
        int radius = StringUtils2.dip2px(8.0f);
        if (activity.isCenterView()) {
            UiHelper.setLiteBgWithAllRound(activity.getContentView(), radius);
        } else {
            UiHelper.setLiteBgWithTopRound(activity.getContentView(), radius);
        }
        activity.findViewById(R.ViewIds.psdk_common_title_include).setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
    }
}
