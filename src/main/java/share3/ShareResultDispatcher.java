package share3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;

import share.channel.AbstractSharePlatform;
import share.channel.ShareFactory;
import sharepopup.SharePopupWindow;

/**
 * Carries out a share in the process of its context (bean.context, an activity): a bean that
 * names its platform goes straight to that platform's channel, any other opens the share panel.
 */
public class ShareResultDispatcher {

    public void dispatch(ShareBean bean) {
        if (bean == null) {
            return;
        }
        Context context = bean.context;
        String platform = bean.getPlatform();
        if (!TextUtils.isEmpty(platform)) {
            AbstractSharePlatform channel = ShareFactory.createChannel(bean, platform);
            if (channel != null) {
                channel.share(context, bean);
            }
        } else if (context instanceof Activity) {
            new SharePopupWindow().show((Activity) context, bean);
        }
    }
}
