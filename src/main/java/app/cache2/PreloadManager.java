/*
 * Keeps a fixed catalogue of remote images, each tied to a local file under a preDownload folder,
 * and downloads the ones not yet on disk. preload runs the steps in the order they need: init sets
 * cacheDir, prepare registers the catalogue, collectMissing picks the absent files, and
 * downloadPending hands them to one download request. init must come before registration, because
 * each local path is built by string concatenation with cacheDir. If it did not, cacheDir would
 * still be null and every path would begin with the text "null". resourceMap is the shared
 * catalogue that getImagePath reads. pendingDownloads is the subset that the download step
 * consumes.
 */
package app.cache2;

import android.content.Context;
import android.text.TextUtils;

import i60.aux;
import i60.com5;
import i60.com9;
import i60.lpt4;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util4.FileUtils2;

import app.log10.Logger2;

import app.config6.RuntimeUtils;

/**
 * Single INSTANCE, so the maps, context and cacheDir are shared by all callers.
 */
public enum PreloadManager {

    INSTANCE;

    /**
     * Local file names; registerResources pairs each index with a fixed URL, so reordering or
     * resizing this array changes which URL lands in which file. The local name need not match the
     * remote one, e.g. "pk_002_new.webp" is fetched from ".../pk_002.webp".
     */
    public final String[] pkFileNames = {
            "pk_001.webp",
            "pk_002_new.webp",
            "pk_004_new.webp",
            "pk_005.webp",
            "upgrade_001.webp",
            "qx_pk_1_thump.webp",
            "qx_pk_2_thump.webp",
            "qx_pk_3_thump.webp"
    };

    /**
     * Local names for six images, matched by index to the URLs registered in the third block.
     */
    public final String[] liuguangFileNames = {
            "liuguang_001.webp",
            "liuguang_002.webp",
            "liuguang_003.webp",
            "liuguang_004.webp",
            "liuguang_005.webp",
            "liuguang_006.webp"
    };

    /**
     * Local names for four images registered first; index 0 maps to the remote file
     * ".../wp_lw_jinriyuanfen.webp".
     */
    public final String[] bannerFileNames = {
            "jinriyuanfen.webp",
            "jcxindongtanchuang.png",
            "cjydtanchuang.png",
            "xl_chat_match_bg.png"
    };

    /**
     * Local names for two images, registered last.
     */
    public final String[] usercenterFileNames = {
            "usercenter_huodejiangli.png",
            "usercenter_baoxian.png"
    };

    // key: "fileName###url", value: local file path
    public Map<String, String> resourceMap = new HashMap<>();
    /**
     * Same key format as resourceMap; holds only entries whose local file was absent at the last
     * collectMissing call.
     */
    public Map<String, String> pendingDownloads = new HashMap<>();
    public Context context = null;
    /**
     * Ends with "/", so a file name can be appended directly to form a path.
     */
    public String cacheDir = null;

    /**
     * Stores the context and chooses the cache folder. When external storage is mounted, the
     * preDownload folder under the internal files dir is deleted recursively whenever its path
     * differs from cacheDir.
     */
    public final void init(Context context) {
        this.context = context;
        cacheDir = FileUtils2.getFilesDir(this.context, true) + "/preDownload/";
        if (FileUtils2.isExternalStorageMounted()) {
            String orgcacheDir = FileUtils2.getInternalFilesDir(this.context) + "/preDownload/";
            if (!TextUtils.equals(cacheDir, orgcacheDir)) {
                FileUtils2.deleteFileRecursive(new File(orgcacheDir));
            }
        }
    }

    /**
     * Fills resourceMap before either branch runs, so the catalogue is in place whatever the debug
     * flag is.
     */
    public final void prepare() {
        registerResources();
        if (RuntimeUtils.getDebugBuild()) {
            preloadOnAllowed();
        } else {
            preloadOnDenied();
        }
    }

