/*
 * Gives the storage path for downloads and keeps a map of named storage states. getStoragePath
 * resolves the path through StoragePaths, which creates the game-center folder as a side effect,
 * and yields "" if that throws. setStorageState writes to the map while holding storageLock.
 */
package app.download2;

import android.os.Environment;

import java.util.HashMap;
import java.util.Map;

import app.log5.FwLogger;

/**
 * 存储空间相关操作方法
 * 
 */
public class StorageUtils {
	
	public static Map<String, String> storageStates = new HashMap<String, String>();
	public static Object storageLock = new Object();

	public static String getStoragePath() {
		try {
			if(StoragePaths.getGameCenterFolder() != null)
				return StoragePaths.getGameCenterFolder().getAbsolutePath();
			else
				return Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.velreren.video/files";
		} catch (Exception e) {
			return "";
		}
	}
	
	public static void setStorageState(String key, String value) {
		synchronized (storageLock) {
			storageStates.put(key, value);
			FwLogger.logTagged("StorageUtils", "setStorageState key=" + key
					+ "   value=" + value);
		}
	}

	public static boolean isStorageAvailable(String storageState) {
		FwLogger.logDebug("/storage");
		
		return true;
	}

}
