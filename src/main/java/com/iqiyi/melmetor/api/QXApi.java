/*
 * Declares the Retrofit service for the main backend: login and profile, stream setup and stop,
 * one-to-one calls, co-host (mcu) link-mic, rankings, search, configs and matching. Each method
 * maps to one POST whose path is resolved against the base URL of the Retrofit instance that
 * builds this interface. Methods return either a Call, which is executed or enqueued once, or an
 * lpt2, which needs a matching call adapter registered on that Retrofit instance. Payloads come
 * wrapped in ApiResponse, left raw where the endpoint yields no typed data.
 */
package com.iqiyi.melmetor.api;

import cj0.lpt2;

import com.google.gson.JsonElement;
import com.iqiyi.ishow.beans.LiveRecent;
import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.SearchAnchorData;
import com.iqiyi.ishow.beans.ShareGoTo;
import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.beans.income.AnchorLiveIncome;
import com.iqiyi.melmetor.model.AnchorRecommendImageInfo;
import com.iqiyi.melmetor.model.AppResourceConfig;
import com.iqiyi.melmetor.model.BeautyParamInfo;
import com.iqiyi.melmetor.model.DakaRankData;
import com.iqiyi.melmetor.model.EffectSound;
import com.iqiyi.melmetor.model.GlobalConfig;
import com.iqiyi.melmetor.model.HotplayTimes;
import com.iqiyi.melmetor.model.LiveCatetory;
import com.iqiyi.melmetor.model.LiveInitInfo;
import com.iqiyi.melmetor.model.LiveNoticeData;
import com.iqiyi.melmetor.model.LiveRoomRankData;
import com.iqiyi.melmetor.model.LiveShowStoppedData;
import com.iqiyi.melmetor.model.NoticeInfo;
import com.iqiyi.melmetor.model.PkConfig;
import com.iqiyi.melmetor.model.ProductVirtual;
import com.iqiyi.melmetor.model.MelmetorLoginUser;
import com.iqiyi.melmetor.model.RoomAdminList;
import com.iqiyi.melmetor.model.RoomBanUserList;
import com.iqiyi.melmetor.model.SearchAnchorBean;
import com.iqiyi.melmetor.model.SmallVideoFeedData;
import com.iqiyi.melmetor.model.StartLiveData;
import com.iqiyi.melmetor.model.UserCenterMsgStatus;
import com.iqiyi.melmetor.model.ZongHengJumpAction;
import com.iqiyi.melmetor.voip.model.CallDetailInfo;
import com.iqiyi.melmetor.voip.model.CallProcessInfo;
import com.iqiyi.melmetor.voip.model.PriceTips;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;

