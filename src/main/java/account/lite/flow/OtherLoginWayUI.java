package account.lite.flow;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.pui.lite.LiteOtherLoginView;

import org.velreren.android.video.ui.account.lite.LiteAccountActivity;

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
        return createContentView(otherLoginView);
    }

    @Override
    public void initData() {
    }
}
