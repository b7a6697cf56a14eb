/*
 * Downloads with the parent's URL preparation and response handling but builds its own connection,
 * which can be opened on a recommended alternate network. retryCount goes up on each entry to
 * download and down in retryDownload just before it re-enters, so redirect and 416 retries keep
 * the count of the attempt they belong to. From the second outside call onward, when the task's
 * business type is enabled for multilink and the traffic switch allows it, the network comes from
 * IdleDisconnectManager's result; when the count is exactly 1, the download URL is replaced by the
 * task's id first.
 */
package download2;

import android.content.Context;
import android.net.Network;
import android.text.TextUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.callback8.Callback2;
import download4.OnlineSwitch;
import connection.IdleDisconnectManager;
import device.DeviceUtils;
import app.log3.Logger2;
import download.model.DownloadTask;
import network.RecommendInfo;
import util.DownloadUtils;

/**
 * multilink downloader
 *
 * 多链
 */
public class MultiLinkDownloader<Task extends DownloadTask> extends AbstractDownloader<Task> {

    public static final String MULTI_LINK_TAG = TAG + "_MultiLink";
    /**
     * Starts at -1 so the first download call makes it 0, which keeps multilink off, and the
     * second makes it 1.
     */
    public int retryCount = -1;

    public MultiLinkDownloader(Context context) {
        super(context);
    }

    /**
     * False for any task that is not a FileDownloadObject.
     */
    public final boolean isMultiLinkBiz(Task task) {
        boolean result = false;
        if (task instanceof FileDownloadObject) {
            result = OnlineSwitch.isMultilinkBiz(((FileDownloadObject) task).getBizType());
        }
        Logger2.log(MULTI_LINK_TAG, getLogName(task), " isMultiLinkBiz:", result);
        return result;
    }

    /**
     * Mapping: net type 1 gives 4, net type 2 gives 3, any other net type gives -1, and a null
     * result gives 5; it is only called after isMultiLinkBiz returned true, which requires a
     * FileDownloadObject.
     */
    public final void setRecomType(Task task, RecommendInfo result) {
        int recomType = -1;
        if (task instanceof FileDownloadObject && result != null) {
            int netType = result.getNetType();
            switch (netType) {
                case 1:
                    recomType = 4;
                    break;
                case 2:
                    recomType = 3;
                    break;
            }
        } else {
            recomType = 5;
        }
        ((FileDownloadObject) task).setRecomType(recomType);
        Logger2.log(MULTI_LINK_TAG, getLogName(task), " recomType:" + recomType);
    }

    @Override
    public int download(Task task, long interval, Callback2<Task> callback) {
        //count for retry
        retryCount++;// tip:这里改变的retryCount接着就用到了.
        // prepare
        Logger2.log(MULTI_LINK_TAG, getLogName(task), "download file by multilink***");
        startTime = System.currentTimeMillis();
        this.callbackInterval = interval;
        this.callback = callback;

        //1. prepare url
        URL url = prepareUrl(task);
        if (url == null) return 1001;


        try {
            //use multi-link when biz switch on
            Network recommendNet = null;
            // Needs the business switch, the traffic switch and at least one earlier download call
            // on this instance.
            if (isMultiLinkBiz(task) && OnlineSwitch.isTrafficConditionQualified() && retryCount >= 1) {
                Logger2.verbose(MULTI_LINK_TAG, getLogName(task), " enable multilink,retry time:" + retryCount);
                if (retryCount == 1) {
                    // The task id becomes the URL and goes through prepareUrl again, so it is
                    // normalized like any other URL.
                    task.setDownloadUrl(task.getId());
                    url = prepareUrl(task);
                }

                // A null result leaves recommendNet null, so the default network is used and
                // recomType becomes 5.
                RecommendInfo result = IdleDisconnectManager.getInstance().getResult();
                if (result != null) {
                    recommendNet = result.getNetwork();
                }
                setRecomType(task, result);
            }

            //2. build request
            HttpURLConnection connection = openMultiLinkConnection(task, recommendNet, url);

            //3. fetch response code
            int resultCode = fetchResponseCode(task, connection);

            //4. handle response
            return handleResponseCode(task, connection, resultCode);
        } catch (Exception e) {
            //5. when timeout or failed with connection
            return handleNetworkError(task, e);
        }
    }

    @Override
    public int retryDownload(Task task, long interval, Callback2<Task> callback) {
        // Cancels out the increment the re-entered download makes; for example, a count of 1 drops
        // to 0 here and returns to 1 in download.
        retryCount--;// tip:这里的retryCount是改变过的.
        return download(task, interval, callback);
    }

    @Override
    public void logMessage(String msg) {
        Logger2.log(MULTI_LINK_TAG, "multilink file download:", msg);
    }

    /**
     * Sets the same headers and timeouts as the parent but does not use its HTTPS socket factory
     * branch; a non-null Network opens the connection bound to that network.
     */
    public HttpURLConnection openMultiLinkConnection(Task task, Network recommendNet, URL url) throws Exception {
        File file = new File(task.getDownloadingPath());
        // Used as the Range start, so the request resumes after the bytes already on disk.
        long localLength = file.length();
        HttpURLConnection connection;
        boolean recommendStatus = false;
        if (recommendNet == null) {
            connection = (HttpURLConnection) url.openConnection();
            Logger2.debug(MULTI_LINK_TAG, "cur network open connection...");
        } else {
            recommendStatus = true;
            connection = (HttpURLConnection) recommendNet.openConnection(url);
            Logger2.debug(MULTI_LINK_TAG, "multi network open connection...");
        }

        connection.setRequestMethod("GET");
        connection.addRequestProperty("Connection", "Keep-Alive");
        // 添加头
        String ua = getUserAgent(task);
        if (TextUtils.isEmpty(ua)) {
            connection.setRequestProperty("User-Agent", DeviceUtils.getSystemDescription());
        } else {
            connection.setRequestProperty("User-Agent", ua);
        }
        connection.addRequestProperty("Range", "bytes=" + localLength + "-");
        connection.addRequestProperty("qyid", QyContext.getQiyiId(context));
        connection.addRequestProperty("NetType", DownloadUtils.getNetworkType(context));

        connection.setConnectTimeout(30 * 1000);
        connection.setReadTimeout(30 * 1000);
        // Redirects are not followed, so handleResponseCode counts them and follows them through
        // retryDownload.
        connection.setInstanceFollowRedirects(false);

        // Tells configureConnection whether the connection was opened on the recommended network.
        DownloadUtils.configureConnection(context, connection, recommendStatus);

        return connection;
    }
}
