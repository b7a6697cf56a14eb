package app.router;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.liveroom3.GiftItem2;

import com.iqiyi.ishow.beans.RetryVideoItem;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.beans.VisitRecord;
import com.iqiyi.ishow.beans.calritec.PublishIntentBase;
import com.iqiyi.ishow.beans.record.RecordIntent;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.core.aroute.intent.OpenNobleIntent;

import java.util.ArrayList;

/**
 * 页面跳转、弹窗及页面信息相关操作
 */
public interface PageRouter {

    /**
     * Only the signature is fixed here, so this and openLink share parameters and no difference
     * between them can be read from it.
     */
    public abstract void openDeepLink(Context context, String uriStr);

    public abstract void openLink(Context context, String uriStr);

    /**
     * Takes no Context, so an implementation must open the page without a caller-supplied one.
     */
    public abstract void openAdPage(String link, String adId, String source);

    public abstract void openWebPage(Context context, String url, String source);

    public abstract void openH5Page(Context context, String url);

    public abstract void openAccountPage(Context context);

    public abstract void openTopicPage(Context context, String topicId, String referer);

    public abstract void openSearch(Context context, String keyword);

    public abstract void openMessageCenter(Context context);

    public abstract void openSettings(Context context);

    public abstract void openRankPage(Context context, String rankType);

    public abstract void openFollowList(Context context);

    public abstract void openRoomList(Context context, String type);

    public abstract void openGameCenter(Context context, String source);

    /**
     * The room id is a long here, while openLiveEnter takes its room id as a String.
     */
    public abstract void openLiveRoomFromFragment(Context mContext, androidx.fragment.app.Fragment fragment, long roomId, int roomSource);

    public abstract void openLiveVideo(Context context, androidx.fragment.app.Fragment fragment, boolean needReportPlay, String vid, String title, String source);

    public abstract void openRechargePage(Context context);

    public abstract void openGiftPanel(Context context);

    public abstract void openLiveEnter(Context context, String anchorId, String userId, String roomId, String anchorName, String anchorCover, String source, boolean startFromMic);

    public abstract void openVisitRecord(Context context, VisitRecord data);

    public abstract void openVideoGrid(Context context, ArrayList<ShortVideoEntity> list, int position, View coverView, int rows, int horizontalSpacing, int verticalSpacing, String title, String source);

    public abstract void openUserProfile(Context context, long userId);

    /**
     * Returns nothing; the outcome reaches the caller only through the success or error callback.
     */
    public abstract void openPublishPage(Context mContext, androidx.fragment.app.Fragment fragment, int requestCode, PublishIntentBase intent, UserLimitUnited userLimit, ResponseCallback<Object> success, ErrorCallback error);

    /**
     * Takes no Context. The user id is a String here but a long in openUserProfile.
     */
    public abstract void openFansCard(String userId, int pos, String source);

    public abstract void openNoblePage(Context context, OpenNobleIntent openNobleIntent);

    public abstract void openUserCenter(Context context, String _pageSource);

    /**
     * The flag b is passed through as it stands; nothing here gives it a meaning.
     */
    public abstract void openShortVideoPlayer(Context context, androidx.fragment.app.Fragment parentFragment, boolean b, String vid, String roomId, String pageSource, boolean muteMode, String flutterRoute);

    /**
     * Takes no Context, like openFansCard, with the same id, position and source parameters.
     */
    public abstract void openAnchorCard(String anchorId, int pos, String source);

    public abstract void openRecordPage(androidx.fragment.app.FragmentActivity dialog, androidx.fragment.app.Fragment fragment, int requestCode, UserLimitUnited userLimit, RecordIntent recordIntent);

    public abstract void openRetryVideoList(ArrayList<RetryVideoItem> list, String roomId, String pageSource, int pos, Context context);

    public abstract void openPublishDraft(androidx.fragment.app.FragmentActivity dialog, String vid, String cover, String title);

    public abstract void openBottomSheet(Context context, String title, FragmentManager childFragmentManager);

    public abstract void openFragmentDialog(Context context, FragmentManager supportFragmentManager);

    public abstract void closeDialog(androidx.fragment.app.FragmentActivity requireDialog);

    public abstract void dismissDialog(androidx.fragment.app.FragmentActivity dialog);

    public abstract void dismissPopupLater(androidx.fragment.app.FragmentActivity dialog);

    public abstract void hidePopup(androidx.fragment.app.FragmentActivity floatGiftDialog);

    public abstract void showPopup(androidx.fragment.app.FragmentActivity floatGiftDialog);

    /**
     * The Context is held weakly, so it may already be collected when the toast is shown, and
     * get() can then return null.
     */
    public abstract void showToastRef(java.lang.ref.WeakReference<Context> contextWeakReference, String s);

    public abstract void showLoadingDialog(androidx.fragment.app.FragmentActivity fragment);

    /**
     * Reads the page state that setCurrentPage writes.
     */
    public abstract String getCurrentPageName();

    public abstract String getCurrentPageId();

    public abstract void setCurrentPage(String pageName);

    public abstract String getReferer();

    public abstract void reportPageView(String page, int source);

    public abstract void openWallet(Context context);

    public abstract void dismissLoadingDialog(androidx.fragment.app.FragmentActivity fragment);

    public abstract void resetNavigation();

    public abstract void openHome(Context context);

    /**
     * Nothing here bounds the index.
     */
    public abstract void openTabAt(Context context, int index);

    public abstract void showShareDialog(Context ctx, GiftItem2 item, FragmentManager supportFragmentManager, boolean hasVideo);

    /**
     * Takes the same parameter types in the same order as showShareDialog.
     */
    public abstract void showShareSheet(Context ctx, GiftItem2 gi, FragmentManager supportFragmentManager, boolean has);

    public abstract boolean isLoginRequired();

    public abstract void showLoginDialog(androidx.fragment.app.FragmentActivity fragment, boolean startFromMic, String loginScene);

    public abstract void showFragmentByTag(String tag, FragmentManager fragmentManager);

    public abstract String getSourceTag();

    public abstract void clearCache();
}
