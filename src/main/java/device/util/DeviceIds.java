/*
 * Produces a device identifier that stays the same across calls: obtainUuid first asks readUuid
 * for a value cached in preferences or in a uuid.data file. Only when none is found does it hash
 * the telephony device id, Android ID, Wi-Fi MAC, model and manufacturer with MD5. The result is
 * stored in PreferenceStore under UUID, so later calls return it directly. When every source is
 * empty, a random string that is itself stored under RANDOM is hashed instead, so that fallback
 * also stays the same.
 */
package device.util;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import compat.PermissionCheckUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceIds {
	
	public static String md5(String string) {
		byte[] hash;
		try {
			// getBytes uses the platform default charset; the 16-byte digest becomes 32 uppercase
			// hex characters.
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
			return toHex(hash, "");
			
		} catch (NoSuchAlgorithmException e) {
			//不会发生的异常
		}
		return "";
	}

	public static String toHex(byte[] data, String formatstr) {
		char[] chs = new char[16];
		chs[0] = '0';
		chs[1] = '1';
		chs[2] = '2';
		chs[3] = '3';
		chs[4] = '4';
		chs[5] = '5';
		chs[6] = '6';
		chs[7] = '7';
		chs[8] = '8';
		chs[9] = '9';
		chs[10] = 'A';
		chs[11] = 'B';
		chs[12] = 'C';
		chs[13] = 'D';
		chs[14] = 'E';
		chs[15] = 'F';
		StringBuilder sb = new StringBuilder();
		// Masking with 0x0F after the shift removes sign extension: byte 0xFF (-1) gives
		// (-1>>4)&0x0F = 15 and -1&0x0F = 15, so FF; byte 0x3C gives 3 then 12, so 3C.
		for (byte b : data) {
			// High switch
			sb.append(chs[(b >> 4) & 0x0F]);
			// Low switch
			sb.append(chs[b & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 生成设备编号
	 */
	public static String obtainUuid(Context context) {
		String uuid = readUuid(context);
		if(!TextUtils.isEmpty(uuid)){
			return uuid;
		}
		TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		//设备号
		String deviceId = "";
		// The device id is read only with READ_PHONE_STATE granted; a SecurityException still
		// leaves it empty.
		if(phoneManager != null&& PermissionCheckUtils.checkPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
			try {
				deviceId = phoneManager.getDeviceId();
			} catch (SecurityException e) {
			}
		}
		//安卓ID
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		//Macid
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String addressMac = "";
		if(wifiManager != null ){
			try {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if(wifiInfo != null)addressMac = wifiInfo.getMacAddress();
			} catch (Exception e) {
			}

		}
		// trim removes surrounding whitespace, so sources that are all blank count as empty.
		String str = (deviceId + androidId + addressMac + getModel() + getManufacturer()).trim();

		if (str.equals("")) {
			str = randomString(context, 16);
		}

		uuid = md5(str);
		PreferenceStore.getInstance(context).putString("UUID", uuid);
		return uuid;
	}

	/**
	 *  生成随机字符串
	 *
	 * @param length
	 *            长度
	 * @return 随机字符串
	 */
	public static String randomString(Context context,int length) {
		// The length argument matters only on the first call; after that the stored RANDOM value
		// is returned whatever length is requested.
		PreferenceStore instance = PreferenceStore.getInstance(context);
		String str = instance.getString("RANDOM");
		if(str == null) {
			StringBuffer str1 = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
			StringBuffer buf = new StringBuffer();
			Random rnd = new Random();
			for (int cx = 0, end = str1.length(); cx < length; cx++) {
				buf.append(str1.charAt(rnd.nextInt(end)));
			}
			str = buf.toString();
			instance.putString("RANDOM", str);
		}
		return str;
	}

	/**
	 * 从缓存文件中读取uuid
	 */
	public static String readUuid(Context context){

		String path = null;

		PreferenceStore instance = PreferenceStore.getInstance(context);
		String uuid = instance.getString("UUID");
		// Preferences take priority; the file is read only when no UUID is stored there.
		if(uuid != null) return uuid;
		
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			
			// With READ_PHONE_STATE granted, the file is looked for under the external storage
			// root, otherwise under the directory stored as primary_storage, both in a UUID
			// subfolder.
			if(PermissionCheckUtils.checkPermission(context, "android.permission.READ_PHONE_STATE")==PackageManager.PERMISSION_GRANTED){
				path = Environment.getExternalStorageDirectory().getPath() + "/UUID/";
			}else{
				path = PreferenceStore.getInstance(FWApplication.instance).getString("primary_storage") + "/UUID/";
			}
			
			File file = new File( path+ "uuid.data");
			if(file.exists()){
				// A value found here is copied into preferences so the next call skips the file;
				// with no file, null is returned.
				uuid = FileUtils.readFile(file, null);
				instance.putString("UUID", uuid);
			}
		}
		return uuid;
	}

	public static String getManufacturer(){
		return Build.MANUFACTURER == null ? "":Build.MANUFACTURER;
	}
	public static String getModel() {
		return Build.MODEL == null ? "" : Build.MODEL;
	}
	
}
