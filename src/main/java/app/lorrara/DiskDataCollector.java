/*
 * Measures how much disk the app uses and reports it. A walk over the internal data directory and
 * another over the external app directory each feed paths into their own FileNode tree, and files
 * over a configured size are gathered as big files. collectAndReport resets the shared result
 * fields, writes volume totals, runs both walks, turns the trees into summary and detailed JSON,
 * and passes everything to StorageInfoReporter. start3 runs that work once on a new HandlerThread.
 * The fields carry state from the walks to the JSON building, so two overlapping runs on one
 * instance would mix their results.
 */
package app.lorrara;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import storage3.StorageInfoReporter;
import app.stats.PackageStatsLoader;
import app.stats.PackageStatsRecorder;
import app.storage.StorageVolume;
import app.support.BiLogger;
import app.support.ExceptionUtils2;
import app.support.JsonUtils;
import app.support.PackageInfoUtil;
import app.support.PrefsHelper;
import app.support.SpHelper;
import app.support.ValueUtils;

import com.velreren.baselib.utils.StringCodec;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.ContextUtils;

/**
 * 磁盘数据统计
 *
 */

public class DiskDataCollector
{
    /**大文件列表**/
    public LinkedList<File> bigFiles = new LinkedList<File>();
    /**大文件总大小**/
    public long totalBigFileBytes = 0;
    /**最大文件大小**/
    public long largestFileBytes = 0;
    /**参数：大文件检测阈值(MB)**/
    public int minSizeMb = 0;
    /**参数：大文件检测排除已知后缀**/
    public List<String> excludedSuffixes = new ArrayList<>();
    /**
     * Application context saved by the constructor and used for every lookup during a run.
     */
    public Context context;
    public JSONObject storageJson;
    public JSONObject sdStorageJson;
    /**
     * Both trees are replaced at the start of each collectAndReport run.
     */
    public FileNode internalTree;
    public FileNode sdTree;
    public InternalPathChainBuilder internalChainBuilder;
    public SdPathChainBuilder sdChainBuilder;
    /**
     * Replaced on every start3 call.
     */
    public HandlerThread collectThread;

