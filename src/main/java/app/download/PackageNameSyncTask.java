/*
 * Downloads a zipped list of package names from a server, at most once a day, and records which of
 * those packages are installed on the device. syncPackageNames drives the flow.
 * downloadPackageList writes the response into tmpFile through writeResponseBody, and
 * isPackageListUnchanged compares it by MD5 with the previous zipFile. unzipFile then extracts it
 * under the txtFile path, and loadPackagesFromFile feeds the names in batches to
 * recordInstalledPackages before rewriting the table. Preferences keep the last sync time and
 * whether the last run finished, and initInstalledAppList chooses between this server path and
 * reading installed apps directly from the device.
 */
package app.download;

import android.apps.fw.FWApplication;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.velreren.basecore.utils.DeviceUtil;

import app.download2.ApkManager;
import app.download2.FileUtils2;
import java.io.RandomAccessFile;
import app.download2.StoragePaths;
import download5.VersionTag;
import app.download8.PackageRecordDb;
import app.log5.FwLogger;
import config.AppConfig;
import plugin.PluginUtils;
import device.util.PreferenceStore;

/**
 * 管理已安装应用列表，并且将信息同步到数据库中
 */
public class PackageNameSyncTask {

	/**
	 * Held for the whole download, compare, unzip and load sequence, so two syncs never work on
	 * the same temp and zip files at once.
	 */
	public Object lock = new Object();
	public PackageRecordDb table;
	/**
	 * Counts listed packages found installed during the current sync; reset to zero before each
	 * load and logged at the end.
	 */
	public int installedCount = 0;
	public File zipFile;
	public File tmpFile;
	/**
	 * Used as an output directory by unzipFile, not as a plain file; loadPackagesFromFile then
	 * reads the first file listed inside it.
	 */
	public String txtFile;
	public static volatile PackageNameSyncTask instance;

	/**
	 * When the game center directory is null, every file field and the table stay null, so
	 * syncPackageNames returns false and downloadPackageList returns at once.
	 */
	public PackageNameSyncTask() {
		super();
		if (StoragePaths.getGameCenterDir() != null) {
			zipFile = new File(StoragePaths.getGameCenterDir().getAbsolutePath() + File.separator + "AllPakageName.zip");
			tmpFile = new File(StoragePaths.getGameCenterDir().getAbsolutePath() + File.separator + "AllPakageName.tmp");
			txtFile = StoragePaths.getGameCenterDir().getAbsolutePath() + File.separator + "AllPakageName.txt";
			table = new PackageRecordDb();
		}
	}

	/**
	 * Double-checked lazy creation: the volatile field lets this unsynchronized check see a fully
	 * built instance, and createInstance repeats the check under the class lock so only one
	 * instance is made.
	 */
	public static PackageNameSyncTask getInstance() {
		if (instance == null) {
			createInstance();
		}
		return instance;
	}

	public static synchronized void createInstance() {
		if (instance == null) {
			instance = new PackageNameSyncTask();
		}
	}

