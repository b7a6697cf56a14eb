/*
 * Handles the inspect-detail response that VerifyCodeCallback requests after failure code P00223.
 * It holds that callback as outer, plus the original error message and code. On code A00000 it
 * stores the detail and then sets the inspect token: the second token when the auth info has level
 * 2 and type 3, otherwise the plain token. It also clears the inspect extra before continuing the
 * bind. Any other code continues the bind without storing anything. A request failure shows an
 * error dialog with the original message and code.
 */
package app.bind;

import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.dialog2.DialogHelper;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import login.LoginManager;

public class BindTokenCallback implements HttpCallback<InspectDetail> {

    public final VerifyCodeCallback outer;
    public final String message;
    public final String code;

    public BindTokenCallback(VerifyCodeCallback verifyCodeCallback, String message, String code) {
        this.outer = verifyCodeCallback;
        this.message = message;
        this.code = code;
    }

    @Override
    public void onSuccess(InspectDetail model) {
        if ("A00000".equals(model.getCode())) {
            outer.activity.dismissLoadingBar();
            PassportApi.getInstance().setInspectDetail(model);
            AuthInfo2 authInfo = LoginManager.getInstance().getAuthInfo();
            if (authInfo != null && authInfo.getLevel() == 2 && authInfo.getType() == 3) {
                PassportApi.getInstance().setInspectToken(model.getSecondToken());
            } else {
                PassportApi.getInstance().setInspectToken(model.getToken());
            }
            PassportApi.getInstance().setInspectExtra(null);
            PhoneBindHelper.continueBind(outer.activity, outer.phone, outer.areaCode, outer.email, outer.action, outer.callback);
        } else {
            outer.activity.dismissLoadingBar();
            PhoneBindHelper.continueBind(outer.activity, outer.phone, outer.areaCode, outer.email, outer.action, outer.callback);
        }
    }

    @Override
    public void onFailed(Object obj) {
        outer.activity.dismissLoadingBar();
        // The listener gets this object so it can reach the outer activity when the dialog closes.
        DialogHelper.showErrorDialog(outer.activity, this.message, this.code, outer.block, new DismissFinishListener(this));
    }
}
