/*
 * Poster sharing. The channel is offered only when the bean's share bundle has a non-blank
 * post_img value. Sharing merges matching cached poster data into the bean, then passes the bean
 * to SharePosterActivity as a parcelable inside an intent bundle.
 */
package share.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velreren.baselib.utils.StringCodec;
import com.velreren.share.model.SharePosterActivity;

import app.share4.ShareInfo2;
import share3.ShareUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;

/**
 * 海报分享
 */
public class PosterShareChannel extends AbstractSharePlatform {

    @Override
    public boolean canShare(Context context, ShareBean bean) {
        Bundle bundle = bean.getShareBundle();
        if (bundle != null) {
            String url = bundle.getString("post_img");
            if (!ShareUtils.isBlank(url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void doShare(Context context, ShareBean bean) {
        // Non-Activity contexts are ignored: no activity starts and no result is reported.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            Intent intent = new Intent(act, SharePosterActivity.class);
            attachPoster(bean);
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            intent.putExtra("bundle", bundle);
            act.startActivity(intent);
        }
    }

    public final void attachPoster(ShareBean shareBean) {
        // Cached poster data from ShareInfo2 is merged only when ShareUtils confirms it belongs to
        // this request, compared by tvid, rpage, share bundle and request id; otherwise the bean
        // stays as it is.
        if (!ShareUtils.isSameShareRequest(shareBean.getTvid(), shareBean.getRpage(), shareBean.getShareBundle(), shareBean.getShareDataRequestId())) {
            return;
        }
        ShareModuleData.Poster poster = ShareInfo2.getInstance().getShareData().getPoster();
        if (poster == null || poster.getPosterBundle() == null) {
            return;
        }
        Bundle bundle = shareBean.getShareBundle();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // putAll lets poster keys overwrite same-named keys already in the bean's bundle.
        bundle.putAll(poster.getPosterBundle());
        shareBean.setShareBundle(bundle);
        // URL and link text are replaced only by non-empty poster values, so an empty poster field
        // keeps the bean's own value.
        if (!StringCodec.isEmpty(poster.getUrl())) {
            shareBean.setUrl(poster.getUrl());
        }
        if (!StringCodec.isEmpty(poster.getLinkText())) {
            shareBean.setLinkText(poster.getLinkText());
        }
    }
}
