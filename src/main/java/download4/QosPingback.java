/*
 * Builds and sends the QoS pingback for a download. sendQos drops null objects and any biz type
 * that isValidBizType rejects. buildQosParams collects the common fields plus status-specific
 * error fields, and the map is sent with a fixed page, type and duration. For plugin biz types the
 * loginfo field carries a JSON array of the redirect chain, and for error code 10000 the error
 * text is replaced by the free space of each storage item.
 */
package download4;

import com.velreren.baselib.utils.StringCodec;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

import app.log3.Logger2;
import download.model.FollowUpBean;
import storage.StorageItem;
import storage.StorageUtils;

public class QosPingback {


    /**
     * Returns "" rather than "[]" when there is nothing to report: a null object, a biz type below
     * 1000, or a null or empty follow-up list. Otherwise it returns a JSON array string, which may
     * be partial if an entry fails.
     */
    public static String buildIpListJson(FileDownloadObject downloadObject) {
        JSONArray jsonArray = new JSONArray();
        try {
            if (downloadObject == null) {
                return "";
            }
            if (downloadObject.getDownloadConfig().bizType < 1000) {
                return "";
            }
            List<FollowUpBean> objectFollowUpList = downloadObject.getFollowUpList();
            if (objectFollowUpList == null) {
                return "";
            }
            // The loop walks a snapshot, so entries added to the object's own list during the loop
            // are not seen.
            List<FollowUpBean> list = new ArrayList<>(objectFollowUpList);
            if (list.isEmpty()) {
                return "";
            }
            try {
                int order = 0;
                // order counts positions, null entries included, and is separate from the redirect
                // order written into each entry. The first two positions keep the full URL, and
                // from the third on only the host is kept. For example, in [a, null, c] entry c is
                // shortened because it sits at position 3.
                for (FollowUpBean followUpBean : list) {
                    order++;
                    if (followUpBean == null) {
                        continue;
                    }
                    JSONObject object = new JSONObject();
                    object.put("order", followUpBean.getRedirectOrder());
                    String url;
                    if (order > 2) {
                        // fetch host
                        url = StringCodec.getHost(followUpBean.getUrl());
                    } else {
                        url = followUpBean.getUrl();
                    }
                    object.put("ip", followUpBean.getServerIP());
                    object.put("time", followUpBean.getTimestamp());
                    object.put("url", url);
                    jsonArray.put(object);
                }
            } catch (JSONException e) {
                // A JSON or concurrent-modification failure stops the loop but keeps the entries
                // already added.
                e.printStackTrace();
            } catch (ConcurrentModificationException cme) {
                cme.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Error code "10000" is reported as the available size of each storage item, such as
     * "AvailableSize:1024#AvailableSize:0#", or as "sdcard items is null" when the list is absent.
     * A failure while building this reports the exception message instead. Other codes use the
     * object's own error info, and a null object gives "".
     */
    public static String getErrorInfo(FileDownloadObject downloadObject) {
        String errorInfo = "";
        if (downloadObject != null) {
            String errorCode = downloadObject.getErrorCode();
            if ("10000".equals(errorCode)) {
                StringBuilder sb = new StringBuilder();
                try {
                    if (StorageUtils.storageItems != null) {
                        // A copy of the shared storage list is walked rather than the list itself.
                        Iterator<?> iterator = new ArrayList<>(StorageUtils.storageItems).iterator();
                        while (iterator.hasNext()) {
                            StorageItem item = (StorageItem) iterator.next();
                            sb.append("AvailableSize:" + item.getAvailableSize() + "#");
                        }
                    } else {
                        sb.append("sdcard items is null");
                    }
                    errorInfo = sb.toString();
                } catch (Exception e) {
                    errorInfo = e.getMessage();
                }
            } else {
                errorInfo = downloadObject.getErrorInfo();
            }
        }
        return errorInfo;
    }

    /**
     * downloadObject must be non-null; sendQos checks this before calling. Status 3 adds the error
     * code, the storage-aware text from getErrorInfo, and the download URL's host as rdip. Status
     * 6 adds the code and the raw error info. Other statuses send only the common fields, and pkg
     * is set only when an app context exists.
     */
    public static HashMap<String, String> buildQosParams(int status, FileDownloadObject downloadObject) {
        HashMap<String, String> params = new HashMap<>();
        int bizType = downloadObject.getDownloadConfig().bizType;
        params.put("fid", downloadObject.getId());
        params.put("fname", downloadObject.getFileName());
        params.put("fsz", String.valueOf(downloadObject.getFileSzie()));
        params.put("biz", String.valueOf(bizType));
        params.put("dlt", String.valueOf(downloadObject.getDownWay()));
        params.put("stat", String.valueOf(status));
        params.put("loginfo", buildIpListJson(downloadObject));
        params.put("rdnum", String.valueOf(downloadObject.getRedirectNum()));
        params.put("rdtm", String.valueOf(downloadObject.getRedirectTime()));
        params.put("ismn", downloadObject.isMobileNet() ? "1" : "0");
        params.put("avgsp", String.valueOf(downloadObject.getAverageSpeed()));
        params.put("ishd", downloadObject.isHd() ? "1" : "0");
        params.put("rctp", String.valueOf(downloadObject.getRecordType()));
        params.put("patch", downloadObject.isPatch() ? "1" : "0");
        params.put("sdkv", "1.0");
        params.put("p1", "2_22_222");
        if (QyContext.getAppContext() != null) {
            params.put("pkg", QyContext.getAppContext().getPackageName());
            Logger2.d("FileDownloadQosPingback", "sdkv:", "1.0", " pkg:", QyContext.getAppContext().getPackageName());
        }
        switch (status) {
            case 3: {
                String reason = getErrorInfo(downloadObject);
                params.put("ec", downloadObject.errorCode);
                params.put("errinfo", reason);
                params.put("rdip", StringCodec.getHost(downloadObject.getDownloadUrl()));
                break;
            }
            case 6: {
                params.put("ec", downloadObject.errorCode);
                params.put("errinfo", downloadObject.getErrorInfo());
                break;
            }
        }
        return params;
    }

    /**
     * Null objects and any biz type that isValidBizType rejects are dropped without sending. This
     * covers blacklisted types like 10 and plugin types such as 1500, which fall outside the
     * accepted ranges.
     */
    public static void sendQos(int status, FileDownloadObject downloadObject) {
        if (downloadObject == null) {
            return;
        }
        int bizType = downloadObject.getDownloadConfig().bizType;
        //illegal biz type
        if (!DownloadDiagnostics.isValidBizType(bizType)) {
            return;
        }
        HashMap<String, String> params = buildQosParams(status, downloadObject);
        if (params == null) {
            return;
        }
        pingback3.QosPingback.obtain()
                .setPage("11")
                .setType("univdl")
                .putParams(params)
                .setDuration(30 * 1000L)
                .send();
    }
}