	public final boolean syncPackageNames(String url) {
		if (FWApplication.instance == null) {
			return false;
		}
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		if (table == null) {
			return false;
		}

		// The window is 24*60*60*1000 = 86,400,000 ms, and the sync is skipped inside it only
		// while the table already holds records, so an empty table always forces a download.
		long last_time = PreferenceStore.getInstance(FWApplication.instance.getApplicationContext()).getLong("downloadpackages");
		// 一天更新一次
		if (System.currentTimeMillis() - last_time < 24 * 60 * 60 * 1000L && table.hasRecords()) {
			FwLogger.debug("SycPakageNameTask", "距离上次同步不足一天 last_time=" + last_time);
			return false;
		}
		// 记录当前时间
		PreferenceStore.getInstance(FWApplication.instance.getApplicationContext()).putLong("downloadpackages", System.currentTimeMillis());
		// The time is stored before the download, so a failed or unchanged download still delays
		// the next attempt by a day.
		synchronized (lock) {
			FwLogger.log("开始下载package  time=" + System.currentTimeMillis());
			// 下载zip文件到本地临时文件
			downloadPackageList(url);
			FwLogger.log("下载结束 time=" + System.currentTimeMillis());
			if (!tmpFile.exists()) {
				return false;
			}
			FwLogger.log("开始对比新老文件的md5码");
			// An unchanged file is skipped only if the previous run also reached the end; a run
			// interrupted after the flag was cleared makes the same file be processed again.
			boolean fileNotChange = isPackageListUnchanged();
			// 查看上一次是否完整的取完数据
			boolean last_is_end = PreferenceStore.getInstance(FWApplication.instance.getApplicationContext()).getBoolean("lastSycIsEnd", false);
			FwLogger.log("lastSycIsEnd=" + last_is_end);
			if (fileNotChange && last_is_end) { // 两个文件的md5 相同 就抛弃后续对比
				FwLogger.log("md5 没变化，放弃后续对比");
				return false;
			}
			// Cleared before any table change and set back to true only after loadPackagesFromFile
			// returns, so a partial run is detectable on the next sync.
			PreferenceStore.getInstance(FWApplication.instance.getApplicationContext()).putBoolean("lastSycIsEnd", false);

			// The new download replaces the previous zip, which becomes the MD5 baseline for the
			// next sync.
			FileUtils2.renameFile(tmpFile, zipFile);

			FwLogger.log("文件md5对比结束，开始解压 time=" + System.currentTimeMillis());
			unzipFile(zipFile.getAbsolutePath(), txtFile);
			FwLogger.log("解压完成，开始更新到数据库中 time=" + System.currentTimeMillis());
			if (!new File(txtFile).exists()) {
				return false;
			}
			installedCount = 0;
			loadPackagesFromFile(txtFile);

			// 更新本地保持标示
			PreferenceStore.getInstance(FWApplication.instance.getApplicationContext()).putBoolean("lastSycIsEnd", true);

			FwLogger.log("更新数据库完成 time=" + System.currentTimeMillis());

			FwLogger.log("共有" + installedCount + "已安装");
			return true;
		}
	}

	/**
	 * True only when both files give non-empty MD5 hashes that match ignoring case; a missing
	 * previous zip counts as changed.
	 */
	public final boolean isPackageListUnchanged() {
		if (zipFile == null || !zipFile.exists()) {
			FwLogger.log("old file is not exists");
			return false;
		}
		String fileMd5 = FileUtils2.computeMd5(zipFile);
		FwLogger.log("old file md5:" + fileMd5);
		if (TextUtils.isEmpty(fileMd5)) {
			return false;
		}
		String newMd5 = FileUtils2.computeMd5(tmpFile);
		FwLogger.log("new file md5:" + newMd5);
		if (TextUtils.isEmpty(newMd5)) {
			return false;
		}
		if (TextUtils.equals(fileMd5.toLowerCase(), newMd5.toLowerCase())) {
			FwLogger.log("old and new file md5 is same");
			return true;
		}
		return false;
	}

