/*
 * Builds the directories used for game-center files. getGameCenterDir picks a root each call,
 * preferring the app's external files directory and falling back to a fixed path under external
 * storage. It stores that root in the shared rootPath field and creates a ".ppsgamecenter" folder
 * there with a single-level mkdir. getInternalDataDir returns a path in internal storage and uses
 * the same fallback on failure.
 */
package app.download2;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
	 public static String rootPath;
	 public static String root = "/Android/data/com.velreren.video/files/plugins/android.app.fw";

	 public static File getGameCenterDir() {
		 	try{
		 		Context context = FWApplication.instance;
			 	if(context == null){
			 		rootPath = Environment.getExternalStorageDirectory().getPath() + root;
			 	}else{
			 		rootPath = context.getExternalFilesDir(null).getAbsolutePath();
			 	}
		 	}catch(Exception e){
		 		rootPath = Environment.getExternalStorageDirectory().getPath() + root;
		 	}

			File file = new File(rootPath + "/.ppsgamecenter/");
			
			if (!file.exists()) {
				file.mkdir();
			}
			
			return file;
	}
	 
	 public static String getInternalDataDir() {
		 	try{
		 		return FWApplication.instance.getFilesDir().getPath() + "/ppsgamecenter/";
		 	}catch(Exception e){
		 		return rootPath = Environment.getExternalStorageDirectory().getPath() + root + "/ppsgamecenter/";
		 	}
	}

	public static File getGameCenterFolder() {
		 File file = getGameCenterDir();
		 return file;
	 }

}