import match.chat.MatchQueueInfo;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface QXApi {
    /**
     * Retrofit leaves out any field whose value is null, so a null auth cookie produces a body
     * without that field rather than the text null.
     */
    @FormUrlEncoded
    @POST("/v2/user/has_new_msg.json")
    public Call<ApiResponse<UserCenterMsgStatus>> requestMsgStatus(@Field("authcookie") String authcookie);

    /**
     * start_stream is an int and goes out as its decimal text. The LiveInitInfo type returned here
     * also defines MCUInfo, which createStream and mcuInit return.
     */
    @FormUrlEncoded
    @POST("/v3/stream/live_init.json")
    public lpt2<ApiResponse<LiveInitInfo>> liveInit(@Field("authcookie") String authcookie
            , @Field("start_stream") int start_stream);

    /**
     * Ten form fields are sent in this fixed order, and all but live_mode are strings, so swapped
     * string arguments still compile. The wire names in the annotations, not the Java names such
     * as roomId or livemode, are what the server receives.
     */
    @FormUrlEncoded
    @POST("/v2/stream/start_play.json")
    public lpt2<ApiResponse<StartLiveData>> startLive(@Field("room_id") String roomId
            , @Field("live_id") String live_id
            , @Field("live_title") String live_title
            , @Field("show_location") String show_location

            , @Field("qxlct") String qxlct
            , @Field("cate_id") String cate_id
            , @Field("live_mode") int livemode
            , @Field("advanced_beauty") String advanced_beauty
            , @Field("notify_fans") String notify_fans

            , @Field("first_live_cate_id") String first_live_cate_id
    );


    /**
     * A single int category id is sent under the first_cate_ids field, and the reply is parsed
     * into LiveCatetory.
     */
    @FormUrlEncoded
    @POST("/v3/recommend/live_category.json")
    public
    lpt2<ApiResponse<LiveCatetory>> requestCategoryActivity(@Field("authcookie") String authcookie, @Field("first_cate_ids") int first_cate_ids);

    /**
     * Login is keyed by the auth cookie plus a vfrm string passed through unchanged. It returns
     * MelmetorLoginUser.
     */
    @FormUrlEncoded
    @POST("/v2/user/login.json")
    public Call<ApiResponse<MelmetorLoginUser>> userLogin(@Field("authcookie") String authcookie,
                                                       @Field("vfrm") String vfrm);


    /**
     * Reads the latest notice for one room. setLiveNotice writes notices for the same room_id key.
     */
    @FormUrlEncoded
    @POST("/v2/room/get_latest_live_notice.json")
    public Call<ApiResponse<LiveNoticeData>> getLiveNotice(@Field("authcookie") String authcookie,
                                                           @Field("room_id") String roomId);

    /**
     * start_times and status are single strings, so any list of times must already be joined into
     * one string before the call. The reply is a raw ApiResponse with no typed payload.
     */
    @FormUrlEncoded
    @POST("/v2/room/set_multi_live_notice.json")
    public Call<ApiResponse> setLiveNotice(@Field("authcookie") String authcookie,
                                           @Field("room_id") String roomId,
                                           @Field("start_times") String startTimes,
                                           @Field("status") String status);

    /**
     * The parameter live_code is sent as the live_id field. only_push_url, start_stream and
     * is_vertical_screen are ints sent as decimal text, while aspect_ratio is free text. mcuInit
     * returns the same MCUInfo type with fewer inputs.
     */
    @FormUrlEncoded
    @POST("/v2/stream/create.json")
    public lpt2<ApiResponse<LiveInitInfo.MCUInfo>> createStream(@Field("live_mode") int live_mode
            , @Field("switch_type") int switch_type
            , @Field("live_id") String live_code
            , @Field("only_push_url") int only_push_url
            , @Field("start_stream") int start_stream
            , @Field("is_vertical_screen") int is_vertical_screen
            , @Field("aspect_ratio") String aspect_ratio
    );

    /**
     * readyCall, acceptCall, getCallDetailInfo, gradeCall and stopCall all name the call by the
     * same call_id form field. Only acceptCall and getCallDetailInfo parse a typed payload.
     */
    @FormUrlEncoded
    @POST("/v2/call/ready.json")
    public Call<ApiResponse> readyCall(@Field("call_id") String call_id);

    /**
     * stop_status is a string, so its allowed values are not checked on the client side.
     */
    @FormUrlEncoded
    @POST("/v2/call/stop.json")
    public Call<ApiResponse> stopCall(@Field("call_id") String call_id, @Field("stop_status") String stop_status);

    @FormUrlEncoded
    @POST("/v2/call/accept.json")
    Call<ApiResponse<CallProcessInfo>> acceptCall(@Field("call_id") String call_id);

    /**
     * Returns the same CallDetailInfo type that requestCall returns, so both results can feed the
     * same handling.
     */
    @FormUrlEncoded
    @POST("/v2/call/detail_info.json")
    public Call<ApiResponse<CallDetailInfo>> getCallDetailInfo(@Field("call_id") String call_id);

    /**
     * Unlike most call and stream methods, this one returns an lpt2 instead of a Call.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/stop_play.json")
    public lpt2<ApiResponse> stopPlay(@Field("authcookie") String authcookie, @Field("status") String status);

    /**
     * The path has no leading slash, so Retrofit resolves it under the base URL's own path. Paths
     * that begin with a slash replace that path and keep only the host. getLiveMsgs and the mcu
     * link-mic methods follow the same no-slash form.
     */
    @FormUrlEncoded
    @POST("v2/push/register.json")
    public Call<ApiResponse> pushRegister(@Field("authcookie") String authcookie, @Field("client_id") String client_id
            , @Field("device_type") String device_type
    );

    /**
     * Wire names differ from the Java names: live_room_id goes out as room_id, live_code as
     * live_id, and the third argument, named anchor_id, as authcookie. The payload is read as a
     * plain String.
     */
    @FormUrlEncoded
    @POST("/v2/flash/anchor_heart_beat.json")
    public Call<ApiResponse<String>> anchor_heart_beat(@Field("room_id") String live_room_id,
                                                       @Field("live_id") String live_code,
                                                       @Field("authcookie") String anchor_id,
                                                       @Field("stream_name") String stream_name,
                                                       @Field("user_ip") String user_ip,
                                                       @Field("auth_code") String auth_code,
                                                       @Field("mcu_room_id") String mcuRoomId);

    /**
     * Sends live, user and room ids and parses the reply into ShareGoTo.
     */
    @FormUrlEncoded
    @POST("/v2/navigation/share_to_app.json")
    public Call<ApiResponse<ShareGoTo>> bannerPush(@Field("live_id") String live_id,
                                                   @Field("user_id") String user_id,
                                                   @Field("room_id") String room_id);

    /**
     * The single argument is sent under the authcookie field whatever its Java name. The reply is
     * parsed as a list of NoticeInfo.
     */
    @FormUrlEncoded
    @POST("v2/friendships/live_msgs.json")
    Call<ApiResponse<List<NoticeInfo>>> getLiveMsgs(@Field("authcookie") String anchor_id);

    /**
     * Opens a call toward to_uid, with call_type as an int and source as a string. The returned
     * CallDetailInfo is the same type later fetched by getCallDetailInfo.
     */
    @FormUrlEncoded
    @POST("/v2/call/request.json")
    Call<ApiResponse<CallDetailInfo>> requestCall(@Field("to_uid") String to_uid
            , @Field("call_type") int call_type
            , @Field("source") String source);

    /**
     * Retrofit's default conversion turns each value into text with toString. For example, odds of
     * 0.5f goes out as 0.5, while 0.0001f goes out in exponent form as 1.0E-4.
     */
    @FormUrlEncoded
    @POST("/v2/anchor/upload_face_feature.json")
    Call<ApiResponse> uploadFaceFeature(@Field("appear") int appear
            , @Field("odds") float odds);

    /**
     * Returns an lpt2. save and desc are sent as strings exactly as given.
     */
    @FormUrlEncoded
    @POST("/v2/user/save_live_replay.json")
    lpt2<ApiResponse> saveLiveReplay(@Field("authcookie") String authcookie
            , @Field("live_id") String live_id
            , @Field("save") String save
            , @Field("desc") String desc
    );

    /**
     * All ids travel in one live_ids string, and this interface does no joining, so a list must be
     * turned into one string first.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/delete_my_live.json")
    Call<ApiResponse> requestDelLive(@Field("authcookie") String authcookie,
                                     @Field("live_ids") String live_ids);

    /**
     * Paged listing by user. The same int page and page_size pair appears in roomLiveRank,
     * roomLiveRankAll, getAnchorLiveIncome and videoQuery.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/get_my_live.json")
    Call<ApiResponse<LiveRecent>> requestLive(@Field("user_id") String user_id,
                                              @Field("page") int page,
                                              @Field("page_size") int page_size);

    /**
     * The payload is parsed into an ArrayList of DakaRankData for one anchor id.
     */
    @FormUrlEncoded
    @POST("/v1/card/get_user_rank.json")
    Call<ApiResponse<ArrayList<DakaRankData>>> getDakaRankData(@Field("anchor_id") String anchorId);

    /**
     * The single int is sent as the type field.
     */
    @FormUrlEncoded
    @POST("/v2/search/get_quick_list.json")
    public Call<ApiResponse<SearchAnchorBean>> getQuickList(@Field("type") int type);

    /**
     * The int parameter named page is sent as the type field, not as a page number.
     */
    @FormUrlEncoded
    @POST("/v2/search/anchor_by_id.json")
    public Call<ApiResponse<SearchAnchorData>> searchAnchorById(@Field("keyword") String searchString,
                                                                @Field("type") int page);

    /**
     * 添加单个/多个用户关注
     */
    @FormUrlEncoded
    @POST("/v2/friendships/multi_create.json")
    Call<ApiResponse<String>>
    addMultiAttention(@Field("authcookie") String authcookie, @Field("anchor_ids") String anchor_ids);

    /**
     * 主播停止直播调用的接口
     */

    @FormUrlEncoded
    @POST("/v2/anchor/get_live_stop_info.json")
    lpt2<ApiResponse<LiveShowStoppedData>>
    live_stat(@Field("live_id") String live_id
            , @Field("room_id") String live_room_id
            , @Field("anchor_id") String anchor_id
    );

    /**
     * Same endpoint and user_id field as userProfileInfoEx, returned as a Call.
     */
    @FormUrlEncoded
    @POST("/v2/ugc/get_user_info.json")
    Call<ApiResponse<UserProfileInfo>>
    userProfileInfo(@Field("user_id") String userId);

    /**
     * Identical request to userProfileInfo; only the return type differs, here an lpt2.
     */
    @FormUrlEncoded
    @POST("/v2/ugc/get_user_info.json")
    lpt2<ApiResponse<UserProfileInfo>>
    userProfileInfoEx(@Field("user_id") String userId);


    /**
     * Ranks by user_id, with an extra int type field. roomLiveRank ranks by live_id instead and
     * has no type field.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/user_rank_list.json")
    public Call<ApiResponse<LiveRoomRankData>> roomLiveRankAll(@Field("user_id") String userId,
                                                                @Field("page") int page,
                                                                @Field("page_size") int page_size,
                                                                @Field("type") int type);

    /**
     * Uses the same LiveRoomRankData result type as roomLiveRankAll, so one parser handles both.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/room_live_rank.json")
    public Call<ApiResponse<LiveRoomRankData>> roomLiveRank(@Field("live_id") String live_id,
                                                            @Field("page") int page,
                                                            @Field("page_size") int page_size);

    /**
     * Sends only a type string and parses the reply into GlobalConfig.
     */
    @FormUrlEncoded
    @POST("/v1/ugc/configs.json")
    public Call<ApiResponse<GlobalConfig>> ugc_global(
            @Field("type") String type);


    /**
     * vd_version is sent as a string and the reply is parsed into ProductVirtual.
     */
    @FormUrlEncoded
    @POST("/v2/product/get_virtual_dressing_material.json")
    public Call<ApiResponse<ProductVirtual>> productVirtual(@Field("vd_version") String vd_version);

    /**
     * Takes the switch, live id, orientation and aspect-ratio inputs of createStream, but not
     * live_mode, only_push_url or start_stream.
     */
    @FormUrlEncoded
    @POST("/v2/mcu/init.json")
    lpt2<ApiResponse<LiveInitInfo.MCUInfo>> mcuInit(
            @Field("switch_type") int switch_type
            , @Field("live_id") String liveid
            , @Field("is_vertical_screen") int is_vertical_screen
            , @Field("aspect_ratio") String aspect_ratio
    );

    /**
     * is_connect_suc is a string, not a boolean, so the caller chooses its exact text. mcu_room_id
     * is the same field name that anchor_heart_beat sends.
     */
    @FormUrlEncoded
    @POST("/v2/mcu/upload_stream_start_ext.json")
    lpt2<ApiResponse> uploadStreamStartExt(@Field("mcu_room_id") String mcu_room_id
            , @Field("portal_ip") String portal_ip
            , @Field("is_connect_suc") String is_connect_suc
    );

    /**
     * The score is an int sent as decimal text, keyed by the same call_id as the other call
     * methods.
     */
    @FormUrlEncoded
    @POST("/v2/call/grade.json")
    public Call<ApiResponse> gradeCall(@Field("call_id") String call_id,
                                       @Field("score") int score);

    /**
     * All four values are strings, and the raw ApiResponse carries no typed payload.
     */
    @FormUrlEncoded
    @POST("/v2/sticker/operate.json")
    public lpt2<ApiResponse> getStickerOperate(@Field("type") String type,
                                                         @Field("sticker_key") String sticker_key,
                                                         @Field("action") String action,
                                                         @Field("authcookie") String authcookie);

    /**
     * page and with_visit_time are ints sent as decimal text. The reply is parsed into
     * RoomAdminList.
     */
    @FormUrlEncoded
    @POST("/v2/room/admin_list.json")
    public lpt2<ApiResponse<RoomAdminList>> getRoomAdminList(@Field("room_id") String room_id,
                                                                       @Field("page") int page,
                                                                       @Field("with_visit_time") int with_visit_time);

    /**
     * The reply is a list of PkConfig for one page_id and room_id pair.
     */
    @FormUrlEncoded
    @POST("/v2/configs/play_config.json")
    public Call<ApiResponse<List<PkConfig>>> getPkConfig(@Field("page_id") String page_id, @Field("room_id") String room_id);

    /**
     * 热榜查询接口
     */
    @FormUrlEncoded
    @POST("/v2/hotplay/query.json")
    public Call<ApiResponse<HotplayTimes>> hotplayQuery(@Field("room_id") String live_id
    );

    /**
     * 热榜开关接口
     */
    @FormUrlEncoded
    @POST("/v2/hotplay/start.json")
    public Call<ApiResponse> hotplayStart(@Field("room_id") String room_id,
                                          @Field("pay") int pay
    );

    /**
     * 获取主播直播收益详情列表
     */
    @FormUrlEncoded
    @POST("/v2/anchor/live_income.json")
    public Call<ApiResponse<AnchorLiveIncome>> getAnchorLiveIncome(@Field("authcookie") String authcookie
            , @Field("live_id") String liveid
            , @Field("only_expensive") String only_expensive
            , @Field("page") int page
            , @Field("page_size") int page_size);

    /**
     * 获取美颜参数等配置
     */
    @FormUrlEncoded
    @POST("/v2/configs/beauty_params.json")
    public Call<ApiResponse<BeautyParamInfo>> getBeautyConfig(@Field("scenes") String scenes);

    /**
     * Ids travel as one resource_ids string. The reply is an ArrayList of AppResourceConfig.
     */
    @FormUrlEncoded
    @POST("/v2/configs/app_source.json")
    public Call<ApiResponse<ArrayList<AppResourceConfig>>> getReourceConfig(@Field("resource_ids") String resource_ids);

    @POST("/v2/ugc/init_jump.json")
    public Call<ApiResponse<ZongHengJumpAction>> initJump();

    /**
     * The payload is kept as an untyped Gson JsonElement, so the caller must read its structure
     * itself.
     */
    @FormUrlEncoded
    @POST("/v2/webview/create.json")
    public Call<ApiResponse<JsonElement>> createWebView(@Field("view_id") String view_id,
                                                        @Field("room_id") String room_id);

    /**
     * Returns an lpt2 and sends the live id and anchor id as form fields.
     */
    @FormUrlEncoded
    @POST("/v2/chat/invite_follow_me.json")
    public lpt2<ApiResponse> live_invite(@Field("live_id") String live_id,
                                                   @Field("anchor_id") String anchorId);

    /**
     * is_send_msg is a boolean that goes out as the text true or false. The other four fields are
     * strings.
     */
    @FormUrlEncoded
    @POST("v2/mcu/request.json")
    public Call<ApiResponse> mcuRequest(@Field("to_uid") String to_uid,
                                        @Field("room_id") String room_id,
                                        @Field("to_room_id") String to_room_id,
                                        @Field("is_send_msg") boolean is_send_msg,
                                        @Field("role") String role
    );

    /**
     * mcuCancelLinkMic and mcuStopLinkMic name the other side by to_uid, while mcuRejectLinkMic
     * and mcuAcceptLinkMic use user_id.
     */
    @FormUrlEncoded
    @POST("v2/mcu/cancel_link_mic.json")
    public Call<ApiResponse> mcuCancelLinkMic(@Field("to_uid") String to_uid);

    @FormUrlEncoded
    @POST("v2/mcu/reject_link_mic.json")
    public Call<ApiResponse> mcuRejectLinkMic(@Field("user_id") String user_id);

    /**
     * ext_msg and biz_type are passed through as strings with no client-side format.
     */
    @FormUrlEncoded
    @POST("v2/mcu/accept_link_mic.json")
    public Call<ApiResponse> mcuAcceptLinkMic(@Field("user_id") String user_id,
                                              @Field("ext_msg") String ext_msg,
                                              @Field("biz_type") String biz_type);

    @FormUrlEncoded
    @POST("v2/mcu/stop_link_mic.json")
    public Call<ApiResponse> mcuStopLinkMic(@Field("to_uid") String to_uid);

    /**
     * Fetches PriceTips for the target user named by to_uid.
     */
    @FormUrlEncoded
    @POST("/v2/call/get_price_tip.json")
    public Call<ApiResponse<PriceTips>> getPriceTip(@Field("to_uid") String to_uid);

    /**
     * type and page are ints. The reply is parsed into RoomBanUserList.
     */
    @FormUrlEncoded
    @POST("/v2/action/get_ban_user_list.json")
    public lpt2<ApiResponse<RoomBanUserList>> getRoomBanUserList(@Field("type") int type,
                                                                           @Field("page") int page,
                                                                           @Field("room_id") String room_id
    );

    /**
     * The reply is a list of EffectSound.
     */
    @POST("/v2/anchor/get_sound_effect.json")
    public Call<ApiResponse<List<EffectSound>>> getEffectSound();

    /**
     * Returns the same MatchQueueInfo type as tdqyEntrance. exitTdqyMatching has no payload.
     */
    @FormUrlEncoded
    @POST("/v2/tdqy/request_matching.json")
    public Call<ApiResponse<MatchQueueInfo>> requestTdqyMatching(@Field("matching_sex") String matchingSex);

    /**
     * The payload is a SortedMap keyed by string, so iteration follows key order rather than the
     * order in the response.
     */
    @POST("/v1/ugc/register_recommend.json")
    public Call<ApiResponse<SortedMap<String, MelmetorUser>>> registerRecommend();

    @POST("/v2/tdqy/exit_matching.json")
    public Call<ApiResponse> exitTdqyMatching();

    @POST("/v2/tdqy/entrance.json")
    public Call<ApiResponse<MatchQueueInfo>> tdqyEntrance();

    /**
     * Returns an lpt2 holding AnchorRecommendImageInfo for one anchor id.
     */
    @FormUrlEncoded
    @POST("/v2/anchor/recommend_image_info.json")
    public lpt2<ApiResponse<AnchorRecommendImageInfo>> anchorRecommendImageInfo(@Field("anchor_id") String anchorId);

    /**
     * Paged feed for one user, parsed into SmallVideoFeedData.
     */
    @FormUrlEncoded
    @POST("/v2/video/query.json")
    public Call<ApiResponse<SmallVideoFeedData>> videoQuery(@Field("user_id") String user_id,
                                                            @Field("page") int page,
                                                            @Field("page_size") int page_size);
}
