/*
 * Converts the share SDK's ShareParams into the app's ShareBean and translates platform names
 * between two naming schemes. toShareBeanPlatform and toSdkPlatform are exact inverses over the
 * same seven platforms, and both map unknown names to "". toShareBean copies the text and image
 * fields, then decides which platform or list of platforms to offer. It also maps the share type
 * string to an integer code and attaches a renamed mini-program bundle when hasMiniApp allows it.
 */
package share2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.CollectionUtils;

import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.share.bean.ShareParams;

import share3.ShareUtils;

public class ShareBeanConverter {

    /**
     * A mini-program share needs three things: a bundle, a WeChat version that ShareUtils accepts,
     * and a non-empty "mini_app_path". Missing any one of them returns false.
     */
    public static boolean hasMiniApp(Context context ,Bundle bundle){
        if(bundle == null)
            return false;
        if(!ShareUtils.isWechatVersionSupported(context))
            return false;
        if(TextUtils.isEmpty(bundle.getString("mini_app_path")))
            return false;
        return true;
    }

    /**
     * Maps SDK names to ShareBean names; for example, "qqzone" becomes "qqsp" and "sina" becomes
     * "xlwb". Null, empty or unrecognized names give "".
     */
    public static String toShareBeanPlatform(String originPlatform) {
        if(TextUtils.isEmpty(originPlatform)){
            return "";
        }
        switch (originPlatform) {
            case "qq":
                return "qq";
            case "qqzone":
                return "qqsp";
            case "sina":
                return "xlwb";
            case "wechat":
                return "wechat";
            case "wechat_pyq":
                return "wechatpyq";
            case "copylink":
                return "link";
            case "paopao":
                return "paopao";
        }

        return "";
    }

    public static ShareBean toShareBean(Context contekst, ShareParams shareParams) {
        ShareBean shareBean = new ShareBean();
        shareBean.setFromShareSdk(true);
        shareBean.setTitle(shareParams.getTitle());
        shareBean.setDes(shareParams.getDescription());
        shareBean.setBitmapUrl(shareParams.getImgUrl());
        shareBean.setUrl(shareParams.getUrl());
        shareBean.setGifImgPath(shareParams.getGifImagPath());
        shareBean.setWbTitle(shareParams.getSinaDes());
        shareBean.setQqTitle(shareParams.getQqTitle());
        shareBean.setQqText(shareParams.getQqDes());
        shareBean.setZoneTitle(shareParams.getQqZoneTitle());
        shareBean.setZoneText(shareParams.getQqZoneDes());
        shareBean.setWxTitle(shareParams.getWeChatTitle());
        shareBean.setWxText(shareParams.getWeChatDes());
        shareBean.setWxFriendTitle(shareParams.getWeChatPYQTitle());
        shareBean.setShowPaopao(shareParams.isShowPaopao());
        shareBean.setCheckWechat(shareParams.isCheckWechat());
        shareBean.setAddWeiboCommonTitle(shareParams.isAddWeiboCommonTitle());
        shareBean.setDialogTitle(shareParams.getDialogTitle());
        shareBean.setDialogSubTitile(shareParams.getDialogSubTitle());
        // Both QQ and QQ Zone images take the logo URL rather than the image URL.
        shareBean.setQqImgUrlOrPath(shareParams.getLogoUrl());
        shareBean.setQqZoneImgUrl(shareParams.getLogoUrl());
        shareBean.setImageDatas(shareParams.getImageDatas());
        String platform = toShareBeanPlatform(shareParams.getPlatfrom());
        shareBean.setWbUrlSuffix(shareParams.getWbUrlSuffix());
        // Platform choice has a fixed priority. A recognized single platform wins. Otherwise the
        // ordered list is converted item by item, and unknown entries become "" in the array.
        // Otherwise a default set is used: paopao alone when paopao is shown, or else the six
        // standard channels.
        if (!TextUtils.isEmpty(platform)) {
            shareBean.setPlatform(platform);
        }else if(!CollectionUtils.isEmpty(shareParams.getOrderPlatfroms())){
            String[] customizedSharedItemList = new String[shareParams.getOrderPlatfroms().size()];
            for(int i = 0; i < customizedSharedItemList.length; i++){
                String item = shareParams.getOrderPlatfroms().get(i);
                customizedSharedItemList[i] = toShareBeanPlatform(item);
            }
            shareBean.setCustomizedSharedItems(customizedSharedItemList);
        }
        else {
            if(shareBean.isShowPaopao())
                shareBean.setCustomizedSharedItems("paopao");
            else
                shareBean.setCustomizedSharedItems("wechat", "wechatpyq", "qq", "qqsp", "xlwb", "link");
        }
        // The share type codes run from 0 to 5 (video, webpage, text, image, gif, mini_app). Any
        // other string leaves the share type untouched. A null type throws a NullPointerException,
        // because Java's string switch does not accept null.
        switch (shareParams.getShareType()) {
            case "video":
                shareBean.setShareType(0);
                break;
            case "webpage":
                shareBean.setShareType(1);
                break;
            case "text":
                shareBean.setShareType(2);
                break;
            case "image":
                shareBean.setShareType(3);
                break;
            case "gif":
                shareBean.setShareType(4);
                // For gif shares the link URL is overwritten with the image URL that was set
                // earlier.
                shareBean.setUrl(shareParams.getImgUrl());
                break;
            case "mini_app":
                shareBean.setShareType(5);
                break;
        }
        if(hasMiniApp(contekst,shareParams.getMiniAppBundle())){
            Bundle sourceBundle = shareParams.getMiniAppBundle();
            Bundle miniBundle = new Bundle();
            // The SDK's keys are renamed to the keys ShareBean expects, for example
            // "mini_app_path" to "miniPath". The integer share type is copied as well; getInt
            // returns 0 when the key is absent.
            miniBundle.putString("miniPath",sourceBundle.getString("mini_app_path"));
            miniBundle.putString("miniUserName",sourceBundle.getString("mini_app_username"));
            miniBundle.putString("mini_app_image",sourceBundle.getString("mini_app_img_url"));
            miniBundle.putInt("miniType",sourceBundle.getInt("mini_app_share_type"));
            shareBean.setMiniAppBundle(miniBundle);
        }
        return shareBean;
    }

    /**
     * Reverse of toShareBeanPlatform; for example, "xlwb" becomes "sina" and "link" becomes
     * "copylink". Null or unknown names give "".
     */
    public static String toSdkPlatform(String qyPlatform){
        if(qyPlatform ==null)
            return "";
        switch (qyPlatform){
            case "qq":
                return "qq";
            case "qqsp":
                return "qqzone";
            case "xlwb":
                return "sina";
            case "wechat":
                return "wechat";
            case "wechatpyq":
                return "wechat_pyq";
            case "link":
                return "copylink";
            case "paopao":
                return "paopao";
            default:
                return "";
        }
    }

}
