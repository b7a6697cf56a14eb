/*
 * Receives results sent back through the callback Binder and passes them to
 * CableInvocationHandler.deliverResult, which matches each one by callback id to its waiting
 * ResultCallback.
 */
package com.iqiyi.cable;

import android.os.RemoteException;

public class CallbackReceiver extends IPCCallback.Stub {
	/**
	 * 远程方法调用返回数据
	 */
	@Override
	public void onCallback(IPCCallbackResult IPCCallbackResult) throws RemoteException {
		CableInvocationHandler.deliverResult(IPCCallbackResult.getCallbackId(), IPCCallbackResult.getResult(), IPCCallbackResult.getTag());
	}


	/**
	 * 单例模式
	 */
	public static class CallbackReceiverHolder {
		public static CallbackReceiver instance = new CallbackReceiver();

		/**
		 * 获取单例
		 */
		public static CallbackReceiver get() {
			return instance;
		}
	}

	/**
	 * 单例模式
	 */
	public static CallbackReceiver getInstance() {
		return CallbackReceiverHolder.get();
	}
}
