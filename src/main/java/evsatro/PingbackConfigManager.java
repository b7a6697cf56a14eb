/*
 * Guards pingback record writes and deletes with an existence check against the store, so a URL
 * already in the table is not inserted again and an absent one is not deleted. getInstance returns
 * one shared instance that is created eagerly when SingletonHolder loads. The public constructor
 * still allows other instances, each with its own PingbackStore2.
 */
package evsatro;

import app.log5.FwLogger;

public class PingbackConfigManager {

	public PingbackStore2 mStore = new PingbackStore2();

	/**
	 * @return 返回PingbackConfigManager实例
	 */
	public static PingbackConfigManager getInstance() {
		return SingletonHolder.getInstance();
	}

	/**
	 * @param record
	 *            删除的记录
	 */
	public void deleteFromConfig(PingbackRecord record) {
		// exists and delete each open and close their own database connection, so the check and
		// the delete run as two separate queries.
		if (mStore.exists(record)) {
			FwLogger.logDeliverDebug("PingbackConfigMgr deleteToConfig real !!!" + record.getUrl());
			mStore.delete(record);
		} else {
			FwLogger.logDeliverInfo("deleteToConfig: " + record.getUrl() + " is not exist database.");
		}
	}

	/**
	 * @param record
	 *        插入的记录
	 */
	public void writeToConfig(PingbackRecord record) {
		if (!mStore.exists(record)) {
			FwLogger.logDeliverDebug("PingbackConfigMgr writeToConfig real !!!" + record.getUrl());
			mStore.insert(record);
		} else {
			FwLogger.logDeliverInfo("writeToConfig error");
		}
	}

	public PingbackConfigManager() {
	}

	/**
	 * 懒汉
	 */
	public static class SingletonHolder {
		public static PingbackConfigManager instance = new PingbackConfigManager();

		public static PingbackConfigManager getInstance() {
			return instance;
		}
	}

}
