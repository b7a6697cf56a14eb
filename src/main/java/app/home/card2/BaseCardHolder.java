/*
 * Common base for home-feed card holders. It stores the card and item listeners the adapter sets,
 * sizes cards from screen width, clips views to rounded outlines, and builds click listeners that
 * route actions, open user pages, play short videos and follow users. Click listeners read
 * getAdapterPosition when the click happens, so callbacks and reports use the current position.
 * createRouteCallback runs after a route: for action type "60003" it may relaunch through a deep
 * link, and when the current room's recommendAnchorFlag is 3 it broadcasts whether the click moves
 * to a different room.
 */
package app.home.card2;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Outline;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.QXRouteUtils;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.utils.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import exposure.ItemActionListener;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.feed4.HomeBlockReporter;
import app.follow2.FollowRequests;
import ui.list.ListViewHolder;
import app.home.card2.callback.CardClickListener;
import app.log3.Logger2;
import app.notify.NotificationCenter;

public abstract class BaseCardHolder<T> extends ListViewHolder<T> {

    public static final String TAG = "aux" ;
    /**
     * Optional. Every use checks it for null first.
     */
    public CardClickListener cardListener;
    public ItemActionListener itemListener;

    public BaseCardHolder(ViewGroup parent, int  layoutResId) {
        super(parent, layoutResId);
    }

    public T getItem() {
        return item;
    }

    public void setItemListener(ItemActionListener listener) {
        this.itemListener = listener;
    }

    public void setCardListener(CardClickListener cardListener) {
        this.cardListener = cardListener;
    }

    public void setCardSizeByType(int cardType) {
        setCardSize(cardType, 0, 0);
    }

