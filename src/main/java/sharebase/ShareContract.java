package sharebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.share.SharePanelActivity;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.video.module.icommunication.Callback;

import java.util.UUID;

import app.share4.ShareInfo2;
import share2.ShareResultTransfer;
import share3.ShareResultDispatcher;

/**
 * The share module as the module bus hands it out ("share"; app.share6.ShareCommunication).
 */
public interface ShareContract {

    /**
     * Shares bean from its context: in-process for an activity (the bean's platform, or the share
     * panel), else through SharePanelActivity. The result goes to callback.
     */
    default void share(ShareBean bean, Callback<String> callback) {
        ShareResultTransfer transfer = ShareResultTransfer.getInstance();
        transfer.setShareBean(bean);
        transfer.setResultCallback(callback);
        Context context = bean.context;
        if (context instanceof Activity) {
            new ShareResultDispatcher().dispatch(bean);
        } else if (context != null) {
            Intent intent = new Intent(context, SharePanelActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            intent.putExtra("bundle", bundle);
            context.startActivity(intent);
        }
    }

    /**
     * Starts a share-data request for the video tvid shown at rpage and block: it becomes the
     * current share data (ShareInfo2) under a new id, which the caller puts on its bean
     * (setShareDataRequestId) so that the share channels match the bean with this request. The
     * platforms' data is filled in once it arrives; until then the bean's own content is shared.
     */
    default String requestShareDataId(String tvid, int shareType, String rpage, String block,
            String extraParams, Bundle extraParamBundle) {
        String requestId = UUID.randomUUID().toString();
        ShareModuleData data = new ShareModuleData();
        data.setRequestId(requestId);
        data.setId(tvid);
        data.setRpage(rpage);
        data.setBlock(block);
        data.setExtraParams(extraParams);
        data.setExtraParamBundle(extraParamBundle);
        data.setInitTime(System.currentTimeMillis());
        ShareInfo2.getInstance().shareData = data;
        return requestId;
    }
}