    /**
     * The guard means a call made before init (cacheDir still null) deletes nothing.
     */
    public void clearCache() {
        if (!TextUtils.isEmpty(cacheDir)) {
            FileUtils2.deleteFileRecursive(new File(cacheDir));
        }
    }

    public final void preloadOnAllowed() {
    }

    public final void preloadOnDenied() {
    }

    public final void registerResources() {
        {
            resourceMap.put(
                    bannerFileNames[0] + "###https://cdn.example/fix/sc/wp_lw_jinriyuanfen.webp",
                    cacheDir + bannerFileNames[0]);
            resourceMap.put(
                    bannerFileNames[1] + "###https://cdn.example/fix/sc/jcxindongtanchuang@3x.png",
                    cacheDir + bannerFileNames[1]);
            resourceMap.put(
                    bannerFileNames[2] + "###https://cdn.example/fix/sc/cjydtanchuang@3x.png",
                    cacheDir + bannerFileNames[2]);
            resourceMap.put(
                    bannerFileNames[3] + "###https://cdn.example/sc/xl_chat_match_bg@3x.png",
                    cacheDir + bannerFileNames[3]);
        }


        {
            resourceMap.put(
                    pkFileNames[0] + "###https://cdn.example/fix/sc/20191106/pk_001.webp",
                    cacheDir + pkFileNames[0]);
            resourceMap.put(
                    pkFileNames[1] + "###https://cdn.example/fix/sc/pk_002.webp",
                    cacheDir + pkFileNames[1]);
            resourceMap.put(
                    pkFileNames[2] + "###https://cdn.example/fix/sc/pk_004.webp",
                    cacheDir + pkFileNames[2]);
            resourceMap.put(
                    pkFileNames[3] + "###https://cdn.example/fix/sc/20191128/fix/pk_005.webp",
                    cacheDir + pkFileNames[3]);
            resourceMap.put(
                    pkFileNames[4] + "###https://cdn.example/fix/sc/20191106/upgrade_001.webp",
                    cacheDir + pkFileNames[4]);
            resourceMap.put(
                    pkFileNames[5] + "###https://cdn.example/fix/sc/qx_pk_1_thump.webp",
                    cacheDir + pkFileNames[5]);
            resourceMap.put(
                    pkFileNames[6] + "###https://cdn.example/fix/sc/qx_pk_2_thump.webp",
                    cacheDir + pkFileNames[6]);
            resourceMap.put(
                    pkFileNames[7] + "###https://cdn.example/fix/sc/qx_pk_3_thump.webp",
                    cacheDir + pkFileNames[7]);

        }
        {
            resourceMap.put(
                    liuguangFileNames[0] + "###http://cdn.example/fix/sc/huiseliuguang.webp",
                    cacheDir + liuguangFileNames[0]);
            resourceMap.put(
                    liuguangFileNames[1] + "###http://cdn.example/fix/sc/lanseliuguang.webp",
                    cacheDir + liuguangFileNames[1]);
            resourceMap.put(
                    liuguangFileNames[2] + "###http://cdn.example/fix/sc/fenseliuguang.webp",
                    cacheDir + liuguangFileNames[2]);
            resourceMap.put(
                    liuguangFileNames[3] + "###http://cdn.example/fix/sc/chengseliuguang.webp",
                    cacheDir + liuguangFileNames[3]);
            resourceMap.put(
                    liuguangFileNames[4] + "###http://cdn.example/fix/sc/blue_liuguang.webp",
                    cacheDir + liuguangFileNames[4]);
            resourceMap.put(
                    liuguangFileNames[5] + "###http://cdn.example/fix/sc/pink_liuguang.webp",
                    cacheDir + liuguangFileNames[5]);
        }
        {
            resourceMap.put(
                    usercenterFileNames[0] + "###https://cdn.example/fix/sc/bg_huodejiangli@3x_1676257788976.png",
                    cacheDir + usercenterFileNames[0]);
            resourceMap.put(
                    usercenterFileNames[1] + "###https://cdn.example/fix/sc/bg_baoxiang@3x_1676268748407.png",
                    cacheDir + usercenterFileNames[1]);
        }

    }