    /**
     * An explicit size wins only when both values are positive. Otherwise the height comes from
     * screen width and card type, with width -1 (MATCH_PARENT). Example: 1080 px screen at density
     * 3 gives pad25dp 75 and singleG2Width (1080 - 75) / 2 = 502. Then type 1 gives 669, type 11
     * gives 502, type 12 gives 430, and type 2 gives 1080 - 60 = 1020.
     */
    public void setCardSize(int cardType, int wTarget, int hTarget) {
        if (wTarget > 0 && hTarget > 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(wTarget, hTarget));
            return;
        }
        int wReceived = DensityUtils.getScreenWidth(itemView.getContext());
        int pad20dp = DensityUtils.dpToPx(itemView.getContext(), 20f);
        int pad25dp = DensityUtils.dpToPx(itemView.getContext(), 25f);
        int singleG2Width = (wReceived - pad25dp) / 2;
        int hTmp = 0;
        if (cardType == 2) {
            hTmp = wReceived - pad20dp;
        } else if (cardType == 1) {
            hTmp = (int) (singleG2Width / 3f * 4f);
        } else if (cardType == 11) {
            hTmp = singleG2Width;
        } else if (cardType == 12) {
            hTmp = (int)(singleG2Width / 7f * 6f);
        } else {
            // Any other type leaves the existing layout params unchanged.
            return;
        }
        // Replaces the params with plain ViewGroup.LayoutParams, so any margins in the old params
        // are lost.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, hTmp));
    }


    public void applyDefaultRoundCorners(){
        applyDefaultRoundCorners(itemView);
    }

    public void applyDefaultRoundCorners(View view){
        applyRoundCorners(view,DensityUtils.dpToPx(view.getContext(),8f));
    }
    /**
     * Computes the outline from the view's current width and height each time it is requested, so
     * the corners follow resizes. setClipToOutline clips the content to that outline. A null view
     * is ignored.
     */
    public void applyRoundCorners(View view, int radius) {
        if (null != view) {
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            view.setClipToOutline(true);
        }
    }
    public View.OnClickListener createAnchorClickListener(final String uid) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isBlank(uid)){
                    return;
                }
                ServiceConfig.getInstance().getNavigator().openUserPage(itemView.getContext(),uid);
            }
        };
    }


    public View.OnClickListener createVideoClickListener(final String qipuId, final int videoIndex) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Captured at click time, so the callback and the report use the tile's
                    // current adapter position.
                    int cardPos = getAdapterPosition();
                    if (cardListener != null) {
                        cardListener.onVideoClick(cardPos, videoIndex);
                    }
                    // Order: notify the listener, open the short-video player, try the deep link,
                    // then report. Any exception ends the handler, and the steps after it do not
                    // run.
                    ShortVideoIntent shortVideoIntent = new ShortVideoIntent(10010);
                    QXRoute.toShortVideoPlayerActivity(itemView.getContext(), shortVideoIntent, 0);
                    openVideoDeepLink(qipuId);
                    if (getItem() instanceof HomeGroupItem) {
                        HomeBlockReporter.reportVideoItemClick((HomeGroupItem) getItem(), videoIndex, cardPos);
                    }
                } catch (Exception e) {

                }
            }
        };
    }


    public void openVideoDeepLink(String qipuId) {
        String videoId = qipuId;
        // Runs only for a non-blank id in a debug build, when redirects are not disabled for the
        // user.
        if (!StringUtils.isBlank(videoId) && RuntimeUtils.getDebugBuild() && ServiceConfig.getInstance().getUserState().isRedirectDisabled() == false) {
            Context mContext = itemView.getContext();
            String router = "liveapp://app.example/page/0?from=live_center&actionType=" + "60076" + "&video_id=" + videoId;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(router));
            List<ResolveInfo> activities = mContext.getPackageManager().queryIntentActivities(
                    intent, PackageManager.GET_RESOLVED_FILTER);
            // NEW_TASK lets the start work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Starts the intent only if some activity resolves it, which avoids
            // ActivityNotFoundException.
            if (activities.size() > 0) {
                mContext.startActivity(intent);
            }
        }
    }


    public View.OnClickListener createCardClickListener(final String jump) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (StringUtils.isBlank(jump)) {
                        return;
                    }
                    // Captured before routing, so the listener gets the position the card had when
                    // clicked.
                    int cardPos = getAdapterPosition();
                    ActionRouter.getInstance().handleAction(v.getContext(), jump, createRouteCallback());
                    if (cardListener != null) {
                        cardListener.onCardClick(cardPos);
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    public ActionRouter.ActionCallback createRouteCallback() {
        return new ActionRouter.ActionCallback() {
            @Override
            public boolean beforeRoute() {
                return false;
            }

            @Override
            public boolean afterRoute(RouteParam routeParam) {
                Context context =itemView.getContext();
                String actionType = routeParam.getJump().getActionType();
                // Only for action type "60003": the route's JSON intent is turned into query
                // parameters on the deep link, and the link is opened only if an activity resolves
                // it.
                if(StringUtils.equalsNullable(routeParam.getJump().getActionType(),"60003")){
                    if (RuntimeUtils.getDebugBuild() && ServiceConfig.getInstance().getUserState().isRedirectDisabled() == false) {
                        String router = "liveapp://app.example/page/0?from=live_center&actionType=" +
                                actionType + "&" + StringUtils.nullToEmpty(QXRouteUtils.jsonStr2UriQueryParams(routeParam.getJsonIntent()));
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(router));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        List<ResolveInfo> activities = context.getPackageManager().queryIntentActivities(
                                intent, PackageManager.GET_RESOLVED_FILTER);
                        if (activities.size() > 0) {
                            context.startActivity(intent);
                        }
                    }
                }
                //判断是否是切换房间
                LiveRoomInfoItem detailRoomInfoItem = LiveRoomState.getInstance().getRoomItem();
                // Only for a current room whose recommendAnchorFlag is 3. Old room "100" with
                // {"room_id":"100"} gives false. {"room_id":"200"} gives true. No JSON intent
                // leaves newRoomId null, which gives true, as does an empty old id.
                if(detailRoomInfoItem!=null&&detailRoomInfoItem.roomExtraInfo!=null&&detailRoomInfoItem.roomExtraInfo.recommendAnchorFlag==3){
                    String oldRoomId = detailRoomInfoItem.getRoomInfo()==null?null:detailRoomInfoItem.getRoomInfo().getRoomId();
                    String newRoomId = null;
                    if (!TextUtils.isEmpty(routeParam.getJsonIntent())) {

                        try {
                            // optString gives "" when the key is missing. A parse failure leaves
                            // newRoomId null.
                            newRoomId = (new JSONObject(routeParam.getJsonIntent())).optString("room_id", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    boolean beSwitchNewRoom = TextUtils.isEmpty(oldRoomId) || !TextUtils.equals(oldRoomId, newRoomId);
                    Logger2.logOff(TAG, "##getOnCardClickAction.afterParse##"+"oldRoomId=" + oldRoomId+",newRoomId="+newRoomId+",beSwitchNewRoom="+beSwitchNewRoom);

                    // Broadcasts whether the click switches rooms, as event 2243.
                    NotificationCenter.getInstance().dispatch(2243, beSwitchNewRoom);
                }
                // Returns false on every path.
                return false;
            }
        };
    }

    public View.OnClickListener createFollowClickListener(final String userId) {
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user gets the login page, and no follow is sent. A blank userId is
                // then ignored. The request result is not observed, and no view changes here.
                if (!ServiceConfig.getInstance().getUserState().isLogin()) {
                    ServiceConfig.getInstance().getNavigator().openLogin(itemView.getContext());
                    return;
                }
                if (StringUtils.isBlank(userId)) {
                    return;
                }
                FollowRequests.followUserSimple(userId, 0, null, null);
                if(getItem() instanceof HomeGroupItem){
                    HomeBlockReporter.reportCardClick(((HomeGroupItem) getItem()));
                }
            }
        };
        return listener;
    }

}
