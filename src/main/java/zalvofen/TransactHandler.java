/*
 * Serves binder requests from other apps for login state and tokens, and pushes the results back
 * to their registered callback binders. writeVersion, writeUserInfo and onGetZalvofenObj write
 * straight into the reply Parcel. Registration, token requests and the auth check instead post a
 * message to this main-looper Handler, whose handleMessage dispatches to checkSign, fetchToken or
 * replyWithBundle. Every asynchronous result goes through broadcast to all callbacks in the shared
 * RemoteCallbackList, not only to the caller that asked. The transaction code is 24 for sign
 * checks, 20 for tokens and 26 for auth checks.
 */
package zalvofen;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.passportsdk.interflow.core.InterflowCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowObj;

import app.api.ActionCallback2;
import app.util7.AccountSettings;
import app.util7.LogUtil2;
import util.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import sign.SignVerifier;
import app.zalvofen.AuthAppRegistry;
import interflowtoken.TokenUtil;
import login.callback.TokenCallback;
import passport.auth.AuthRequest;

public class TransactHandler extends Handler {

	/**
	 * Message what values; handleMessage switches on these three and ignores any other.
	 */
	private static final int MESSAGE_FETCH_TOKEN = 1;
	private static final int MESSAGE_REGISTER = 2;
	private static final int MESSAGE_AUTHCHECK_SIGN = 3;

	/**
	 * Shared by every caller; a callback stays registered until unregisterCallback, kill, or the
	 * death of its process, so each broadcast reaches every binder registered so far.
	 */
	public final RemoteCallbackList<InterflowCallback> callbacks = new RemoteCallbackList<>();

	public TransactHandler() {
		// Bound to the main looper, so every posted message is handled on the main thread
		// whichever binder thread posted it.
		super(Looper.getMainLooper());
	}

	public void kill() {
		// After kill, RemoteCallbackList refuses any further registration.
		if (this.callbacks != null)
			this.callbacks.kill();
	}

	/**
	 * 获取版本号
	 */
	public void writeVersion(Parcel in, Parcel out) {
		// Reports interface version 5, the same value onGetZalvofenObj puts in its bundle; the
		// input parcel is not read.
		out.writeInt(5);
	}

	/**
	 * 获取用户信息
	 */
	public void writeUserInfo(Parcel in, Parcel out) {
		// Reads the current login state synchronously; returnAuthMsg builds the same four keys
		// plus the auth flag.
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_INFO_ISLOGIN", PassportSession.isLoggedIn());
		bundle.putString("KEY_INFO_UID", VipUtil.getUserId2());
		bundle.putString("KEY_INFO_UNAME", VipUtil.getUserName());
		bundle.putString("KEY_INFO_UICON", VipUtil.getIconUrl());
		out.writeBundle(bundle);
	}

	/**
	 * 检测当前用户是否包括对调起cp的授权(针对权限管控)
	 * @param in  携带 agentType
     */
	public void handleAuthCheck(Parcel in, Parcel out) {
		// The incoming parcel must hold the bundle before the binder, because the two are read in
		// that order.
		String agentType = StringUtils2.getString(in.readBundle(InterflowObj.class.getClassLoader()), "KEY_CALL_APP_AGENTTYPE");
		IBinder binder = in.readStrongBinder();
		InterflowCallback callback = new InterflowCallback(binder);
		this.callbacks.register(callback);

		// Auth is skipped only when the current agent type is non-empty and equal to the caller's;
		// a mismatch or an empty value keeps needIqiyiAuth true.
		String currentAgentType =  AccountSettings.getForTV(1);
		boolean needIqiyiAuth = true;
		if (!StringUtils2.isEmpty(currentAgentType)) { //已登录用户
			if (StringUtils2.isEqual(currentAgentType, agentType)) {
				needIqiyiAuth = false; //同类型账号，不需要授权
			}
		}
		// The answer is posted as a message instead of being written to out, so the caller
		// receives it through its callback under code 26.
		returnAuthMsg(needIqiyiAuth);
	}


