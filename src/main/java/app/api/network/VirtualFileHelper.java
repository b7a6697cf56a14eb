/*
 * Keeps downloadable virtual assets, a module package and per-effect profile rows, in step with
 * the server. fetchVirtualResources fetches a product list on a worker thread, passes its module
 * descriptor to downloadModules, and passes each product to saveProduct. Both paths insert or
 * update database rows by comparing update times. loadStickEffects later reads the profile rows
 * for a sticker effect: if the file exists it posts the cached path through NotificationCenter,
 * otherwise downloadStickerEffect fetches it. The static forceUpdate flag links the two sides, and
 * database writes in this class are serialized on the LiveApplication class lock.
 */
package app.api.network;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.model.Modules;
import com.iqiyi.ishow.model.Product;
import com.iqiyi.ishow.qxpersistent.DataBaseHelper;
import com.iqiyi.ishow.qxpersistent.entity.VirtualModules;
import com.iqiyi.ishow.qxpersistent.entity.VirtualProfiles;
import com.iqiyi.melmetor.LiveApplication;
import com.iqiyi.qixiu.R;
import com.iqiyi.melmetor.model.ProductVirtual;
import com.iqiyi.melmetor.model.StickModel;
import com.iqiyi.qixiu.ui.gift.virtual_gift.DownLoadVirtualFile;

