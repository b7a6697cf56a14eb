package app.download2;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import config.AppConfig;
import download5.DownloadInfo;
import app.log5.FwLogger;
import org.velreren.android.corejar.model.Game;
import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

public class DownloadUtils {
	
	/**
	 * A null task gives null. Some bean fields take task values under other names: errorCode gets
	 * the channel id, and pauseReason gets the display name.
	 */
	public static AdAppDownloadBean toAdDownloadBean(DownloadInfo task) {
		if (task == null) {
			return null;
		} else {
			AdAppDownloadBean bean = new AdAppDownloadBean();
			bean.setId(task.getId());
			bean.setDownloadUrl(task.getDownloadUrl());
			bean.setTotalSize(task.getTotalSize());
			bean.setCompleteSize(task.getCompleteSize());
			bean.setStatus(task.getStatus());
			bean.setPackageName(task.getPackageName());
			bean.setAppType(task.getSourceType());
			
			bean.setErrorCode(task.getChannelId());
			
			bean.setIconUrl(task.getIconUrl());
			bean.setSpeed(task.getSpeed());
			bean.setPauseReason(task.getDisplayName());
			bean.setAppName(task.getName());

			// A task at status 3 whose display name is one of these four stop reasons reaches the
			// bean as status 0. Any other status-3 task keeps status 3.
			if(task.getStatus() == 3
					&& ("sdcard_remove_stop".equals(task.getDisplayName())
							|| "network_ex_stop".equals(task.getDisplayName())
							|| "network_no_wifi_stop".equals(task.getDisplayName())
							|| "low_device_play_stop".equals(task.getDisplayName()))) {
				bean.setStatus(0);
			}
			
			return bean;
		}
	}

	/**
	 * The game must not be null, because the first log line dereferences it. The checksum is the
	 * current time in milliseconds as a string.
	 */
	public static DownloadInfo toDownloadTask(Game game) {
		
		FwLogger.logTagged("GameUtils", 
				"getDownloadGame: gameid: " + game.qipu_id+"; qbt: "+game.tunnelData+"; fid: "+game.md5+";downloadUrl: "+game.appDownloadUrl);
		DownloadInfo task = new DownloadInfo();

		task.setId(game.qipu_id);
		task.setIconUrl(game.appImgaeUrl);
		task.setDownloadUrl(game.appDownloadUrl);
		task.setName(game.appName);
		task.setPackageName(game.appPackageName);
		task.setVersionName(game.appVersionName);
		task.setTargetVersion(game.appVersionCode + "");
		task.setChecksum(System.currentTimeMillis() + "");
		task.setSourceType(game.appType);
		task.setDescription(game.md5);
		task.setSummary(AppConfig.defaultSummary);
		task.setExtraInfo(AppConfig.defaultExtraInfo);
		task.setLogPath(game.recomType);
		task.setSignature(game.tunnelData);
		task.installFlag = game.silentDownload;
		task.setUpdateCount(game.downloadMgrSource);
		
		// Only apps of type "2" get priority 1; the others keep DownloadInfo's default.
		if (game.appType != null && game.appType.equals("2")) {
			task.setPriority(1);
		}
		
		task.setMd5Check(game.block);
		task.setSign(game.rpage);

		return task;
	}

	/**
	 * Sends request 115 for the named package through the plugin-center module. Any reply that is
	 * not a String, including null, gives "".
	 */
	public static String getHostPluginData() {
		PluginCenterExBean exBean = PluginCenterExBean.obtain(115);
		exBean.packageName = "com.velreren.gamecenter";
		Object object = ModuleManager.getInstance().getPluginCenterModule().getDataFromHostProcessModule(exBean);
		return (object instanceof String) ? (String) object : "";
	}
	
	/**
	 * DecimalFormat "###.00" always prints two decimals and no leading zero. Byte counts are whole
	 * numbers, so 0 is the only value below 1; it would show as ".00B" and is patched to "0.00B".
	 */
	public static String formatFileSize(long length) {
	    DecimalFormat df = new DecimalFormat("###.00");
	    float apkSize ;
	    if(length >= 0){
	        apkSize = length;
	        if (apkSize < 1024) {
	            double value = Math.round(apkSize * 10) / 10.0;
	            String nSize = df.format(value) + "B";
	            if(".00B".equals(nSize)){
	                nSize = "0.00B";
	            }
	            return nSize;
	        }
	    }
	    apkSize = length;
	    if (apkSize >= 1024 && apkSize < 1024 * 1024) {
	        // The value is rounded to one decimal before formatting. For example, 1536 bytes gives
	        // 1.5, shown as "1.50KB", and 5242880 bytes gives 5.0, shown as "5.00MB".
	        double value = Math.round((apkSize / 1024) * 10) / 10.0;
	        return df.format(value) + "KB";

	    } else if (apkSize >= 1024 * 1024 && apkSize < 1024 * 1024 * 1024) {
	        double value = Math.round((apkSize / (1024 * 1024)) * 10) / 10.0;
	        return df.format(value) + "MB";
	    } else if(apkSize >= 1024 * 1024 * 1024 && apkSize < 1024f * 1024 * 1024 * 1024){
	        // Sizes from 1024^3 bytes up use BigDecimal division by the given constant, to two
	        // decimals, with rounding mode 4 (half-up).
	        BigDecimal dLength = new BigDecimal(Double.valueOf(length +"").toString());
	        BigDecimal dGb = new BigDecimal(Double.valueOf("1.07374182E9").toString());
	        return  dLength.divide(dGb, 2, 4).toString() + "GB";
	    } else{
	        BigDecimal dLength = new BigDecimal(Double.valueOf(length + "").toString());
	        BigDecimal dGb = new BigDecimal(Double.valueOf("1.09951163E12").toString());
	        return  dLength.divide(dGb, 2, 4).toString() + "TB";
	    }
	}
	
}
