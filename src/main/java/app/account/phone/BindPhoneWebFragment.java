/*
 * Shows a full-screen web view that performs phone binding and reports the outcome with a toast.
 * onCreateView sends the bind_number event and makes the web view the page's whole content.
 * onViewCreated attaches the result listener and only then calls startBind.
 */
package app.account.phone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.passportsdk.thirdparty.BindPhoneWebView;
import com.iqiyi.passportsdk.utils.ToastUtils2;

import app.pagestack.AccountPageFragment;

import org.velreren.android.video.ui.account.R;

import app.util7.PingbackSender;

public class BindPhoneWebFragment extends AccountPageFragment {
	public BindPhoneWebView webView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PingbackSender.sendEvent("bind_number");
		webView = new BindPhoneWebView(activity);
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return webView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Set before startBind so a result reported once binding starts reaches it; the page stays
		// open on both success and failure.
		webView.setBindResultListener(new BindPhoneWebView.BindResultListener() {
			@Override
			public void onBindResult(boolean success) {
                if (success) {
                    PingbackSender.sendEvent("bind_successs");
                    ToastUtils2.showCenterToast(activity, getString(R.string.psdk_phone_my_account_bind_success));
                } else {
                    ToastUtils2.showCenterToast(activity, getString(R.string.psdk_phone_my_account_bind_fail));
                }
			}
		});
		webView.startBind();
	}
}