import app.account2.ServiceConfig;
import app.beauty2.StickerDownloader;
import app.function.ThrowingConsumer;
import app.log10.Logger2;
import app.net2.ApiHolder;
import app.notice.QosLogReporter;
import app.notify.NotificationCenter;
import app.notify.ThreadPools;
import xj0.aux;
import outcome.ApiResponse;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class VirtualFileHelper {

    /**
     * upsertVirtualProfile sets this to true, and this class never resets it. After any newer
     * profile arrives, every later loadStickEffects call in the process downloads again, even when
     * a file exists.
     */
    public static boolean forceUpdate = false;

    /**
     * Depth-first: children are deleted before their directory, because File.delete does not
     * remove a non-empty directory.
     */
    public static void deleteRecursively(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                for (File file : f.listFiles()) {
                    deleteRecursively(file);
                }
            }
            f.delete();
        }
    }

    /**
     * The local name is the last segment of the URL's path. For example, a URL ending in
     * /a/b/sticker_1.zip gives sticker_1.zip under the app's external files directory. On success,
     * any old file or directory at that path is removed, the path is recorded on the model, and
     * the body goes to StickerDownloader. A malformed URL is only logged and nothing is requested.
     */
    public static void downloadStickerEffect(final StickModel model) {
        try {
            URL url = new URL(model.url);
            File file = new File(url.getFile());
            String fileName = file.getName();

            final File appFilePath = new File(ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/", fileName);
            QosLogReporter.reportFileDownTimes("filedownload", 2, "1", "100");
            ApiHolder.getInstance().getService(QXApi.class)
                    .downloadStickerZip(model.url)
                    .subscribeOn(aux.getTertiary())
                    .observeOn(aux.getSecondary())
                    .subscribe(new ThrowingConsumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            deleteRecursively(appFilePath);
                            model.effectPath = appFilePath.getAbsolutePath();
                            StickerDownloader.getInstance().saveSticker(model, responseBody);
                        }
                    }, new ThrowingConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // 下载失败时忽略
                        }
                    });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    /**
     * The target directory is the part of the URL's file name before the first dot, so pack.v2.zip
     * gives pack under the internal files directory. With an existing row newer on the server, the
     * module is downloaded and that row updated. With an existing row not older, it is downloaded
     * only if the directory is missing, then the row updated. With no row, it is downloaded and a
     * row inserted with _id 0.
     */
    public static void downloadModules(final Context context, final Modules am, final boolean isClean) {
        if (am == null) {
            return;
        }
        try {
            URL url = new URL(am.getModuleKey());
            File file = new File(url.getFile());
            String fileName = file.getName();
            String names[] = fileName.split("\\.");

            File appFilePath = new File(context.getFilesDir().toString() + '/' + names[0]);

            // Rows are looked up by localDir, which fetchVirtualResources sets to "1", the same
            // value toVirtualModules uses as the default module id.
            final List<VirtualModules> modulesList = DataBaseHelper.Companion.getInstance(context).getModulesDao().getVirtualModulesById(am.getLocalDir());

            if (modulesList != null && modulesList.size() > 0) {
                if (modulesList.get(0) != null &&
                        (Long.valueOf(modulesList.get(0).getUpdateTime()) < Long.valueOf(am.getUpdateTime()))) {
                    QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "100");
                    DownLoadVirtualFile.downLoadVirtualFile(am.getModuleVersion(), am.getModuleKey(), context.getFilesDir().toString(), isClean, new DownLoadVirtualFile.DownLoadSuccessCallBack() {
                        @Override
                        public void onSuccess() {
                            synchronized (LiveApplication.class) {
                                QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "101");
                                // Runs when the download callback fires. Reusing the stored row's
                                // _id makes this an update of that row rather than a new one.
                                DataBaseHelper.Companion.getInstance(context).getModulesDao().update(toVirtualModules(am, modulesList.get(0).get_id()));
                            }
                        }
                    });
                } else {
                    if (!appFilePath.exists()) {
                        QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "100");
                        DownLoadVirtualFile.downLoadVirtualFile(am.getModuleVersion(), am.getModuleKey(), context.getFilesDir().toString(), isClean, new DownLoadVirtualFile.DownLoadSuccessCallBack() {
                            @Override
                            public void onSuccess() {
                                synchronized (LiveApplication.class) {
                                    QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "101");
                                    DataBaseHelper.Companion.getInstance(context).getModulesDao().update(toVirtualModules(am, modulesList.get(0).get_id()));
                                }
                            }
                        });
                    }
                }
            } else {
                QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "100");
                DownLoadVirtualFile.downLoadVirtualFile(am.getModuleVersion(), am.getModuleKey(), context.getFilesDir().toString(), isClean, new DownLoadVirtualFile.DownLoadSuccessCallBack() {
                    @Override
                    public void onSuccess() {
                        synchronized (LiveApplication.class) {
                            QosLogReporter.reportFileDownTimes("filedownload", 1, "1", "101");
                            DataBaseHelper.Companion.getInstance(context).getModulesDao().insertVirtualModules(toVirtualModules(am, 0));
                        }
                    }
                });
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The server wins only when strictly newer. For example, stored "100" against a product time
     * of 120 updates the row and sets forceUpdate; stored "120" against 120 leaves it unchanged.
     * With no row, one is inserted with _id 0, so toVirtualProfiles leaves the id unset.
     */
    public static void upsertVirtualProfile(Context context, Product product) {
        if (product == null) {
            return;
        }

        DataBaseHelper.Companion companion = DataBaseHelper.Companion;
        final List<VirtualProfiles> virtualProfilesList = companion.getInstance(context).getVirtualDao().getVirtualProfilesById(product.getVirtualId());

        if (virtualProfilesList != null && virtualProfilesList.size() > 0) {
            if (virtualProfilesList.get(0) != null &&
                    (Long.valueOf(virtualProfilesList.get(0).getUpdateTime()) < Long.valueOf(product.getUpdateTime()))) {
                forceUpdate = true;
                synchronized (LiveApplication.class) {
                    companion.getInstance(context).getVirtualDao().update(toVirtualProfiles(product, virtualProfilesList.get(0).get_id()));
                }
            }
        } else {
            synchronized (LiveApplication.class) {
                companion.getInstance(context).getVirtualDao().insertVirtualProfiles(toVirtualProfiles(product, 0));
            }

        }
    }

    public static void fetchVirtualResources(final Context context, final boolean isClean) {

        if (context == null) {
            return;
        }

        // Only a weak reference crosses into the background task, so the pending request does not
        // keep the caller's context reachable. If the context is collected before the response,
        // nothing is saved.
        final WeakReference<Context> contextWeakReference = new WeakReference<>(context);

        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // ApiManager.init must have run first; otherwise this throws inside the
                    // catch-all below and nothing is fetched. call.execute then blocks this worker
                    // thread until the response arrives.
                    Call<ApiResponse<ProductVirtual>> call = ApiManager.getInstance().getApi(com.iqiyi.melmetor.api.QXApi.class).productVirtual("0.8.15");

                    if (call == null) {
                        return;
                    }
                    Response<ApiResponse<ProductVirtual>> response = call.execute();

                    if (response.isSuccessful()) {
                        ApiResponse<ProductVirtual> apiResponse = response.body();

                        if (apiResponse.isSuccess()) {
                            final Context context = contextWeakReference.get();

                            if (context == null) {
                                return;
                            }

                            ProductVirtual productVirtual = apiResponse.getData();

                            Modules am = productVirtual.models;

                            if (am != null) {
                                // "1" is the key downloadModules looks rows up by. If the module
                                // URL is malformed, localPath stays unchanged, and downloadModules
                                // meets the same URL error and returns without downloading.
                                am.setLocalDir("1");
                                try {
                                    URL url = new URL(am.getModuleKey());
                                    File file = new File(url.getFile());

                                    String fileName = file.getName();

                                    am.setLocalPath(fileName);
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                }
                                downloadModules(context, am, isClean);
                            }

                            Map<String, Product> products = productVirtual.products;

                            if (products == null) {
                                return;
                            }

                            if (products != null && products.size() > 0) {
                                Map<String, Product> pMap = products;
                                // Map keys are the virtual ids; each is copied onto its product so
                                // upsertVirtualProfile can find that product's row. A null product
                                // skips setVirtualId and then fails on getVirtualUrl. The inner
                                // catch skips only that entry, and the loop continues.
                                for (Map.Entry<String, Product> entry : pMap.entrySet()) {
                                    String viutalId = entry.getKey();
                                    Product product = entry.getValue();

                                    if (product != null) {
                                        product.setVirtualId(viutalId);
                                    }

                                    try {

                                        URL url = new URL(product.getVirtualUrl());
                                        File file = new File(url.getFile());
                                        String fileName = file.getName();

                                        product.setFileName(fileName);
                                        Logger2.logOff("PLQ", "viutalid =" + viutalId + " fileName = " + fileName);
                                        saveProduct(context, product);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each profile row for effectId is handled on the same model object, so its url and effectPath
     * end up holding the values of the last row processed. Cached files are announced right away,
     * while downloads finish asynchronously.
     */
    public static void loadStickEffects(Context context, final StickModel model) {
        if (context == null || model == null || TextUtils.isEmpty(model.effectId)) {
            return;
        }

        List<VirtualProfiles> virtualProfilesList = DataBaseHelper.Companion.getInstance(context).getVirtualDao().getVirtualProfilesById(model.effectId);

        if (virtualProfilesList != null && virtualProfilesList.size() > 0) {

            for (VirtualProfiles virtualProfiles : virtualProfilesList) {
                String fileName = virtualProfiles.getFileName();
                String url = virtualProfiles.getVirtualUrl();

                // Built the same way as in downloadStickerEffect, external files directory plus
                // file name. fetchVirtualResources stores the name from the same URL, so a
                // completed download is found here.
                File appFilePath = new File(ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/", fileName);
                Logger2.logOff("PLQ", "names = " + fileName + " file = " + appFilePath.getAbsolutePath() + "file.exists() = " + appFilePath.exists() + " isUpdate = " + forceUpdate);
                if (appFilePath.exists() && !forceUpdate) {
                    Logger2.logOff("PLQ", "not update");
                    model.effectPath = appFilePath.getAbsolutePath();
                    NotificationCenter.getInstance().notifyObservers(R.id.EVENT_DOWNLOAD_VIRTUAL_FILE, model);

                    continue;
                }

                Logger2.logOff("PLQ", " update or download");
                model.url = url;
                downloadStickerEffect(model);
            }
        }

    }

    /**
     * With an _id of 0, the entity's default id is kept, so the row can be inserted as new; a
     * nonzero _id makes it update the matching stored row. A null localDir becomes module id "1".
     * The update time is copied only when positive, as a decimal string, so 1700 becomes "1700".
     * The module version is stored in the md5 field, and null values are left unset.
     */
    public static VirtualModules toVirtualModules(Modules modules, long _id) {

        VirtualModules virtualModules = new VirtualModules();

        if (_id != 0) {
            virtualModules.set_id(_id);
        }

        if (modules.getLocalDir() != null) {
            virtualModules.setModuleId(modules.getLocalDir());
        } else {
            virtualModules.setModuleId("1");
        }

        if (modules.getUpdateTime() > 0) {
            virtualModules.setUpdateTime(String.valueOf(modules.getUpdateTime()));
        }

        if (modules.getModuleKey() != null) {
            virtualModules.setModuleUrl(modules.getModuleKey());
        }

        if (modules.getLocalPath() != null) {
            virtualModules.setFileName(modules.getLocalPath());
        }

        if (modules.getModuleVersion() != null) {
            virtualModules.setMd5(modules.getModuleVersion());
        }

        if (modules.getFilesCount() != null) {
            virtualModules.setFilesCount(modules.getFilesCount());
        }

        return virtualModules;
    }

    /**
     * Follows the same rules as toVirtualModules: _id 0 means a new row, the update time is copied
     * only when positive as a decimal string, and null fields stay unset.
     */
    public static VirtualProfiles toVirtualProfiles(Product product, long _id) {

        VirtualProfiles virtualProfiles = new VirtualProfiles();

        if (_id != 0) {
            virtualProfiles.set_id(_id);
        }

        if (product.getVirtualId() != null) {
            virtualProfiles.setVirtualId(product.getVirtualId());
        }

        if (product.getUpdateTime() > 0) {
            virtualProfiles.setUpdateTime(String.valueOf(product.getUpdateTime()));
        }

        if (product.getVirtualUrl() != null) {
            virtualProfiles.setVirtualUrl(product.getVirtualUrl());
        }

        if (product.getFileName() != null) {
            virtualProfiles.setFileName(product.getFileName());
        }

        return virtualProfiles;
    }

    /**
     * Called once per product from fetchVirtualResources; it passes the product straight to
     * upsertVirtualProfile.
     */
    public static void saveProduct(Context context, Product product) {
        upsertVirtualProfile(context, product);
    }
}