	/**
	 * 序列化IntreflowObj，返回给客户端
	 *  @param in  请求参数
	 *  @param out 返回序列化结构
	 */
	public void onGetZalvofenObj(Parcel in, Parcel out) {
		// A bundle without the request id gives 0 from getLong, and that 0 is then used as the
		// encode key.
		long key = in.readBundle(InterflowObj.class.getClassLoader()).getLong("KEY_ZALVOFEN_REQUEST_ID");
		InterflowObj obj = new InterflowObj();
		obj.isIqiyiLogin = PassportSession.isLoggedIn();
		// An empty name is sent as-is; otherwise the name is encoded with the caller's request id
		// as key.
		if (StringUtils2.isEmpty(VipUtil.getUserName())) {
			obj.iqiyiLoginName = "";
		} else {
			obj.iqiyiLoginName = TokenUtil.encode(VipUtil.getUserName(), key);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("KEY_ZALVOFEN_VERSION", 5);
		bundle.putParcelable("KEY_ZALVOFEN_OBJ", obj);
		out.writeBundle(bundle);
	}

	/**
	 * cp注册回调，并校验调用方签名
	 * @param in binder服务对象
	 * @param packageName 调用包名
     */
	public void registerCallback(Parcel in, String packageName) {
		// The binder is registered before its signature is checked, so it receives every later
		// broadcast whatever its own check returns.
		IBinder binder = in.readStrongBinder();
		InterflowCallback callback = new InterflowCallback(binder);
		this.callbacks.register(callback);
		// Posting moves the signature lookup and any SignVerifier call off the binder thread onto
		// the main looper.
		Message msg = Message.obtain(this, MESSAGE_REGISTER, packageName);
		msg.sendToTarget();
	}

	/**
	 * 检查调用方的签名
	 * @param msg 携带调用包名
     */
	public final void checkSign(Message msg) {
		final String packageName = (String) msg.obj;
		// A package already marked as authorized for this signature is answered at once with code
		// 200; otherwise SignVerifier decides, and a success is stored through setAuthorized.
		final String sign = AuthAppRegistry.getSignature(PassportSession.getContext(), packageName);
		if (AuthAppRegistry.isAuthorized(packageName, sign)) {
			LogUtil2.log("registerGameSign", "isAuthorized");
			Parcel out = Parcel.obtain();
			Bundle bundle = new Bundle();
			bundle.putInt("code", 200);
			out.writeBundle(bundle);
			try {
				broadcast(24, out);
			} finally {
				// Parcel.obtain draws from a pool, so each reply parcel is recycled once broadcast
				// returns, even if broadcast throws.
				out.recycle();
			}
		} else {
			// 校验签名
			SignVerifier.authorizePackage(packageName, sign, new ActionCallback2() {
				@Override
				public void onSuccess() {
					AuthAppRegistry.setAuthorized(packageName, sign, true);
					Parcel out = Parcel.obtain();
					Bundle bundle = new Bundle();
					bundle.putInt("code", 200);
					out.writeBundle(bundle);
					try {
						broadcast(24, out);
					} finally {
						out.recycle();
					}
				}
				@Override
				public void onFailed(String code, String msg) {
					// When shouldSkipSignCheck holds, a failure is turned into success, which also
					// stores the package as authorized.
					if (AuthAppRegistry.shouldSkipSignCheck()) {
						LogUtil2.log("registerGameSign", "skipCheckSign");
						this.onSuccess();
						return;
					}
					Parcel out = Parcel.obtain();
					Bundle bundle = new Bundle();
					// The code string is parsed as a number, so "403" is sent as the int 403.
					bundle.putInt("code", Integer.parseInt(code));
					bundle.putString("msg", msg);
					out.writeBundle(bundle);
					try {
						broadcast(24, out);
					} finally {
						out.recycle();
					}
				}
				@Override
				public void onNetworkError() {
					if (AuthAppRegistry.shouldSkipSignCheck()) {
						LogUtil2.log("registerGameSign", "skipCheckSign");
						this.onSuccess();
						return;
					}
					Parcel out = Parcel.obtain();
					Bundle bundle = new Bundle();
					// This reply has no code, so ZalvofenHandler.onCheckResult reads 0 from
					// getInt, treats it as a failure and passes on "neterr".
					bundle.putString("msg", "neterr");
					out.writeBundle(bundle);
					try {
						broadcast(24, out);
					} finally {
						out.recycle();
					}
				}
			});
		}
	}

	/**
	 * 注销远程接口
	 * @param in 远程接口的binder对象
     */
	public void unregisterCallback(Parcel in) {
		IBinder binder = in.readStrongBinder();
		InterflowCallback callback = new InterflowCallback(binder);
		this.callbacks.unregister(callback);
	}

	/**
	 * 请求接口注册
	 * @param in 携带请求id和binder对象
     */
	public void registerTokenRequest(Parcel in) {
		// The request id comes before the binder in the parcel; it is boxed into msg.obj and later
		// used by fetchToken as the encode key.
		long key = in.readBundle(InterflowObj.class.getClassLoader()).getLong("KEY_ZALVOFEN_REQUEST_ID");
		///binder接口，注册远程调用
		IBinder binder = in.readStrongBinder();
		InterflowCallback callback = new InterflowCallback(binder);
		this.callbacks.register(callback);
		Message msg = Message.obtain(this, MESSAGE_FETCH_TOKEN, key);
		msg.sendToTarget();
	}

	/**
	 * 返回消息
	 */
	public final void returnAuthMsg(boolean needIqiyiAuth) {
		LogUtil2.log("TransactHandler: ", "returnIfNeedAuthMsgToCallApp: " + needIqiyiAuth);
		Bundle bundle = new Bundle();
		bundle.putBoolean("KEY_INFO_ISLOGIN", PassportSession.isLoggedIn());
		bundle.putString("KEY_INFO_UID", VipUtil.getUserId2());
		bundle.putString("KEY_INFO_UNAME", VipUtil.getUserName());
		bundle.putString("KEY_INFO_UICON", VipUtil.getIconUrl());
		bundle.putBoolean("KEY_NEED_IQIYI_AUTH", needIqiyiAuth);
		Message.obtain(this, MESSAGE_AUTHCHECK_SIGN, bundle).sendToTarget();
	}

	/**
	 * 请求token并广播给回调
	 * @param msg 携带请求id
     */
	public final void fetchToken(Message msg) {
		// Unboxes the Long that registerTokenRequest placed in msg.obj.
		final long key = (long) msg.obj;
		AuthRequest.requestTokenDefault(new TokenCallback() {

			@Override
			public void onGetToken(String token) {
				// The token is encoded with the requester's id, and ZalvofenHandler.onGetToken
				// decrypts it with that same key.
				String zalvofenToken = TokenUtil.encode(token, key);
				Bundle bundle = new Bundle();
				InterflowObj obj = new InterflowObj();
				obj.zalvofenToken = zalvofenToken;
				bundle.putParcelable("KEY_ZALVOFEN_OBJ", obj);
				Parcel out = Parcel.obtain();
				out.writeBundle(bundle);
				try {
					broadcast(20, out);
				} finally {
					out.recycle();
				}
			}

			@Override
			public void onFail() {
				// This failure bundle carries only failMsg, with no KEY_ZALVOFEN_OBJ, so the
				// receiving onGetToken finds a null object and reports a failed fetch.
				Parcel out = Parcel.obtain();
				Bundle bundle = new Bundle();
				bundle.putString("failMsg","neterr");
				out.writeBundle(bundle);
				try {
					broadcast(20, out);
				} finally {
					out.recycle();
				}
			}
		});
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MESSAGE_REGISTER: { //checkSign
				checkSign(msg);
				break;
			}
			case MESSAGE_FETCH_TOKEN: {
				fetchToken(msg);
				break;
			}
			case MESSAGE_AUTHCHECK_SIGN: {
				replyWithBundle(msg);
				break;
			}
		}
	}

	public final void replyWithBundle(Message msg) {
		Bundle bundle = (Bundle) msg.obj;
		Parcel out = Parcel.obtain();
		out.writeBundle(bundle);
		try {
			broadcast(26, out);
		} finally {
			out.recycle();
		}
	}

	public final void broadcast(int code, Parcel out) {
		// beginBroadcast takes a snapshot of the live callbacks and must be paired with
		// finishBroadcast. A RemoteException from one callback is only logged and does not stop
		// delivery to the rest. Flags 0 make each transact a two-way call, and no reply parcel is
		// passed.
		final int N = this.callbacks.beginBroadcast();
		for (int i = 0; i < N; ++i) {
			try {
				this.callbacks.getBroadcastItem(i).transact(code, out, null, 0);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		this.callbacks.finishBroadcast();
	}
}