	public final void downloadPackageList(String downloadUrl) {
		if (tmpFile == null) {
			FwLogger.debug("SycPakageNameTask", "file_tmp is null");
			return;
		}

		// A leftover temp file is removed first, so the caller's existence check after the
		// download only sees bytes from this response.
		if (tmpFile.exists()) {
			FwLogger.debug("SycPakageNameTask", "file_tmp is exists");
			tmpFile.delete();
		}

		Response response = null;
		try {
			Headers.Builder headerBuilder = new Headers.Builder();
			// Asks the server for an uncompressed body so the declared content length matches the
			// bytes written.
			headerBuilder.add("Accept-Encoding", "identity");
			if(!TextUtils.isEmpty(AppConfig.userAgent)){
				headerBuilder.add("User-Agent", AppConfig.userAgent);
			}
			Headers header = headerBuilder.build();
			Request request = new Request.Builder().headers(header).url(downloadUrl).build();
			response = OkHttpManager.getInstance().getClient().newCall(request).execute();
			if (response.isSuccessful()) {
				ResponseBody body = response.body();
				long contentLength = body.contentLength();
				// An unknown length (-1) or zero throws; the exception is only logged, no temp
				// file is created and syncPackageNames returns false.
				if (contentLength > 0) {
					writeResponseBody(body, 0);
				} else {
					throw new RuntimeException("get file size null");
				}
			} else {
				throw new RuntimeException("can not connect to server");
			}
		} catch (Exception e) {
			FwLogger.debug("SycPakageNameTask", "down apk error:" + e.getLocalizedMessage());
		} finally {
			if (response != null) {
				response.close();
			}
		}
	}
	/**
	 * 初始化已安装应用列表
	 */
	public void initInstalledAppList(Context context,String downloadUrl) {
		FwLogger.debug("SycPakageNameTask", "initInstalledAppList");
		// Stays -1 when reading the plugin preference throws.
		int hw_applist = -1;
		try {
			hw_applist = PluginUtils.getIntPreference("hw_applist", -1);
		} catch (Exception e) {
			FwLogger.warn("SycPakageNameTask", "JsonException: ; key = hw_applist");
		}
		// On EMUI, unless hw_applist is exactly 1, the server list is tried first, and
		// initInstalledApps is the fallback whenever the sync returns false, including the
		// once-a-day skip.
		if (DeviceUtil.isHuaweiEmui() && hw_applist != 1) {
			if (!syncPackageNames(downloadUrl)) {
				ApkManager.initInstalledApps();
			}
		} else {
			FwLogger.debug("SycPakageNameTask", "table.hasDataInServerPackageNameTable() is " + (table != null && table.hasRecords()) + "; hw_applist = " + hw_applist);
			// 如果数据库为空，则直接loadAppList;
			if (table != null && !table.hasRecords()) {
				ApkManager.loadInstalledApps(context);
				table.insertAll(ApkManager.getInstalledApps());
			} else {
				ApkManager.initInstalledApps();
			}
		}
	}

	/**
	 * Returns null, not an empty map, when the table could not be created.
	 */
	public Map<String, VersionTag> getPackages() {
		if (table != null) {
			return table.loadInstalledPackages();
		}else{
			return null;
		}
	}

	public void addPackage(VersionTag tag) {
		if (table != null) {
			table.saveRecord(tag);
		}
	}