    /**
     * Clears first, so a file that has since appeared is not downloaded again; e.g. if 3 of the 20
     * files exist, pendingDownloads ends with the other 17.
     */
    public final void collectMissing() {
        if (resourceMap != null && pendingDownloads != null) {
            pendingDownloads.clear();
            for (Map.Entry<String, String> entry : resourceMap.entrySet()) {
                File file = new File(entry.getValue());
                if (!file.exists()) {
                    pendingDownloads.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    // Returns the local path if the file was downloaded, otherwise the remote url
    public String getImagePath(String key) {
        // Linear scan comparing key with the part of each map key before "###". The first match
        // returns the local path if that file exists, otherwise the URL after "###". It returns
        // null when no entry matches. A null key throws inside the try on every entry, so it also
        // yields null.
        String path = null;
        if (resourceMap != null) {
            for (Map.Entry<String, String> entry : resourceMap.entrySet()) {
                try {
                    // The URLs hold no "###", so splitting gives exactly two parts: the local name
                    // at [0] and the whole URL at [1].
                    if (key.equals(entry.getKey().split("###")[0])) {
                        File file = new File(entry.getValue());
                        if (file.exists()) {
                            path = entry.getValue();
                        } else {
                            path = entry.getKey().split("###")[1];
                        }
                        Logger2.logOff("preload", "ResourcePreloadManager===image finded==>>" + path);
                        return path;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return path;
    }

    /**
     * Builds one download entry per pending item from its URL, local path and local name. An item
     * whose key fails to split is skipped, and the rest still go out. All entries are then sent as
     * a single com9 request, with its settings applied before the list is passed and f() is
     * called. With nothing pending, no request is created.
     */
    public final void downloadPending(final com5 downloadListener) {
        if (pendingDownloads != null && pendingDownloads.size() > 0) {
            List<aux> downloadInfos = new ArrayList<>();
            for (Map.Entry<String, String> entry : pendingDownloads.entrySet()) {
                try {
                    aux info = lpt4.d().c(entry.getKey().split("###")[1])
                            .C(entry.getValue()).H(entry.getKey().split("###")[0]);
                    downloadInfos.add(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            com9 request = new com9(downloadListener);

            request.c(100);
            request.d(true);
            request.b(3);
            request.e(true);
            request.a(downloadInfos);
            request.f();
        } else {
            Logger2.logOff("preload", "ResourcePreloadManager===nothing to do===<<<<<<<<<<<<<<");
        }
    }

    /**
     * Runs the whole pipeline on the calling thread up to the point where the download request is
     * handed off.
     */
    public void preload(Context context) {
        init(context);
        prepare();
        collectMissing();

        Logger2.logOff("preload", "ResourcePreloadManager===start downloading===<<<<<<<<<<<<<<");
        downloadPending(new com5() {
            @Override
            public void k(aux downloadInfo) {
            }

            @Override
            public void d(aux downloadInfo, Throwable throwable) {
                // Only this override and b log anything, each with the entry's A() value and URL;
                // the other overrides have empty bodies.
                Logger2.logOff("preload", "ResourcePreloadManager===download error===>>" + downloadInfo.A() + "========" + downloadInfo.getUrl());
            }

            @Override
            public void h(aux downloadInfo, int percent, int speed) {
            }

            @Override
            public void b(aux downloadInfo) {
                Logger2.logOff("preload", "ResourcePreloadManager===download ok===>>" + downloadInfo.A() + "========" + downloadInfo.getUrl());
            }

            @Override
            public void f(aux downloadInfo, int rate, int percent) {
            }

            @Override
            public void g(aux downloadInfo, int percent, int speed) {
            }

        });
    }
}