    public DiskDataCollector(Context context)
    {
        // Keeping the application context means the collector never holds a short-lived context
        // such as an Activity during the background run.
        this.context = context.getApplicationContext();
        try {
            // The threshold is read from the original context's preferences first, and any
            // Throwable there falls back to the application context. A stored 0, which is also the
            // default, turns big-file detection off in recordBigFile.
            minSizeMb = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(this.context), "st_bf_size", 0);
        } catch (Throwable e) {
            minSizeMb = SharedPreferencesFactory.get(this.context, "st_bf_size", 0);
        }
        String suffixes = "";
        try {
            suffixes = SharedPreferencesFactory.get(ContextUtils.getOriginalContext(this.context), "st_ex_file_suffix", "");
        } catch (Throwable e) {
            suffixes = SharedPreferencesFactory.get(this.context, "st_ex_file_suffix", "");
        }
        if (!ValueUtils.isEmptyOrNull(suffixes)) {
            // The suffixes arrive as one semicolon-separated string, so ".apk;.so" gives two
            // entries. Arrays.asList returns a fixed-size list, so later code must not add to it.
            // An empty preference keeps the empty ArrayList.
            excludedSuffixes = Arrays.asList(suffixes.split(";"));
        }
        BiLogger.logObject("DiskDataCollector", "restrictSize: " + minSizeMb);
        BiLogger.logObject("DiskDataCollector", "restrictFileSuffix: " + excludedSuffixes.toString());
    }

    /**
     * Static entry point for the runnable in start3; it only delegates to collectAndReport.
     */
    public static void runCollect(DiskDataCollector collector)
    {
        collector.collectAndReport();
    }

    /**
     * Depth-first walk that adds every file under file to root, using the chain from chainBuilder,
     * and returns the bytes root.collectPath credited. A file whose chain is empty or does not
     * begin with the root's name adds 0. A directory whose listFiles returns null (unreadable, or
     * not a directory) returns 0 and is not recorded.
     */
    public final long collectInternal(FileNode root, File file, InternalPathChainBuilder chainBuilder)
    {
        long outLen = 0;
        if (file.isFile()) {
            String filePath = file.getAbsolutePath();
            List<String> dirs = chainBuilder.buildChain(filePath);
            BiLogger.logCaller("DiskDataCollector", "filepath=" + filePath + ", chain=" + dirs.toString());
            outLen = root.collectPath(file, dirs);
            recordBigFile(file);
            return outLen;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return outLen;
        }
        for (File f : files) {
            outLen += collectInternal(root, f, chainBuilder);
        }
        // A directory whose subtree credited 0 bytes is still recorded, so its node shows up with
        // size 0. This covers directories that are empty, hold only zero-length files, or hold
        // only files whose chains were ignored.
        if (outLen==0) {
            //空目录
            String dirname = file.getAbsolutePath();
            List<String> dirs = chainBuilder.buildChain(dirname);
            BiLogger.logCaller("DiskDataCollector", "empty dirpath=" + dirname + ", chain=" + dirs.toString());
            root.collectPath(file, dirs);
        }
        return outLen;
    }

    /**
     * Same walk as collectInternal but with the external-storage chain rules, so a change to one
     * usually belongs in both.
     */
    public final long collectSd(FileNode root, File file, SdPathChainBuilder chainBuilder)
    {
        long outLen = 0;
        if (file.isFile()) {
            String filePath = file.getAbsolutePath();
            List<String> dirs = chainBuilder.buildChain(filePath);
            BiLogger.logCaller("DiskDataCollector", "filepath=" + filePath + ", chain=" + dirs.toString());
            outLen = root.collectPath(file, dirs);
            recordBigFile(file);
            return outLen;
        }
        File[] files = file.listFiles();
        if (files == null) {
            return outLen;
        }
        for (File f : files) {
            outLen += collectSd(root, f, chainBuilder);
        }
        if (outLen==0) {
            //空目录
            String dirname = file.getAbsolutePath();
            List<String> dirs = chainBuilder.buildChain(dirname);
            BiLogger.logCaller("DiskDataCollector", "empty dirpath=" + dirname + ", chain=" + dirs.toString());
            root.collectPath(file, dirs);
        }
        return outLen;
    }

    /**
     * Integer division first cuts the value to whole MB, then it is divided by 1024.0f. For
     * example, 1,610,612,736 bytes is 1536 MB, which gives "1.5", and 5,368,709,120 bytes gives
     * "5". The pattern "#.##" keeps at most two decimals.
     */
    public final String formatGb(long bytes)
    {
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(bytes/1024/1024/1024.0f);
    }

    /**
     * Each call starts a new HandlerThread. The posted task runs the whole collection on that
     * thread, and the thread quits in finally, so it ends even when collection throws.
     */
    public void start3()
    {
       collectThread = new HandlerThread("DiskDataCollector");
       collectThread.start();
       final HandlerThread thread = collectThread;
       // The Handler is built only after start(), because getLooper has a looper to hand back only
       // for a started thread.
       Handler handler = new Handler(thread.getLooper());
       handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DiskDataCollector.runCollect(DiskDataCollector.this);
                } finally {
                    thread.quit();
                }
            }
       });
    }

    /**
     * A file is added to bigFiles, and the two totals updated, only when it passes every check.
     * The checks return early in this order: detection off, a parent path under the download video
     * folder, an excluded suffix, then size.
     */
    public final void recordBigFile(File file)
    {
        if (minSizeMb == 0) {
            return;
        }
        String fname = file.getName().toLowerCase();
        long size = file.length();
        if (file.getParent().contains("files/app/download/video")) {
            return;
        }
        for (String suffix : excludedSuffixes) {
            // Both sides are lower-cased, so a configured ".MP4" also excludes "a.mp4".
            if (fname.endsWith(suffix.toLowerCase())) {
                return;
            }
        }
        // The 1024L makes the product a long, so large thresholds cannot overflow int. With
        // minSizeMb at 50 the limit is 52,428,800 bytes, and a file of exactly that size is kept.
        if (size < minSizeMb*1024L*1024) {
            return;
        }
        bigFiles.add(file);
        totalBigFileBytes += size;
        if (largestFileBytes < size) {
            largestFileBytes = size;
        }
    }

    /**
     * Runs one full collection and report. The result fields are reset first, so a repeated run on
     * the same instance does not add to earlier big-file totals.
     */
    public final void collectAndReport() {
        storageJson = new JSONObject();
        sdStorageJson = new JSONObject();
        largestFileBytes = 0;
        totalBigFileBytes = 0;
        bigFiles.clear();

        String packageName = context.getPackageName();
        //storage
        JsonUtils.putValue(storageJson, "packageName", packageName);
        List<StorageVolume> sts = new ArrayList<>();
        // AppConfigManager is initialised with the context before its volume list is read.
        AppConfigManager.init(this.context);
        sts.addAll(AppConfigManager.getStorageVolumes(context));
        JSONArray storages = new JSONArray();
        for (StorageVolume sv: sts)
        {
            JSONObject storage = new JSONObject();
            JsonUtils.putValue(storage, "path", sv.path);
            JsonUtils.putValue(storage, "totalSize", formatGb(sv.getTotalSize()));
            JsonUtils.putValue(storage, "availSize", formatGb(sv.getAvailSize()));
            storages.put(storage);
        }
        JsonUtils.putValue(storageJson, "storage", storages);

        //遍历文件
        internalTree = new FileNode("root");
        // Both roots are named "root" because each chain builder puts "root" first, and
        // collectPath accepts only chains whose head matches the node name.
        sdTree = new FileNode("root");
        internalChainBuilder = new InternalPathChainBuilder(this.context);
        sdChainBuilder = new SdPathChainBuilder(this.context);
        String filePath = "";
        // When no storage volume is reported, neither walk runs, both trees stay childless and
        // both summaries come back null.
        if (sts.size() > 0) {
            if (context.getFilesDir() != null) {
                try {
                    filePath = context.getFilesDir().getPath();
                    // The files directory path is cut just after the first occurrence of the
                    // package-name segment, so the walk starts at the app's data directory and
                    // also covers cache, databases and the rest. If the segment is absent,
                    // split[0] is the whole path and the segment is appended to it.
                    String[] split = filePath.split("com.velreren.video");
                    filePath = split[0] + "com.velreren.video";
                } catch (Exception e) {
                    e.printStackTrace();
                    filePath = "";
                }
            }
            File internalFile = new File(filePath);
            collectInternal(internalTree, internalFile, internalChainBuilder);

            try {
                filePath = "";
                // The external root is the external files directory, or the external cache
                // directory when that is null, trimmed the same way. With neither one available,
                // filePath stays empty and the external walk is skipped.
                if (context.getExternalFilesDir("") != null) {
                    String path = context.getExternalFilesDir("").getPath();
                    String[] split = path.split("com.velreren.video");
                    filePath = split[0] + "com.velreren.video";
                } else if (context.getExternalCacheDir() != null) {
                    String path = context.getExternalCacheDir().getPath();
                    String[] split = path.split("com.velreren.video");
                    filePath = split[0] + "com.velreren.video";
                }

                if (!ValueUtils.isEmptyOrNull(filePath))
                {
                    File sdFile = new File(filePath);
                    collectSd(sdTree, sdFile, sdChainBuilder);
                }
            } catch (Exception e) {
                ExceptionUtils2.logException(e);
            }
        }

        //app data
        JSONObject iqiyi = internalTree.buildSummaryJson(context);
        // buildSummaryJson runs before buildJson and can overwrite a node's totalBytes in the
        // single-"unknown" case, so the detailed JSON sees those changed totals.
        if (iqiyi != null) {
            JsonUtils.putValue(storageJson, "iqiyi", iqiyi);
        }
        JSONObject iqiyiSD = sdTree.buildSummaryJson(context);
        if (iqiyiSD != null) {
            JsonUtils.putValue(sdStorageJson, "iqiyi", iqiyiSD);
        }

        BiLogger.logCaller("DiskDataCollector", "json="+storageJson.toString());
        BiLogger.logCaller("DiskDataCollector", "jsonSD="+sdStorageJson.toString());
        String clipjson = "";
        String clipjsonSD = "";
        try {
            // buildJson raises depth on entry and keeps the new value, so depth is reset to 0 to
            // make each root level 1 for this run.
            internalTree.setDepth(0);
            sdTree.setDepth(0);
            // buildJson returns null for a tree of 1 MB or less, and that tree's string then stays
            // empty.
            JSONObject internalJson = internalTree.buildJson(context);
            clipjson = internalJson == null ? "" : internalJson.toString();
            JSONObject sdJson = sdTree.buildJson(context);
            clipjsonSD = sdJson == null ? "" : sdJson.toString();
            // When the two detailed strings together exceed the stored "BI_STORAGE_DIR_SIZE"
            // limit, both are dropped, and only the summaries and big-file data go out.
            if (clipjson.length()+clipjsonSD.length() > SpHelper.getInstance(context).getInt("BI_STORAGE_DIR_SIZE")) {
                clipjson = "";
                clipjsonSD = "";
            }
        } catch (Throwable e) {
            // A failure here is only logged, and the report is still sent with whatever strings
            // were set before it.
            BiLogger.logError("DiskDataCollector", e.getMessage());
        }
        BiLogger.logCaller("DiskDataCollector", "clipjson="+clipjson);
        BiLogger.logCaller("DiskDataCollector", "clipjsonSD="+clipjsonSD);

        // The big-file JSON is built at this point from the state recordBigFile gathered during
        // both walks.
        StorageInfoReporter reporter = new StorageInfoReporter(context, storageJson,
                sdStorageJson, buildBigFileJson(), clipjson, clipjsonSD);
        reporter.sendStorageInfo();
        List<String> statPkgs = new ArrayList<>();
        statPkgs.add("com.velreren.video");
        statPkgs.add("com.tencent.qqlive");
        statPkgs.add("com.tencent.mm");
        statPkgs.add("com.youku.phone");
        statPkgs.add("com.ss.android.article.news");
        statPkgs.add("com.tencent.mobileqq");
        statPkgs.add("com.UCMobile");
        statPkgs.add("com.sina.weibo");
        statPkgs.add("com.ss.android.article.video");
        statPkgs.add("com.ss.android.ugc.aweme");
        for (String pkgname: statPkgs) {
            // Package stats are requested only below API 26, so on newer levels the loop does
            // nothing. Packages that PackageInfoUtil cannot find are skipped.
            if (Build.VERSION.SDK_INT < 26) {
                final PackageInfo info = PackageInfoUtil.getAppInfo(context, pkgname);
                if (info == null) continue;
                PackageStatsLoader.load(context, pkgname, new PackageStatsLoader.StatsCallback() {
                    @Override
                    public void onResult(PackageStats stats, boolean succeded) {
                        if (succeded) {
                            // Only successful results are recorded, with versionCode passed as a
                            // string.
                            PackageStatsRecorder.record(stats, info.packageName, "" + info.versionCode, info.versionName);
                        }
                    }
                });
            }
        }
        long ts = System.currentTimeMillis();
        // The collection time is saved after sendStorageInfo returns, whether or not the detailed
        // JSON was dropped.
        PrefsHelper.getInstance(context).setStorageCollectTime(ts);
    }

    /**
     * Sizes are whole KB by integer division, so 1,536,000 bytes gives 1500. Each entry re-reads
     * length and lastModified from disk at build time, so a file that changed after the walk shows
     * its current values.
     */
    public final JSONObject buildBigFileJson()
    {
        JSONObject json = new JSONObject();
        JsonUtils.putValue(json, "totalsize", totalBigFileBytes/1024);
        JsonUtils.putValue(json, "bigfilesize", largestFileBytes/1024);
        JSONArray arr = new JSONArray();
        for (File file : bigFiles) {
            JSONObject item = new JSONObject();
            JsonUtils.putValue(item, "path", file.getAbsolutePath());
            JsonUtils.putValue(item, "filesize", file.length()/1024);
            Date lastModifyTime = new Date(file.lastModified());
            JsonUtils.putValue(item, "time", StringCodec.formatDate(lastModifyTime));
            arr.put(item);
        }
        JsonUtils.putValue(json, "bigFileArray", arr);
        return json;
    }
}