	/**
	 * Writes from offset, which callers here pass as 0, and mode "rwd" makes each write reach
	 * storage synchronously. Any failure deletes the partial temp file so it is never renamed and
	 * parsed.
	 */
	public final void writeResponseBody(ResponseBody body, int offset) {
		if (body == null) {
			return;
		}
		// Read buffer of 1024 * 1000 = 1,024,000 bytes.
		byte[] bs = new byte[1024 * 1000];
		int len = 0;
		InputStream stream = null;
		RandomAccessFile seekableOutput = null;
		try {
			stream = new BufferedInputStream(body.byteStream());
			seekableOutput = new RandomAccessFile(tmpFile, "rwd");
			seekableOutput.seek(offset);
			while ((len = stream.read(bs, 0, bs.length)) != -1) {
				seekableOutput.write(bs, 0, len);
			}
		} catch (Exception e) {
			tmpFile.delete();
		} finally {
			if (body != null) {
				try {
					body.close();
				} catch (Exception e) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception e) {
				}
			}
			if (seekableOutput != null) {
				try {
					seekableOutput.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Accepts a file or a directory; for a directory only the first entry listed is read, and an
	 * empty directory returns without touching the table.
	 */
	public void loadPackagesFromFile(String filePathOrDirPath) {
		if (TextUtils.isEmpty(filePathOrDirPath)) {
			return;
		}
		File targetFile = new File(filePathOrDirPath);
		if (targetFile.isDirectory()) {
			File[] files = targetFile.listFiles();
			if (files != null && files.length > 0) {
				targetFile = files[0];
			} else {
				targetFile = null;
			}
		}

		if (targetFile == null) {
			return;
		}
		FileInputStream fin = null;
		Scanner sc = null;
		try {
			// The stream is opened before the table is cleared, so a missing file throws
			// FileNotFoundException and leaves the old records in place.
			fin = new FileInputStream(targetFile);
			//每次调用记录前,清空package表中的数据
			table.clearPackageTable();
			sc = new Scanner(fin, "UTF-8");
			int count = 0;//每读取10000条记录处理一次
			Map<String, Integer> installTags = new HashMap<>();
			int totalInstalledCount = 0;
			while (sc.hasNextLine()) {
				String packageName = sc.nextLine();
				installTags.put(packageName, 0);
				count++;
				// Example: 25,000 lines flush at 10,000 and 20,000, and the remaining 5,000 are
				// flushed after the loop. Since installTags is a map, a name repeated within a
				// batch is checked once, while totalInstalledCount counts every line.
				if (count >= 10000) {
					recordInstalledPackages(installTags);
					installTags.clear();
					count = 0;
				}
				totalInstalledCount++;
			}

			FwLogger.log("服务端共有" + totalInstalledCount + "数据");

			if (installTags.size() > 0) {
				recordInstalledPackages(installTags);
			}

			//本次记录结束后，开始update数据库
			table.insertAll(ApkManager.getInstalledApps());
			sc.ioException();
		} catch (FileNotFoundException e) {
		} finally {
			if (fin != null) {
				try {
					fin.close();
				} catch (Exception e) {
				}
			}
			if (sc != null) {
				sc.close();
			}
		}
	}

	/**
	 * Each name is looked up in PackageManager with flags 0, and names not installed throw
	 * NameNotFoundException and are skipped. Installed ones go into ApkManager with versionCode as
	 * priority, versionName as tag and a fixed versionCode of 1, each raising installedCount. The
	 * map is emptied on return.
	 */
	public final void recordInstalledPackages(Map<String, Integer> pkgnames) {
		if (FWApplication.instance == null) {
			return;
		}
		if (pkgnames == null || pkgnames.size() <= 0) {
			return;
		}

		PackageManager pm = FWApplication.instance.getApplicationContext().getPackageManager();
		if (pm == null) {
			return;
		}

		Set<String> keySet = pkgnames.keySet();
		for (String key : keySet) {
			try {
				PackageInfo packageInfo = pm.getPackageInfo(key, 0);
				if (packageInfo != null) {
					VersionTag tag = new VersionTag();
					tag.setName(packageInfo.packageName);
					tag.setPriority(packageInfo.versionCode);
					tag.setTag(packageInfo.versionName);
					tag.setVersionCode(1);
					ApkManager.putInstalledApp(tag);
					installedCount++;
				}
			} catch (PackageManager.NameNotFoundException e) {
				// 未安装的应用直接跳过
			}
		}

		pkgnames.clear();
	}

	/**
	 * Entries are written as children of outFileName, which becomes a directory; extraction stops
	 * at the first directory entry or at the first write failure.
	 */
	public final void unzipFile(String inFileName, String outFileName) {
		long time1 = System.currentTimeMillis();

		FwLogger.log("inFile=" + inFileName + "/outFile=" + outFileName);
		FileOutputStream out = null;
		BufferedOutputStream bout = null;
		ZipInputStream zin = null;
		BufferedInputStream bin = null;
		try {
			zin = new ZipInputStream(new FileInputStream(inFileName));
			bin = new BufferedInputStream(zin);
			ZipEntry entry = null;
			while ((entry = zin.getNextEntry()) != null && !entry.isDirectory()) {
				File file = new File(outFileName, entry.getName());
				// 跳过解压路径不在输出目录内的条目
				if (!file.getCanonicalPath().startsWith(new File(outFileName).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (!file.exists())
					(new File(file.getParent())).mkdirs();
				out = null;
				bout = null;
				try {
					out = new FileOutputStream(file);
					bout = new BufferedOutputStream(out);
					int c;
					// Copies one byte at a time until the current entry ends, because
					// ZipInputStream reports the end of each entry as -1.
					while ((c = bin.read()) != -1) {
						bout.write(c);
					}

					FwLogger.log(file + "解压成功");
				} catch (IOException e2) {
					// 单个文件写入失败时结束解压
					e2.printStackTrace();
					break;
				} finally {
					if (bout != null) {
						bout.close();
					}
					if (out != null) {
						out.close();
					}
				}
			}

			FwLogger.log("耗费时间： " + (System.currentTimeMillis() - time1) + " ms");
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (bin != null) {
				try {
					bin.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}

			try {
				if (zin != null) {
					zin.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
