/*
 * Builds and posts two signed JSON requests to a verification service: one asks for an SMS code
 * for a phone number, the other submits the phone number and the received code to log in. Each
 * method computes a sign with PhoneEncoder over the signed text plus a fixed salt, and sets a
 * thirty-second timeout and the caller's callback. Each then hands the request to
 * PassportSession.getVerifyApi() for sending, so results reach the caller only through that
 * callback.
 */
package account.sms;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import crypto.PhoneEncoder;

import app.callback4.HttpCallback;

import app.callback4.HttpRequest;

import java.util.HashMap;

import app2.PassportSession;

import org.json.JSONObject;

import app.util7.StringUtils2;

public class SmsApi {
	
	public void requestSmsLogin(String phone, String smsCode, HttpCallback<JSONObject> callback) {
		JSONObject sdata = new JSONObject();
		JsonParamUtils.c(sdata, "guid", StringUtils2.getGuid());
		JsonParamUtils.c(sdata, "mobileno", phone);
		JsonParamUtils.c(sdata, "code", smsCode);
		// The payload is serialized once so that the string that is signed is the same string that
		// is sent under "sdata".
		String sdataStr = sdata.toString();
		// Signed over the payload plus a fixed salt
		String sign = PhoneEncoder.encode(sdataStr + "SIGN_SALT_PLACEHOLDER");
		JSONObject pdata = new JSONObject();
		JsonParamUtils.c(pdata, "sdata", sdataStr);
		JsonParamUtils.c(pdata, "sign", sign);
		HashMap<String, String> headers = new HashMap<String, String>();
		// Thirty-second timeout. The headers map is empty.
		HttpRequest req= HttpRequest.create(JSONObject.class)
				.setTimeoutSeconds(30)
				.setUrl("https://verify.example/ccrgt/partner/mobileAccessControl")
				.setPathAndHost(pdata.toString(), "application/json")
				.setHeaders(headers)
				.setPost();
		// The callback is attached before sendRequest, so it is in place when the request goes
		// out.
		req.setCallback(callback);
       PassportSession.getVerifyApi().sendRequest(req);
	}
	
	public void requestSmsCode(String phone, HttpCallback<JSONObject> callback) {
		// Only the phone number is signed here, not the serialized body as in requestSmsLogin.
		String sign = PhoneEncoder.encode(phone + "SIGN_SALT_PLACEHOLDER");
		JSONObject pdata = new JSONObject();
		JsonParamUtils.c(pdata, "mobileno", phone);
		JsonParamUtils.c(pdata, "sign", sign);
		HttpRequest req= HttpRequest.create(JSONObject.class)
			.setTimeoutSeconds(30)
			.setUrl("https://verify.example/ccrgt/partner/mobileSendSMS")
			.setPathAndHost(pdata.toString(), "application/json")
			.setPost();
		req.setCallback(callback);
		PassportSession.getVerifyApi().sendRequest(req);
	}
	
}
