package com.iqiyi.ishow.mobileapi;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.ActionSay;
import com.iqiyi.ishow.beans.ActionSpeak;
import com.iqiyi.ishow.beans.AnchorCardTag;
import com.iqiyi.ishow.beans.AnchorKiwiRecInfo;
import com.iqiyi.ishow.beans.AnchorGuradEntity;
import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.AnchorTotalRankInfo;
import com.iqiyi.ishow.beans.AnnivCheckInfo;
import com.iqiyi.ishow.beans.AnnivDateInfo;
import com.iqiyi.ishow.beans.AudioLiveBg;
import com.iqiyi.ishow.beans.BagsListData;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.ChatJalsaRiaGuide;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.ConsumeAmountLimitInfo;
import com.iqiyi.ishow.beans.ContributionEntityBean;
import com.iqiyi.ishow.beans.EmotionDynamicInfo;
import com.iqiyi.ishow.beans.EmotionInfo;
import com.iqiyi.ishow.beans.ExtensionGuide;
import com.iqiyi.ishow.beans.ExtensionSend;
import com.iqiyi.ishow.beans.FirstRechargeReward;
import com.iqiyi.ishow.beans.UserFirstChargeInfo;
import com.iqiyi.ishow.beans.GalleryItem;
import com.iqiyi.ishow.beans.GiftLotteryBean;
import com.iqiyi.ishow.beans.HallPageFeedData;
import com.iqiyi.ishow.beans.HomePopInfo;
import com.iqiyi.ishow.beans.IdAuthInfo;
import com.iqiyi.ishow.beans.IllegalReportResult;
import com.iqiyi.ishow.beans.JoinFansBean;
import com.iqiyi.ishow.beans.LittleVideoItem;
import com.iqiyi.ishow.beans.LiveBackInfo;
import com.iqiyi.ishow.beans.LiveEndInfo;
import com.iqiyi.ishow.beans.LiveRecord;
import com.iqiyi.ishow.beans.LiveRoomAudienceUserList;
import com.iqiyi.ishow.beans.LiveRoomRuleDescInfo;
import com.iqiyi.ishow.beans.LuckyBagBean;
import com.iqiyi.ishow.beans.MarkInfo;
import com.iqiyi.ishow.beans.MisaNexAndKillResultEntity;
import com.iqiyi.ishow.beans.MisaNexBox;
import com.iqiyi.ishow.beans.MisaNexDrawLotteryInfo;
import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.beans.PersonInfoConfEntity;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.PrivacyListItem;
import com.iqiyi.ishow.beans.ReceiveRewardEntity;
import com.iqiyi.ishow.beans.RecentVisitData;
import com.iqiyi.ishow.beans.RechargeData;
import com.iqiyi.ishow.beans.RecommondAnchorItem;
import com.iqiyi.ishow.beans.ResonseForFlyScreenStatus;
import com.iqiyi.ishow.beans.RoomEvneRioMsg;
import com.iqiyi.ishow.beans.RoomListModel;
import com.iqiyi.ishow.beans.SearchData;
import com.iqiyi.ishow.beans.lovegroup.AnchorFansGroup;
import com.iqiyi.ishow.beans.address.AddressAdd;
import com.iqiyi.ishow.beans.calritec.NearbyPersonBean;
import com.iqiyi.ishow.beans.channelTransform.HwRecAnchorBean;
import com.iqiyi.ishow.beans.card.HomeGroupBean;
import com.iqiyi.ishow.beans.ShareGoTo;
import com.iqiyi.ishow.beans.SoundTagBean;
import com.iqiyi.ishow.beans.SpaceCoverBg;
import com.iqiyi.ishow.beans.Status;
import com.iqiyi.ishow.beans.StreamItem;
import com.iqiyi.ishow.beans.SyncModel;
import com.iqiyi.ishow.beans.TipsAlert;
import com.iqiyi.ishow.beans.TorvoTixShortVideoModel;
import com.iqiyi.ishow.beans.TreasureInItem;
import com.iqiyi.ishow.beans.UseGuradInfo;
import com.iqiyi.ishow.beans.UseNobleInfo;
import com.iqiyi.ishow.beans.UserAccountExtraEntity;
import com.iqiyi.ishow.beans.UserCenterRelation;
import com.iqiyi.ishow.beans.UserCoverImage;
import com.iqiyi.ishow.beans.UserEditProfileEntity;
import com.iqiyi.ishow.beans.UserInfoDetail;
import com.iqiyi.ishow.beans.UserLimitUnited;
import com.iqiyi.ishow.beans.UserLiveReplayEntity;
import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.beans.UserRank;
import com.iqiyi.ishow.beans.UsersRoles;
import com.iqiyi.ishow.beans.WithDrawTradeNo;
import com.iqiyi.ishow.beans.WrapperKeyList;
import com.iqiyi.ishow.beans.ZhimaVerifyBeans;
import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.attention.MyFollowersBean;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.beans.blacklist.BlacklistInfo;
import com.iqiyi.ishow.beans.calritec.CheckMoment;
import com.iqiyi.ishow.beans.calritec.CheckUserMoment;
import com.iqiyi.ishow.beans.calritec.FeedActionStat;
import com.iqiyi.ishow.beans.calritec.HittingModel;
import com.iqiyi.ishow.beans.calritec.TabMenuItem;
import com.iqiyi.ishow.beans.chat.ChatMatchInfo;
import com.iqiyi.ishow.beans.chathost.NewBieUserInfo;
import com.iqiyi.ishow.beans.chathost.QuickWord;
import com.iqiyi.ishow.beans.comment.CommentBean;
import com.iqiyi.ishow.beans.comment.CommentItem;
import com.iqiyi.ishow.beans.config.Category;
import com.iqiyi.ishow.beans.feed.FeedAnchorEntity;
import com.iqiyi.ishow.beans.feed.FeedEntity;
import com.iqiyi.ishow.beans.games.TruthDareQuestionInfo;
import com.iqiyi.ishow.beans.giftarchieve.GiftArchiveSpace;
import com.iqiyi.ishow.beans.halfrecharge.HalfRechargeInfo;
import com.iqiyi.ishow.beans.income.AnchorLiveIncome;
import com.iqiyi.ishow.beans.income.GiftAmountModel;
import com.iqiyi.ishow.beans.lantaren.OpenLantaRenBean;
import com.iqiyi.ishow.beans.message.ConsumeInfoEntity;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.beans.message.MsgConfigEntity;
import com.iqiyi.ishow.beans.message.PendentEntity;
import com.iqiyi.ishow.beans.message.ResultEntitiy;
import com.iqiyi.ishow.beans.message.TabUnreadEntity;
import com.iqiyi.ishow.beans.message.TotalUnreadEntity;
import com.iqiyi.ishow.beans.mine.AnchorListItem;
import com.iqiyi.ishow.beans.mine.MineBean;
import com.iqiyi.ishow.beans.multiPlayer.BossInfo;
import com.iqiyi.ishow.beans.multiPlayer.MicCommonBean;
import com.iqiyi.ishow.beans.multiPlayer.MultiLinkPkRankInfo;
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorInfo;
import com.iqiyi.ishow.beans.multiPlayer.PkAnchorListInfo;
import com.iqiyi.ishow.beans.multiPlayer.PkRequestData;
import com.iqiyi.ishow.beans.multiPlayer.PkSettlement;
import com.iqiyi.ishow.beans.multiPlayer.RoomInfo;
import com.iqiyi.ishow.beans.multiPlayer.SelectState;
import com.iqiyi.ishow.beans.multiPlayer.SexToastBean;
import com.iqiyi.ishow.beans.multiPlayer.Token;
import com.iqiyi.ishow.beans.multiPlayer.UpMicAppListInfo;
import com.iqiyi.ishow.beans.myincome.UserIncomeList;
import com.iqiyi.ishow.beans.myincome.UserWalletInfo;
import com.iqiyi.ishow.beans.myincome.WithDrawBindInfo;
import com.iqiyi.ishow.beans.myincome.WithDrawDetailInfo;
import com.iqiyi.ishow.beans.myincome.WithDrawHistory;
import com.iqiyi.ishow.beans.myincome.WithDrawInfo;
import com.iqiyi.ishow.beans.pelmetor.ChallengeInfo;
import com.iqiyi.ishow.beans.personalspace.MonthDecorateBean;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.beans.poke.PokeOption;
import com.iqiyi.ishow.beans.poke.PokeResult;
import com.iqiyi.ishow.beans.UserSettingList;
import com.iqiyi.ishow.beans.attention.FollowGroupBean;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.present.PersonalPresentEntity;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.StarlightNum;
import com.iqiyi.ishow.beans.present.fragment.FragmentAccountInfo;
import com.iqiyi.ishow.beans.profilecard.AnchorTagData;
import com.iqiyi.ishow.beans.profilecard.NewUserCardData;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.beans.shortvideo.LikeVideoVO;
import com.iqiyi.ishow.beans.shortvideo.LikedShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoEntity;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoMessageList;
import com.iqiyi.ishow.beans.shortvideo.ShortVideoVaildMsgResult;
import com.iqiyi.ishow.beans.sign.SignRewardInfo;
import com.iqiyi.ishow.beans.solratec.SolraTecInfo;
import com.iqiyi.ishow.beans.soundcard.SoundCard;
import com.iqiyi.ishow.beans.task.FansDanmuLevels;
import com.iqiyi.ishow.beans.task.MultiTaskReward;
import com.iqiyi.ishow.beans.task.NewRemindBean;
import com.iqiyi.ishow.beans.task.PluginRewardsBean;
import com.iqiyi.ishow.beans.task.ReceiveRewardDetail;
import com.iqiyi.ishow.beans.task.SignInResultData;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.beans.task.UnlockLevelRewardDetail;
import com.iqiyi.ishow.beans.topic.TopicAdd;
import com.iqiyi.ishow.beans.topic.TopicDetail;
import com.iqiyi.ishow.beans.topic.TopicList;
import com.iqiyi.ishow.beans.video.AccessToken;
import com.iqiyi.ishow.beans.watchGuide.PluginWatchGuideConfig;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.melmetor.model.ProductVirtual;
import com.iqiyi.melmetor.voip.model.CallDetailInfo;
import com.iqiyi.melmetor.voip.model.CallProcessInfo;
import com.iqiyi.melmetor.voip.model.PriceTips;
import com.iqiyi.ishow.beans.HasFreeGift;
import com.iqiyi.ishow.beans.lovegroup.PrivilegeInfo;
import com.iqiyi.ishow.beans.task.UpgradeLevelRewardDetail;
import com.iqiyi.ishow.beans.PkContributionEntity;
import com.iqiyi.ishow.beans.shortvideo.ShareVideoVO;
import com.iqiyi.ishow.beans.CheckChargeItem;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.chathost.ChatHost;
import com.iqiyi.ishow.beans.calritec.SquareFeedBean;
import com.iqiyi.ishow.beans.chat.ChatMessageExtension;
import com.iqiyi.ishow.beans.calritec.FeedItem;
import com.iqiyi.ishow.beans.ChargeIconData;
import com.iqiyi.ishow.beans.calritec.FeedFollowItem;
import com.iqiyi.ishow.beans.NearestHistory;
import com.iqiyi.ishow.beans.calritec.UserFeeds;
import com.iqiyi.ishow.beans.UserProfileEntity;
import com.iqiyi.ishow.beans.task.WatchSecondsBean;
import com.iqiyi.ishow.beans.EffectDetails;
import com.iqiyi.ishow.beans.SwitchRoomInfo;
import com.iqiyi.ishow.beans.chathost.ChatAnchorInfo;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import outcome.ApiResponse;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The app server's main Retrofit interface: one method per endpoint, each answering with an
 * ApiResponse envelope. ApiHolder.getService(QXApi.class) builds it against the configured host.
 */
public interface QXApi {

    @FormUrlEncoded
    @POST("/v2/multilink/accept_audience_link.json")
    Call<ApiResponse<Object>> acceptAudienceLink(@Field("apply_user_id") String applyUserId);

    @FormUrlEncoded
    @POST("/v2/call/accept.json")
    Call<ApiResponse<CallProcessInfo>> acceptCall(@Field("call_id") String callId);

    @FormUrlEncoded
    @POST("/v2/product/action_speak_prop.json")
    Call<ApiResponse<String>> actionSpeakProp(@Field("user_id") String userId,
                                              @Field("anchor_id") String anchorId,
                                              @Field("prop_id") String propId);

    @FormUrlEncoded
    @POST("/v2/task/active_war_order_highest_level.json")
    Call<ApiResponse<Object>> activeWarOrderHighestLevel(@Field("authcookie") String authcookie,
                                                         @Field("war_id") String warId);

    @FormUrlEncoded
    @POST("/v2/room/add_history.json")
    Call<ApiResponse<Integer>> addHistory(@Field("authcookie") String authcookie,
                                          @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/multilink/add_pelne_vel_time.json")
    Call<ApiResponse<String>> addPelneVelTime(@Field("room_id") String roomId,
                                              @Field("live_id") String liveId);

    @FormUrlEncoded
    @POST("/v2/setting/agree_tips_alert.json")
    Call<ApiResponse> agreeTipsAlert(@Field("authcookie") String authcookie, @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/multilink/apply_for_up_mic.json")
    Call<ApiResponse<SexToastBean>> applyForUpMic(@Field("room_id") String roomId,
                                                  @Field("mic_pos_id") int micPosId,
                                                  @Field("group") String group);

    @FormUrlEncoded
    @POST("/v2/multilink/apply_link.json")
    Call<ApiResponse<SexToastBean>> applyLink(@Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/navigation/share_to_app.json")
    Call<ApiResponse<ShareGoTo>> bannerPush(@Field("live_id") String liveId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/multilink/become_host.json")
    Call<ApiResponse<Object>> becomeHost(@Field("room_id") String roomId, @Field("cancel") int cancel);

    @FormUrlEncoded
    @POST("/v2/product/buy_and_send_gift.json")
    Call<ApiResponse> buyAndSendGift(@Field("user_id") String userId,
                                     @Field("product_id") String productId,
                                     @Field("num") int num,
                                     @Field("payment_method") String paymentMethod,
                                     @Field("room_id") String roomId,
                                     @Field("room_type") String roomType,
                                     @Field("image_data") String imageData,
                                     @Field("is_draw") String isDraw,
                                     @Field("pingback") String pingback,
                                     @Field("debug_info") String debugInfo,
                                     @Field("combo_key") String comboKey,
                                     @Field("owner_id") String ownerId,
                                     @Field("host_id") String hostId,
                                     @Field("guest_id") String guestId,
                                     @Field("extra_info") String extraInfo,
                                     @Field("scene") String scene);

    @FormUrlEncoded
    @POST("/v2/call/call_cardiac.json")
    Call<ApiResponse> callCardiac(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/call/call_greeting.json")
    Call<ApiResponse<Object>> callGreeting(@Field("user_id") String userId,
                                           @Field("to_uid") String toUid,
                                           @Field("list_type") int listType);

    @FormUrlEncoded
    @POST("/v2/pay/cancel_consume_amount_limit.json")
    Call<ApiResponse> cancelConsumeAmountLimit(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/multilink/cancel_link.json")
    Call<ApiResponse<SexToastBean>> cancelLink(@Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/multilink/cancel_pk.json")
    Call<ApiResponse> cancelPK(@Field("target_id") String targetId);

    @GET("/v2/multilink/cancel_random_pk.json")
    Call<ApiResponse> cancelRandomPK();

    @FormUrlEncoded
    @POST("/v2/multilink/cancel_up_mic_app.json")
    Call<ApiResponse<SexToastBean>> cancelUpMicApp(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/multilink/cancle_request_invite.json")
    Call<ApiResponse> cancleRequestInvite(@Field("token") String token, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/multilink/change_audience_link_switch.json")
    Call<ApiResponse<Object>> changeAudienceLinkSwitch(@Field("opt_type") String optType);

    @FormUrlEncoded
    @POST("/v2/multilink/change_marriage_segment.json")
    Call<ApiResponse<Object>> changeMarriageSegment(@Field("room_id") String roomId,
                                                    @Field("action") String action);

    @FormUrlEncoded
    @POST("/v2/multilink/change_multilink_mode.json")
    Call<ApiResponse<Object>> changeMultilinkMode(@Field("room_id") String roomId,
                                                  @Field("model") String model);

    @FormUrlEncoded
    @POST("/v2/friendships/chat_jalsa_ria_guide_msg.json")
    Call<ApiResponse<ChatJalsaRiaGuide>> chatJalsaRiaGuideMsg(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/user/check_anniv_date.json")
    Call<ApiResponse<AnnivCheckInfo>> checkAnnivDate(@Field("authcookie") String authcookie,
                                                     @Field("type") String type,
                                                     @Field("date") String date);

    @FormUrlEncoded
    @POST("/v2/user/check_limit_united.json")
    Call<ApiResponse<UserLimitUnited>> checkLimitUnited(@Field("scene") int scene);

    @GET("/v2/pay/check_recharge.json")
    Call<ApiResponse<CheckChargeItem>> checkRecharge();

    @FormUrlEncoded
    @POST("/v2/pay/check_user_certification.json")
    Call<ApiResponse> checkUserCertification(@Field("amount") long amount);

    @FormUrlEncoded
    @POST("/v2/pay/check_user_risk.json")
    Call<ApiResponse<Object>> checkUserRisk(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/multilink/clear_charm.json")
    Call<ApiResponse<Object>> clearCharm(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/message/clear_message.json")
    Call<ApiResponse> clearMessage(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/room/click_heart_bubble.json")
    Call<ApiResponse> clickHeartBubble(@Field("authcookie") String authcookie,
                                       @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/user/complete_push_task.json")
    Call<ApiResponse> complete_push_task(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/product/convert_chip.json")
    Call<ApiResponse<ChipConvert>> convertChip(@Field("operator_id") String operatorId,
                                               @Field("product_id") String productId,
                                               @Field("original_id") String originalId,
                                               @Field("to_id") String toId);

    @FormUrlEncoded
    @POST("/v2/feed/create_live_feed.json")
    Call<ApiResponse<FeedEntity>> createLiveFeed(@Field("room_id") String roomId,
                                                 @Field("anchor_uid") String anchorUid);

    @FormUrlEncoded
    @POST("/v2/multilink/create_private_lanta_ren.json")
    Call<ApiResponse<OpenLantaRenBean>> createPrivateLantaRen(@Field("user_id") String userId,
                                                              @Field("password") String password,
                                                              @Field("from") String from);

    @FormUrlEncoded
    @POST("/v2/pay/create_with_draw.json")
    Call<ApiResponse<WithDrawTradeNo>> createWithDraw(@Field("authcookie") String authcookie,
                                                      @Field("channel") String channel,
                                                      @Field("fee") String fee);

    @FormUrlEncoded
    @POST("/v2/friendships/create_friendships_short_video.json")
    Call<ApiResponse<FollowResultBean>> create_friendships_short_video(@Field("short_ids") String shortIds,
                                                                       @Field("user_id") String userId,
                                                                       @Field("following_user_id") String followingUserId,
                                                                       @Field("p1") String p1,
                                                                       @Field("p2") String p2,
                                                                       @Field("type") int type,
                                                                       @Field("following_from") String followingFrom,
                                                                       @Field("is_containing_outfollower") boolean isContainingOutfollower);

    @FormUrlEncoded
    @POST("/v2/feed/del_feed.json")
    Call<ApiResponse> delFeed(@Field("type") int type,
                              @Field("pic_text_id") String picTextId,
                              @Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("/v2/user/del_gallery.json")
    Call<ApiResponse> delGallery(@Field("image_id") String imageId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/del_sound_card.json")
    Call<ApiResponse> delSoundCard(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/message/delete_chat_message.json")
    Call<ApiResponse> deleteChatMessage(@Field("message_id") String messageId);

    @FormUrlEncoded
    @POST("/v2/message/delete_conversation_include_messages.json")
    Call<ApiResponse<Object>> deleteConversationIncludeMessages(@Field("user_id") String userId,
                                                                @Field("ids") String ids);

    @FormUrlEncoded
    @POST("/v2/friendships/delete_followers.json")
    Call<ApiResponse> deleteFollowers(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("/v2/friendships/delete_followers.json")
    Call<ApiResponse> deleteFollowers(@Field("follow_uid") String followUid,
                                      @Field("fans_uid") String fansUid);

    @FormUrlEncoded
    @POST("/v2/message/delete_message.json")
    Call<ApiResponse> deleteMessage(@Field("id") String id);

    @FormUrlEncoded
    @POST("/v2/room/delete_visit_history.json")
    Call<ApiResponse> deleteVisitHistory(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/friendships/destroy_friendships.json")
    Call<ApiResponse<String>> destroy_friendships(@Field("authcookie") String authcookie,
                                                  @Field("user_id") String userId,
                                                  @Field("source_id") String sourceId);

    @FormUrlEncoded
    @POST("/v2/shortvideo/do_watch_video_task.json")
    Call<ApiResponse<JsonObject>> doWatchVideoTask(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("/v2/product/draw_lottery.json")
    Call<ApiResponse<MisaNexDrawLotteryInfo>> drawLottery(@Field("pk_id") String pkId,
                                                          @Field("anchor_id") String anchorId,
                                                          @Field("task_type") int taskType);

    @FormUrlEncoded
    @POST("/v2/multilink/end_pelne_vel.json")
    Call<ApiResponse<Object>> endPelneVel(@Field("room_id") String roomId, @Field("live_id") String liveId);

    @FormUrlEncoded
    @POST("/v2/room/fans_join.json")
    Call<ApiResponse<JoinFansBean>> fansJoin(@Field("anchor_id") String anchorId,
                                             @Field("num") int num,
                                             @Field("from") String from);

    @FormUrlEncoded
    @POST("/v2/multilink/fetch_boss_info.json")
    Call<ApiResponse<BossInfo>> fetchBossInfo(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/room/fetch_room_extra_info.json")
    Call<ApiResponse<LiveRoomInfoItem.RoomExtraInfo>> fetchRoomExtraInfo(@Field("room_id") String roomId,
                                                                        @Field("user_id") String userId,
                                                                        @Field("page") int page,
                                                                        @Field("page_size") int pageSize,
                                                                        @Field("title") String title);

    @FormUrlEncoded
    @POST("/v2/room/fetch_room_info.json")
    Call<ApiResponse<RoomInfo>> fetchRoomInfo(@Field("room_id") String roomId,
                                              @Field("with_notice") String withNotice,
                                              @Field("with_title") String withTitle);

    @GET("/v2/message/fetch_tdqymatching_list.json")
    Call<ApiResponse<List<NewBieUserInfo>>> fetchTDQYMatchingList();

    @FormUrlEncoded
    @POST("/v2/room/fetch_user_guide.json")
    Call<ApiResponse<LiveRoomInfoItem.UserGuide>> fetchUserGuide(@Field("room_id") String roomId,
                                                                @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/room/flash_restart_play.json")
    Call<ApiResponse<JsonObject>> flashRestartPlay(@Field("authcookie") String authcookie,
                                                   @Field("room_id") String roomId,
                                                   @Field("mic") int mic);

    @FormUrlEncoded
    @POST("/v2/friendships/friendship_create.json")
    Call<ApiResponse<FollowResultBean>> friendshipCreate(@Field("user_id") String userId,
                                                         @Field("follow_type") int followType,
                                                         @Field("following_user_id") String followingUserId,
                                                         @Field("is_containing_outfollower") boolean isContainingOutfollower,
                                                         @Field("qy_id_key") String qyIdKey,
                                                         @Field("following_from") String followingFrom);

    @FormUrlEncoded
    @POST("/v2/friendships/friendship_destroy.json")
    Call<ApiResponse> friendshipDestroy(@Field("fid") String fid, @Field("from") String from);

    @GET("/v2/user/get_access_token.json")
    Call<ApiResponse<AccessToken>> getAccessToken();

    @FormUrlEncoded
    @POST("/v2/topic/get_add_topic_list.json")
    Call<ApiResponse<TopicAdd>> getAddTopicList(@Field("page") int page, @Field("page_size") String pageSize);

    @FormUrlEncoded
    @POST("/v2/user/get_chat_anchor_info.json")
    Call<ApiResponse<ChatHost>> getChatAnchorInfo(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/feed/get_dynamic_rank_feeds.json")
    Call<ApiResponse<SquareFeedBean>> getDynamicRankFeeds(@Field("page_size") int pageSize,
                                                          @Field("page_num") int pageNum,
                                                          @Field("tag") String tag,
                                                          @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/room/get_extension_detail.json")
    Call<ApiResponse<ChatMessageExtension.OpInfoBean>> getExtensionDetail(@Field("anchor_id") String anchorId,
                                                                          @Field("auth_id") String authId);

    @FormUrlEncoded
    @POST("/v2/feed/get_feed_detail.json")
    Call<ApiResponse<FeedItem>> getFeedDetail(@Field("feed_id") String feedId,
                                              @Field("location") String location);

    /** The first-charge guide's settings for this user (UserFirstChargeInfo). */
    @FormUrlEncoded
    @POST("/v2/pay/get_first_recharge_msg.json")
    Call<ApiResponse<UserFirstChargeInfo>> getFirstRechargeMsg(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/pay/get_first_charge_icon.json")
    Call<ApiResponse<ChargeIconData>> getFirstChargeIconData(@Field("user_id") String userId,
                                                             @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/user/get_has_free_gift.json")
    Call<ApiResponse<HasFreeGift>> getHasFreeGift(@Field("user_id") String userId, @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/feed/get_home_feeds.json")
    Call<ApiResponse<SquareFeedBean>> getHomeFeeds(@Field("page_size") int pageSize,
                                                   @Field("page") int page,
                                                   @Field("tag") String tag,
                                                   @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/feed/get_home_followed_feeds.json")
    Call<ApiResponse<FeedFollowItem>> getHomeFollowedFeeds(@Field("page_size") int pageSize,
                                                           @Field("refresh") int refresh,
                                                           @Field("latest_timeline") String latestTimeline);

    @FormUrlEncoded
    @POST("/v2/fans_group/get_privilege.json")
    Call<ApiResponse<PrivilegeInfo>> getJalsaRiaPrivilege(@Field("authcookie") String authcookie,
                                                          @Field("group_id") String groupId);

    @FormUrlEncoded
    @POST("/v2/feed/get_nearby_feeds.json")
    Call<ApiResponse<SquareFeedBean>> getNearbyDynamicFeeds(@Field("page_size") int pageSize,
                                                            @Field("page") int page,
                                                            @Field("tag") String tag);

    @FormUrlEncoded
    @POST("/v2/room/get_nearest_history.json")
    Call<ApiResponse<List<NearestHistory>>> getNearestHistory(@Field("user_id") String userId,
                                                              @Field("anchor_id") String anchorId,
                                                              @Field("logo_origin") String logoOrigin);

    @FormUrlEncoded
    @POST("/v2/topic/get_topic_feed_list.json")
    Call<ApiResponse<UserFeeds>> getTopicFeedList(@Field("topic_tag") String topicTag,
                                                  @Field("page") int page,
                                                  @Field("page_size") int pageSize,
                                                  @Field("tag") String tag);

    @FormUrlEncoded
    @POST("/v2/topic/get_topic_square_list.json")
    Call<ApiResponse<TopicList>> getTopicSquareList(@Field("type") int type, @Field("page") String page, @Field("page_size") String pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_all_activitis.json")
    Call<ApiResponse<JsonElement>> getAllActivitis(@Field("room_id") String roomId,
                                                   @Field("tv_id") String tvId,
                                                   @Field("last_bubble_id") String lastBubbleId,
                                                   @Field("scene") int scene);

    @FormUrlEncoded
    @POST("/v2/friendships/get_anchor_attentions.json")
    Call<ApiResponse<UserCenterRelation>> getAnchorAttentions(@Field("type") String type,
                                                              @Field("page") int page,
                                                              @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/friendships/get_anchor_followers.json")
    Call<ApiResponse<UserCenterRelation>> getAnchorFollowers(@Field("type") String type,
                                                             @Field("page") int page,
                                                             @Field("page_size") int pageSize);

    /** One page of the user's followed anchors (type 2000) or of the rooms visited (2001). */
    @FormUrlEncoded
    @POST("/v2/friendships/get_my_follow_list.json")
    Call<ApiResponse<MyFollowersBean>> getMyFollowList(@Field("type") int type,
                                                       @Field("page") int page,
                                                       @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/friendships/get_anchor_guard_list.json")
    Call<ApiResponse<List<UserCenterRelation.UserRelationPerson>>> getAnchorGuardList(@Field("type") String type,
                                                                                      @Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/room/get_anchor_info_patch.json")
    Call<ApiResponse<Map<String, UserInfoDetail>>> getAnchorInfoPatch(@Field("ids") String ids,
                                                                      @Field("id_type") String idType,
                                                                      @Field("fields") String fields);

    @FormUrlEncoded
    @POST("/v2/anchor/live_income.json")
    Call<ApiResponse<AnchorLiveIncome>> getAnchorLiveIncome(@Field("live_id") String liveId,
                                                            @Field("billing_id") String billingId,
                                                            @Field("page") int page,
                                                            @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_anchor_rec_lib_info.json")
    Call<ApiResponse<AnchorRecLibInfo>> getAnchorRecLibInfo(@Field("anchor_id") String anchorId,
                                                            @Field("new_type") String newType);

    @FormUrlEncoded
    @POST("/v2/user/get_anniv_date.json")
    Call<ApiResponse<AnnivDateInfo>> getAnnivDate(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/room/get_archor_tags.json")
    Call<ApiResponse<AnchorTagData>> getArchorTags(@Field("anchor_id") String anchorId,
                                                   @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/multilink/get_audience_link_apply_list.json")
    Call<ApiResponse<UpMicAppListInfo>> getAudienceLinkApplyList(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/multilink/get_audio_live_bg_url_list.json")
    Call<ApiResponse<List<AudioLiveBg>>> getAudioLiveBgUrlList(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/user/get_auth_info.json")
    Call<ApiResponse<IdAuthInfo>> getAuthInfo(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/call/detail_info.json")
    Call<ApiResponse<CallDetailInfo>> getCallDetailInfo(@Field("call_id") String callId);

    @FormUrlEncoded
    @POST("/v2/call/get_call_newbie_user_list.json")
    Call<ApiResponse<List<NewBieUserInfo>>> getCallNewbieUserList(@Field("list_type") int listType,
                                                                  @Field("page") int page,
                                                                  @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/user/get_class_list.json")
    Call<ApiResponse<ChallengeInfo>> getClassList(@Field("authcookie") String authcookie);

    @GET("/v2/setting/get_configs_list.json")
    Call<ApiResponse<CloudConf>> getConfigsList();

    @FormUrlEncoded
    @POST("/v2/pay/get_consume_amount_limit.json")
    Call<ApiResponse<ConsumeAmountLimitInfo>> getConsumeAmountLimit(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/room/get_contribution_list.json")
    Call<ApiResponse<ContributionEntityBean>> getContributionList(@Field("activity_id") String activityId,
                                                                  @Field("room_id") String roomId,
                                                                  @Field("rank_type") String rankType,
                                                                  @Field("page") int page,
                                                                  @Field("rank_mode") int rankMode);

    @FormUrlEncoded
    @POST("/v2/product/get_emotion_info.json")
    Call<ApiResponse<EmotionInfo>> getEmotionInfo(@Field("version") String version);

    @FormUrlEncoded
    @POST("/v2/message/get_evne_rio_msg_list.json")
    Call<ApiResponse<RoomEvneRioMsg>> getEvneRioMsgList(@Field("room_id") String roomId,
                                                        @Field("category") int category);

    @FormUrlEncoded
    @POST("/v2/friendships/get_fans_danmu_config.json")
    Call<ApiResponse<FansDanmuLevels>> getFansDanmuConfig(@Field("user_id") String userId,
                                                          @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/user/get_gallery.json")
    Call<ApiResponse<UserCoverImage>> getGallery(@Field("authcookie") String authcookie,
                                                 @Field("image_id") String imageId,
                                                 @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/product/get_gift_advertisement.json")
    Call<ApiResponse<BannerAdBean>> getGiftAdvertisement(@Field("req_id") String reqId,
                                                         @Field("device_id") String deviceId);

    @FormUrlEncoded
    @POST("/v2/product/get_gift_advertisement.json")
    Call<ApiResponse<BannerAdBean>> getGiftAdvertisement(@Field("room_id") String roomId,
                                                         @Field("num") int num,
                                                         @Field("tab") String tab);

    @FormUrlEncoded
    @POST("/v2/product/get_gift_archive.json")
    Call<ApiResponse<GiftArchiveSpace>> getGiftArchive(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/product/get_gift_lottery.json")
    Call<ApiResponse<GiftLotteryBean>> getGiftLottery(@Field("room_id") String roomId,
                                                      @Field("treasure_id") String treasureId);

    @FormUrlEncoded
    @POST("/v2/message/get_greeting_words.json")
    Call<ApiResponse<QuickWord>> getGreetingWords(@Field("user_id") String userId);

    @GET("/v2/user/get_home_pop_info.json")
    Call<ApiResponse<ArrayList<HomePopInfo>>> getHomePopInfo();

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_liked_short_video_list.json")
    Call<ApiResponse<LikedShortVideoEntity>> getLikedShortVideoList(@Field("user_id") String userId,
                                                                    @Field("page") int page,
                                                                    @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/feed/get_live_feed_info.json")
    Call<ApiResponse<FeedEntity>> getLiveFeedInfo(@Field("room_id") String roomId,
                                                  @Field("anchor_uid") String anchorUid);

    @GET("/v2/feed/get_live_feed_options.json")
    Call<ApiResponse<List<FeedEntity.FeedLevelEntity>>> getLiveFeedOptions();

    @FormUrlEncoded
    @POST("/v2/product/get_live_gift.json")
    Call<ApiResponse<GiftAmountModel>> getLiveGift(@Field("live_id") String liveId,
                                                   @Field("page") int page,
                                                   @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/task/get_live_room_multi_task_reward.json")
    Call<ApiResponse<List<MultiTaskReward>>> getLiveRoomMultiTaskReward(@Field("task_ids") String taskIds,
                                                                        @Field("anchor_ids") String anchorIds);

    @FormUrlEncoded
    @POST("/v2/room/get_live_status.json")
    Call<ApiResponse<Map<String, Integer>>> getLiveStatus(@Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/room/get_liveroom_audience_list.json")
    Call<ApiResponse<LiveRoomAudienceUserList>> getLiveroomAudienceList(@Field("user_id") String userId,
                                                                        @Field("anchor_id") String anchorId,
                                                                        @Field("offset") int offset,
                                                                        @Field("count") int count);

    @FormUrlEncoded
    @POST("/v2/product/get_lucky_bag_info.json")
    Call<ApiResponse<LuckyBagBean>> getLuckyBagInfo(@Field("session") String session);

    @GET("/v2/message/get_msg_combine_list.json")
    Call<ApiResponse<MsgListItem>> getMsgCombineList();

    @FormUrlEncoded
    @POST("/v2/message/get_msg_combine_list.json")
    Call<ApiResponse<MsgListItem>> getMsgCombineList(@Field("type") String type,
                                                     @Field("page") int page,
                                                     @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/message/get_msg_config.json")
    Call<ApiResponse<MsgConfigEntity>> getMsgConfig(@Field("authcookie") String authcookie);

    @GET("/v2/multilink/get_muliti_link_tab.json")
    Call<ApiResponse<List<TabMenuItem>>> getMulitiLinkTab();

    @FormUrlEncoded
    @POST("/v2/multilink/get_multi_link_pk_rank_info.json")
    Call<ApiResponse<MultiLinkPkRankInfo>> getMultiLinkPkRankInfo(@Field("authcookie") String authcookie,
                                                                  @Field("room_id") String roomId,
                                                                  @Field("rank_type") String rankType,
                                                                  @Field("week") String week,
                                                                  @Field("pk_id") String pkId,
                                                                  @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/multilink/get_multi_link_settlement_info.json")
    Call<ApiResponse<PkSettlement>> getMultiLinkSettlementInfo(@Field("anchor_id") String anchorId,
                                                               @Field("pk_id") String pkId);

    @FormUrlEncoded
    @POST("/v2/task/get_multi_task_reward.json")
    Call<ApiResponse> getMultiTaskReward(@Field("task_source_id") String taskSourceId,
                                         @Field("source") String source);

    @FormUrlEncoded
    @POST("/v2/multilink/get_multilink_bg_url_list.json")
    Call<ApiResponse<List<AudioLiveBg>>> getMultilinkBgUrlList(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/room/get_navigation_more_live_menu.json")
    Call<ApiResponse<ArrayList<Category>>> getNavigationMoreLiveMenu(@Field("room_id") String roomId,
                                                                     @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/get_new_token.json")
    Call<ApiResponse<Token>> getNewToken(@Field("room_id") String roomId,
                                         @Field("channel_id") String channelId,
                                         @Field("role") int role);

    @FormUrlEncoded
    @POST("/v2/user/get_person_info.json")
    Call<ApiResponse<UserEditProfileEntity>> getPersonInfo(@Field("user_id") String userId);

    @GET("/v2/user/get_person_info_conf.json")
    Call<ApiResponse<PersonInfoConfEntity>> getPersonInfoConf();

    @FormUrlEncoded
    @POST("/v2/task/get_personal_reward.json")
    Call<ApiResponse> getPersonalReward(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/user/get_personal_space_decorate.json")
    Call<ApiResponse<MonthDecorateBean>> getPersonalSpaceDecorate(@Field("user_id") String userId,
                                                                  @Field("month") String month);

    @FormUrlEncoded
    @POST("/v2/multilink/get_pk_user_list.json")
    Call<ApiResponse<PkAnchorListInfo>> getPkUserList(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/setting/get_play_config_list.json")
    Call<ApiResponse<PlayConfigEntity>> getPlayConfigList(@Field("residence") String residence,
                                                          @Field("room_id") String roomId,
                                                          @Field("room_mode") String roomMode);

    @FormUrlEncoded
    @POST("/v2/setting/get_play_config_list_in_live_room.json")
    Call<ApiResponse<PlayConfigEntity>> getPlayConfigListInLiveRoom(@Field("residence") String residence,
                                                                    @Field("target_room") String targetRoom,
                                                                    @Field("roles") String roles);

    @FormUrlEncoded
    @POST("/v2/task/get_plugin_rewards.json")
    Call<ApiResponse<PluginRewardsBean>> getPluginRewards(@Field("show_id") String showId,
                                                          @Field("type") int type);

    @FormUrlEncoded
    @POST("/v2/room/get_plugin_room_wath_guide.json")
    Call<ApiResponse<PluginWatchGuideConfig>> getPluginRoomWathGuide(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/message/get_poke_options.json")
    Call<ApiResponse<PokeOption>> getPokeOptions(@Field("authcookie") String authcookie,
                                                 @Field("type") String type,
                                                 @Field("to_uid") String toUid);

    @FormUrlEncoded
    @POST("/v2/task/get_upgrade_level_reward_detail.json")
    Call<ApiResponse<UpgradeLevelRewardDetail>> getUpgradeLevelRewardDetail(@Field("authcookie") String authcookie,
                                                                            @Field("war_id") String warId);

    @FormUrlEncoded
    @POST("/v2/feed/get_user_feeds.json")
    Call<ApiResponse<UserFeeds>> getUserFeeds(@Field("user_id") String userId,
                                              @Field("source_id") String sourceId,
                                              @Field("tag") String tag,
                                              @Field("page") int page,
                                              @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/user/get_user_info.json")
    Call<ApiResponse<UserProfileEntity>> getUserInfo(@Field("id") String id,
                                                     @Field("id_type") String idType,
                                                     @Field("fields") String fields);

    @FormUrlEncoded
    @POST("/v2/task/get_watch_seconds_info.json")
    Call<ApiResponse<WatchSecondsBean>> getWatchSecondsInfo(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v3/room/init.json")
    Call<ApiResponse<LiveRoomInfoItem>> initRoom(@Field("room_id") String roomId,
                                                 @Field("last_room_id") String lastRoomId,
                                                 @Field("from") String from,
                                                 @Field("source") String source);

    @FormUrlEncoded
    @POST("/v2/multilink/misa_nex_get_user_rank.json")
    Call<ApiResponse<ArrayList<ArrayList<PkContributionEntity>>>> misaNexGetUserRank(@Field("room_id") String roomId,
                                                                                    @Field("pk_id") String pkId,
                                                                                    @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/message/poke.json")
    Call<ApiResponse<PokeResult>> pokeUser(@Field("authcookie") String authcookie,
                                           @Field("type") String type,
                                           @Field("room_id") String roomId,
                                           @Field("to_uid") String toUid,
                                           @Field("poke_id") String pokeId);

    @FormUrlEncoded
    @POST("/v2/call/get_price_tip.json")
    Call<ApiResponse<PriceTips>> getPriceTip(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v2/room/get_public_act_info.json")
    Call<ApiResponse<PublicActInfo>> getPublicActInfo(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/room/get_random_question_for_truth_dare.json")
    Call<ApiResponse<TruthDareQuestionInfo>> getRandomQuestionForTruthDare(@Field("current_question_id") String currentQuestionId);

    @FormUrlEncoded
    @POST("/v2/pay/get_recharge_info.json")
    Call<ApiResponse<RechargeData.RechargeInfo>> getRechargeInfo(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/pay/get_recharge_info.json")
    Call<ApiResponse<HalfRechargeInfo>> getRechargeInfo(@Field("user_id") String userId,
                                                        @Field("device_id") String deviceId,
                                                        @Field("scene") String scene);

    @FormUrlEncoded
    @POST("/v2/room/get_room_audience_list.json")
    Call<ApiResponse<LiveRoomAudiencePageList>> getRoomAudienceList(@Field("room_id") String roomId,
                                                                    @Field("user_id") String userId,
                                                                    @Field("target_anchor") String targetAnchor,
                                                                    @Field("source_type") String sourceType,
                                                                    @Field("anchor_id") String anchorId,
                                                                    @Field("rank_type") int rankType,
                                                                    @Field("page") int page,
                                                                    @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_short_video_info.json")
    Call<ApiResponse<ShortVideoEntity>> getShortVideoInfo(@Field("qipu_id") String qipuId);

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_short_video_list.json")
    Call<ApiResponse<List<ShortVideoEntity>>> getShortVideoList(@Field("user_id") String userId,
                                                                @Field("youth_mode") int youthMode);

    @FormUrlEncoded
    @POST("/v2/task/get_sign_info.json")
    Call<ApiResponse<SignRewardInfo>> getSignInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/get_sound_card.json")
    Call<ApiResponse<SoundCard>> getSoundCard(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/get_space_cover_bg.json")
    Call<ApiResponse<SpaceCoverBg>> getSpaceCoverBg(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/product/get_starlight_num.json")
    Call<ApiResponse<StarlightNum>> getStarlightNum(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/room/get_stream.json")
    Call<ApiResponse<StreamItem>> getStream(@Field("need_rtmp") String needRtmp,
                                            @Field("need_hls") String needHls,
                                            @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/setting/get_sync_settings.json")
    Call<ApiResponse<SyncModel>> getSyncSettings(@Field("key") String key);

    @FormUrlEncoded
    @POST("/v2/setting/get_tips_alert.json")
    Call<ApiResponse<TipsAlert>> getTipsAlert(@Field("authcookie") String authcookie,
                                              @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/topic/get_topic_detail.json")
    Call<ApiResponse<TopicDetail>> getTopicDetail(@Field("topic_id") String topicId,
                                                  @Field("page") int page,
                                                  @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/product/get_treasure_info.json")
    Call<ApiResponse<TreasureInItem>> getTreasureInfo(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/room/get_trigger_mysterious_effect.json")
    Call<ApiResponse> getTriggerMysteriousEffect(@Field("auth_key") String authKey,
                                                 @Field("auth_code") String authCode,
                                                 @Field("user_id") String userId,
                                                 @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/task/get_unlock_level_reward_detail.json")
    Call<ApiResponse<UnlockLevelRewardDetail>> getUnlockLevelRewardDetail(@Field("authcookie") String authcookie,
                                                                          @Field("war_id") String warId);

    @FormUrlEncoded
    @POST("/v2/product/get_use_common_prop.json")
    Call<ApiResponse> getUseCommonProp(@Field("authcookie") String authcookie,
                                       @Field("target_id") String targetId,
                                       @Field("prop_id") String propId,
                                       @Field("num") int num);

    @FormUrlEncoded
    @POST("/v2/pay/get_user_income_list.json")
    Call<ApiResponse<UserIncomeList>> getUserIncomeList(@Field("authcookie") String authcookie,
                                                        @Field("type") String type,
                                                        @Field("page") int page,
                                                        @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_user_live_replay.json")
    Call<ApiResponse<UserLiveReplayEntity>> getUserLiveReplay(@Field("user_id") String userId,
                                                              @Field("page") int page,
                                                              @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_user_rank.json")
    Call<ApiResponse<UserRank>> getUserRank(@Field("anchor_id") String anchorId,
                                            @Field("model") String model,
                                            @Field("live_id") String liveId,
                                            @Field("day") String day);

    @FormUrlEncoded
    @POST("/v2/pay/get_user_with_draw_info.json")
    Call<ApiResponse<WithDrawInfo>> getUserWithDrawInfo(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/room/get_users_roles.json")
    Call<ApiResponse<UsersRoles>> getUsersRoles(@Field("room_id") String roomId,
                                                @Field("user_ids") String userIds);

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_video_info.json")
    Call<ApiResponse<LittleVideoItem>> getVideoInfo(@Field("video_id") String videoId);

    @FormUrlEncoded
    @POST("/v2/room/get_visit_history_list.json")
    Call<ApiResponse<AnchorListItem>> getVisitHistoryList(@Field("uid") String uid,
                                                          @Field("page") int page,
                                                          @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_voice_tag.json")
    Call<ApiResponse<List<SoundTagBean>>> getVoiceTag(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/room/get_vote_contribution_list.json")
    Call<ApiResponse<ContributionEntityBean>> getVoteContributionList(@Field("activity_id") String activityId,
                                                                      @Field("vote_id") String voteId,
                                                                      @Field("page") int page);

    @GET("/v2/message/get_web_view_msg_info.json")
    Call<ApiResponse<PendentEntity>> getWebViewMsgInfo();

    @FormUrlEncoded
    @POST("/v2/pay/get_with_draw_detail.json")
    Call<ApiResponse<WithDrawDetailInfo>> getWithDrawDetail(@Field("authcookie") String authcookie,
                                                            @Field("trade_id") String tradeId);

    @FormUrlEncoded
    @POST("/v2/pay/get_withdraw_history_list.json")
    Call<ApiResponse<WithDrawHistory>> getWithdrawHistoryList(@Field("authcookie") String authcookie,
                                                              @Field("page") int page,
                                                              @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/call/grade.json")
    Call<ApiResponse<Object>> gradeCall(@Field("call_id") String callId, @Field("score") int score);

    @FormUrlEncoded
    @POST("/v2/message/has_new_remind.json")
    Call<ApiResponse<NewRemindBean>> has_new_remind(@Field("type") int type);

    @FormUrlEncoded
    @POST("/v2/room/heartbeat.json")
    Call<ApiResponse> heartbeat(@Field("beat_type") String beatType,
                                @Field("group_user_id") String groupUserId,
                                @Field("zone_id") String zoneId,
                                @Field("stream_id") String streamId);

    @FormUrlEncoded
    @POST("/v2/feed/home_recommend_feed_with_param.json")
    Call<ApiResponse<HallPageFeedData>> homeRecommendFeedWithParam(@Field("page_key") String pageKey,
                                                                   @Field("page") int page,
                                                                   @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/user/illegal_word_filter.json")
    Call<ApiResponse<HittingModel>> illegalWordFilter(@Field("content") String content,
                                                      @Field("type") int type);

    @FormUrlEncoded
    @POST("/v2/message/init_conversation.json")
    Call<ApiResponse<ConversationInfoEntity>> initConversation(@Field("conversation_key") String conversationKey,
                                                               @Field("peer_id") String peerId,
                                                               @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/multilink/invite_mic.json")
    Call<ApiResponse> inviteMic(@Field("room_id") String roomId,
                                @Field("target_user_id") String targetUserId);

    @FormUrlEncoded
    @POST("/v2/multilink/is_all_guest_selected.json")
    Call<ApiResponse<SelectState>> isAllGuestSelected(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/friendships/is_attetion_fans_status.json")
    Call<ApiResponse<Status>> isAttetionFansStatus(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/message/is_exists_in_tdqymatching_list.json")
    Call<ApiResponse<Integer>> isExistsInTDQYMatchingList(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/message/is_message_vaild.json")
    Call<ApiResponse<ShortVideoVaildMsgResult>> isMessageVaild(@Field("message_id") String messageId,
                                                               @Field("video_id") String videoId);

    @GET("/v2/message/is_show_tdqyentrance.json")
    Call<ApiResponse<Integer>> isShowTDQYEntrance();

    @FormUrlEncoded
    @POST("/v2/friendships/isfollow.json")
    Call<ApiResponse<String>> isfollow(@Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/feed/like_feed.json")
    Call<ApiResponse<FeedActionStat>> likeFeed(@Field("type") int type,
                                               @Field("pic_text_id") String picTextId,
                                               @Field("video_id") String videoId,
                                               @Field("action") int action);

    @FormUrlEncoded
    @POST("/v2/multilink/list_up_mic_app.json")
    Call<ApiResponse<UpMicAppListInfo>> listUpMicApp(@Field("room_id") String roomId,
                                                     @Field("cookies") String cookies);

    @FormUrlEncoded
    @POST("/v2/multilink/manager_mic_pos.json")
    Call<ApiResponse> managerMicPos(@Field("room_id") String roomId,
                                    @Field("pos_id") String posId,
                                    @Field("opt_type") String optType);

    @FormUrlEncoded
    @POST("/v2/multilink/manager_mic_pos.json")
    Call<ApiResponse<MicCommonBean>> managerMicPos(@Field("room_id") String roomId,
                                                   @Field("pos_id") String posId,
                                                   @Field("opt_type") String optType,
                                                   @Field("group") String group);

    @FormUrlEncoded
    @POST("/v2/room/mark_tab_as_readed.json")
    Call<ApiResponse<Object>> markTabAsReaded(@Field("authcookie") String authcookie,
                                              @Field("tab") String tab);

    @FormUrlEncoded
    @POST("/v2/user/misa_nex_accept.json")
    Call<ApiResponse> misaNexAccept(@Field("id") String id);

    @FormUrlEncoded
    @POST("/v2/multilink/misa_nex_get_pkand_kill_result.json")
    Call<ApiResponse<MisaNexAndKillResultEntity>> misaNexGetPKAndKillResult(@Field("pk_id") String pkId);

    @FormUrlEncoded
    @POST("/v2/user/misa_nex_punish.json")
    Call<ApiResponse> misaNexPunish(@Field("pk_id") String pkId, @Field("punish_type") String punishType);

    @FormUrlEncoded
    @POST("/v2/user/misa_nex_reject.json")
    Call<ApiResponse> misaNexReject(@Field("id") String id);

    @FormUrlEncoded
    @POST("/v2/multilink/multi_link_callback.json")
    Call<ApiResponse<Object>> multiLinkCallback(@Field("room_id") String roomId, @Field("msg") String msg);

    @FormUrlEncoded
    @POST("/v2/user/mute_opposite.json")
    Call<ApiResponse<Object>> muteOpposite(@Field("room_id") String roomId,
                                           @Field("link_mic_id") String linkMicId,
                                           @Field("mute_status") int muteStatus);

    @FormUrlEncoded
    @POST("/v2/room/new_anchor_fill_live_card.json")
    Call<ApiResponse> newAnchorFillLiveCard(@Field("user_id") String userId,
                                            @Field("mobile") String mobile,
                                            @Field("auth_code") String authCode);

    @FormUrlEncoded
    @POST("/v2/room/new_anchor_live_card_log.json")
    Call<ApiResponse<MarkInfo>> newAnchorLiveCardLog(@Field("room_id") String roomId,
                                                     @Field("live_id") String liveId,
                                                     @Field("discover_time") String discoverTime);

    @FormUrlEncoded
    @POST("/v2/setting/obtain_privacy_list.json")
    Call<ApiResponse<PrivacyListItem>> obtainPrivacyList(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/room/open_extension.json")
    Call<ApiResponse> openExtension(@Field("authcookie") String authcookie,
                                    @Field("extension_id") String extensionId,
                                    @Field("room_id") String roomId,
                                    @Field("budget") String budget);

    @FormUrlEncoded
    @POST("/v2/multilink/operate_mic_app.json")
    Call<ApiResponse<Object>> operateMicApp(@Field("room_id") String roomId,
                                            @Field("apply_user_id") String applyUserId,
                                            @Field("opt_type") String optType);

    @FormUrlEncoded
    @POST("/v2/multilink/operate_up_mic_invitaion.json")
    Call<ApiResponse<Object>> operateUpMicInvitaion(@Field("room_id") String roomId,
                                                    @Field("opt_type") String optType);

    @FormUrlEncoded
    @POST("/v2/user/pin_channel.json")
    Call<ApiResponse> pinChannel(@Field("channel_id") String channelId);

    @FormUrlEncoded
    @POST("/v2/multilink/process_multi_link_pk.json")
    Call<ApiResponse<Object>> processMultiLinkPk(@Field("room_id") String roomId,
                                                 @Field("opt_type") String optType,
                                                 @Field("req_id") String reqId,
                                                 @Field("pk_type") String pkType);

    @FormUrlEncoded
    @POST("/v2/product/product_effect.json")
    Call<ApiResponse<EffectDetails>> productEffect(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/product/get_virtual_dressing_material.json")
    Call<ApiResponse<ProductVirtual>> productVirtual(@Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/feed/publish_feed.json")
    Call<ApiResponse> publishFeed(@Field("type") int type,
                                  @Field("share_content") String shareContent,
                                  @Field("pic_list") String picList,
                                  @Field("topic_id") String topicId,
                                  @Field("qxlct") String qxlct,
                                  @Field("address_city") String addressCity,
                                  @Field("address_name") String addressName,
                                  @Field("ext") String ext);

    @FormUrlEncoded
    @POST("/v2/feed/publish_feed_video.json")
    Call<ApiResponse> publishFeedVideo(@Field("type") int type,
                                       @Field("file_id") String fileId,
                                       @Field("share_url") String shareUrl,
                                       @Field("http_inner") String httpInner,
                                       @Field("text") String text,
                                       @Field("img_base64") String imgBase64,
                                       @Field("width") String width,
                                       @Field("height") String height,
                                       @Field("address_id") String addressId,
                                       @Field("qxlct") String qxlct,
                                       @Field("address_city") String addressCity,
                                       @Field("address_name") String addressName,
                                       @Field("ext") String ext);

    @FormUrlEncoded
    @POST("/v2/setting/push_shut_down.json")
    Call<ApiResponse> pushShutDown(@Field("day") String day, @Field("switch_on") int switchOn);

    @FormUrlEncoded
    @POST("/v2/user/push_task.json")
    Call<ApiResponse> push_task(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/product/quick_send_gift.json")
    Call<ApiResponse> quickSendGift(@Field("room_id") String roomId,
                                    @Field("user_id") String userId,
                                    @Field("receive_user_id") String receiveUserId,
                                    @Field("from") String from,
                                    @Field("combine") String combine,
                                    @Field("product_id") String productId,
                                    @Field("quick") int quick,
                                    @Field("num") int num,
                                    @Field("tag_id") int tagId);

    @FormUrlEncoded
    @POST("/v2/multilink/ready_agora.json")
    Call<ApiResponse<Object>> readyAgora(@Field("room_id") String roomId,
                                         @Field("channel") String channel,
                                         @Field("link_mic_id") String linkMicId);

    @FormUrlEncoded
    @POST("/v2/call/ready.json")
    Call<ApiResponse<Object>> readyCall(@Field("call_id") String callId);

    @FormUrlEncoded
    @POST("/v2/task/receive_all_war_order_reward.json")
    Call<ApiResponse<ReceiveRewardDetail>> receiveAllWarOrderReward(@Field("authcookie") String authcookie,
                                                                    @Field("war_id") String warId);

    @FormUrlEncoded
    @POST("/v2/task/receive_reward.json")
    Call<ApiResponse<ReceiveRewardEntity>> receiveReward(@Field("reward_type") String rewardType);

    @GET("/v2/task/receive_ticket.json")
    Call<ApiResponse<Object>> receiveTicket();

    @FormUrlEncoded
    @POST("/v2/task/receive_war_order_reward.json")
    Call<ApiResponse<ReceiveRewardDetail>> receiveWarOrderReward(@Field("authcookie") String authcookie,
                                                                 @Field("war_id") String warId,
                                                                 @Field("reward_level") String rewardLevel);

    @FormUrlEncoded
    @POST("/v2/user/recharge_delivery.json")
    Call<ApiResponse> rechargeDelivery(@Field("order_id") String orderId);

    @FormUrlEncoded
    @POST("/v2/room/recommend_anchors.json")
    Call<ApiResponse<List<RecommondAnchorItem>>> recommendAnchors(@Field("count") int count);

    @FormUrlEncoded
    @POST("/v2/multilink/refuse_audience_link.json")
    Call<ApiResponse<Object>> refuseAudienceLink(@Field("apply_user_id") String applyUserId);

    @FormUrlEncoded
    @POST("/v2/room/report_illegal.json")
    Call<ApiResponse> reportIllegal(@Field("authcookie") String authcookie,
                                    @Field("room_id") String roomId,
                                    @Field("anchor_id") String anchorId,
                                    @Field("type") int type,
                                    @Field("reason") String reason,
                                    @Field("images") String images);

    @FormUrlEncoded
    @POST("/v2/user/report_upload_image.json")
    Call<ApiResponse<IllegalReportResult>> reportUploadImage(@Field("image") String image);

    @FormUrlEncoded
    @POST("/v2/call/request.json")
    Call<ApiResponse<CallDetailInfo>> requestCall(@Field("to_uid") String toUid,
                                                  @Field("call_type") int callType,
                                                  @Field("source") String source);

    @FormUrlEncoded
    @POST("/v2/room/request_extension_guide.json")
    Call<ApiResponse<ExtensionGuide>> requestExtensionGuide(@Field("authcookie") String authcookie,
                                                            @Field("anchor_id") String anchorId);

    @GET("/v2/room/request_extension_rule.json")
    Call<ApiResponse> requestExtensionRule();

    @FormUrlEncoded
    @POST("/v2/friendships/request_followers.json")
    Call<ApiResponse<UserCenterRelation>> requestFollowers(@Field("user_id") String userId,
                                                           @Field("page") int page,
                                                           @Field("page_size") int pageSize,
                                                           @Field("session_id") String sessionId);

    @FormUrlEncoded
    @POST("/v2/friendships/request_guard_relation.json")
    Call<ApiResponse<AnchorGuradEntity>> requestGuardRelation(@Field("type") String type,
                                                              @Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/multilink/request_invite.json")
    Call<ApiResponse<Object>> requestInvite(@Field("authcookie") String authcookie,
                                            @Field("user_id") String userId,
                                            @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/multilink/request_invite_list.json")
    Call<ApiResponse<UserCenterRelation>> requestInviteList(@Field("authcookie") String authcookie,
                                                            @Field("type") String type,
                                                            @Field("page") int page,
                                                            @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/multilink/request_leave_lanta_ren.json")
    Call<ApiResponse> requestLeaveLantaRen(@Field("user_id") String userId, @Field("from") String from);

    @FormUrlEncoded
    @POST("/v2/room/request_live_anchor.json")
    Call<ApiResponse<LiveBackInfo>> requestLiveAnchor(@Field("live_id") String liveId);

    @FormUrlEncoded
    @POST("/v2/multilink/request_multi_link_pk.json")
    Call<ApiResponse<PkRequestData>> requestMultiLinkPk(@Field("from_uid") String fromUid,
                                                        @Field("to_uid") String toUid,
                                                        @Field("from_room_id") String fromRoomId,
                                                        @Field("to_room_id") String toRoomId,
                                                        @Field("pk_type") String pkType,
                                                        @Field("dur") String dur);

    @FormUrlEncoded
    @POST("/v2/multilink/request_operate_invite.json")
    Call<ApiResponse<OpenLantaRenBean>> requestOperateInvite(@Field("authcookie") String authcookie,
                                                             @Field("to_room_id") String toRoomId,
                                                             @Field("type") String type,
                                                             @Field("current_room_id") String currentRoomId);

    @FormUrlEncoded
    @POST("/v2/product/rocket_use.json")
    Call<ApiResponse> rocketUse(@Field("room_id") String roomId,
                                @Field("anchor_user_id") String anchorUserId,
                                @Field("rocket_id") String rocketId,
                                @Field("count") int count);

    @FormUrlEncoded
    @POST("/v2/room/room_board_destory.json")
    Call<ApiResponse> roomBoardDestory(@Field("board_id") String boardId);

    @FormUrlEncoded
    @POST("/v2/room/room_board_update.json")
    Call<ApiResponse> roomBoardUpdate(@Field("text") String text,
                                      @Field("board_id") String boardId,
                                      @Field("x_pos") String xPos,
                                      @Field("y_pos") String yPos);

    @FormUrlEncoded
    @POST("/v2/multilink/room_mic_list.json")
    Call<ApiResponse<JsonObject>> roomMicList(@Field("live_id") String liveId);

    @FormUrlEncoded
    @POST("/v2/message/save_welcome_msg_records.json")
    Call<ApiResponse> saveWelcomeMsgRecords(@Field("authcookie") String authcookie,
                                            @Field("room_id") String roomId,
                                            @Field("welcome_msg") String welcomeMsg,
                                            @Field("end_msg") String endMsg);

    @FormUrlEncoded
    @POST("/v2/multilink/search_multi_link_pk_room.json")
    Call<ApiResponse<PkAnchorInfo>> searchMultiLinkPkRoom(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/room/select_answer_for_truth_dare.json")
    Call<ApiResponse> selectAnswerForTruthDare(@Field("question_id") String questionId,
                                               @Field("answer_id") String answerId);

    @FormUrlEncoded
    @POST("/v2/multilink/select_marriage_guest.json")
    Call<ApiResponse<Object>> selectMarriageGuest(@Field("room_id") String roomId,
                                                  @Field("to_uid") String toUid);

    @FormUrlEncoded
    @POST("/v2/user/send_code.json")
    Call<ApiResponse<JsonObject>> sendCode(@Field("phone") String phone,
                                           @Field("type") String type,
                                           @Field("invitation_code") String invitationCode);

    @FormUrlEncoded
    @POST("/v2/product/send_extension_gift.json")
    Call<ApiResponse<ExtensionSend>> sendExtensionGift(@Field("user_id") String userId,
                                                       @Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/product/send_gift.json")
    Call<ApiResponse> sendGift(@Field("user_id") String userId,
                               @Field("product_id") String productId,
                               @Field("num") int num,
                               @Field("payment_method") String paymentMethod,
                               @Field("room_id") String roomId,
                               @Field("room_type") String roomType,
                               @Field("pingback") String pingback,
                               @Field("combo_key") String comboKey,
                               @Field("owner_id") String ownerId,
                               @Field("host_id") String hostId,
                               @Field("guest_id") String guestId,
                               @Field("extra_info") String extraInfo);

    @FormUrlEncoded
    @POST("/v2/product/send_gift.json")
    Call<ApiResponse> sendGift(@Field("user_id") String userId,
                               @Field("product_id") String productId,
                               @Field("num") int num,
                               @Field("payment_method") String paymentMethod,
                               @Field("room_id") String roomId,
                               @Field("room_type") String roomType,
                               @Field("pingback") String pingback,
                               @Field("combo_key") String comboKey,
                               @Field("owner_id") String ownerId,
                               @Field("host_id") String hostId,
                               @Field("guest_id") String guestId,
                               @Field("extra_info") String extraInfo,
                               @Field("scene") String scene);

    @FormUrlEncoded
    @POST("/v2/product/send_lucky_bag.json")
    Call<ApiResponse<LuckyBagBean>> sendLuckyBag(@Field("user_id") String userId,
                                                 @Field("stage") int stage,
                                                 @Field("anchor_user_id") String anchorUserId,
                                                 @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/message/send_message.json")
    Call<ApiResponse> sendMessage(@Field("conversation_key") String conversationKey,
                                  @Field("target_id") String targetId,
                                  @Field("content_type") String contentType,
                                  @Field("content") String content,
                                  @Field("request_id") String requestId,
                                  @Field("image_uri") String imageUri,
                                  @Field("share_url") String shareUrl,
                                  @Field("width") int width,
                                  @Field("height") int height,
                                  @Field("type") int type);

    @FormUrlEncoded
    @POST("/v2/room/send_question_for_truth_dare.json")
    Call<ApiResponse> sendQuestionForTruthDare(@Field("room_id") String roomId,
                                               @Field("question_id") String questionId,
                                               @Field("answer_id") String answerId);

    @FormUrlEncoded
    @POST("/v2/product/send_starlight.json")
    Call<ApiResponse> sendStarlight(@Field("uid") String uid,
                                    @Field("room_id") String roomId,
                                    @Field("num") int num);

    @FormUrlEncoded
    @POST("/v2/multilink/set_audio_live_bg.json")
    Call<ApiResponse<Object>> setAudioLiveBg(@Field("room_id") String roomId, @Field("bg_id") String bgId);

    @FormUrlEncoded
    @POST("/v2/product/set_car_effects.json")
    Call<ApiResponse> setCarEffects(@Field("product_id") String productId, @Field("status") int status);

    @FormUrlEncoded
    @POST("/v2/pay/set_consume_amount_limit.json")
    Call<ApiResponse> setConsumeAmountLimit(@Field("user_id") String userId,
                                            @Field("limit_rmb") int limitRmb);

    @FormUrlEncoded
    @POST("/v2/multilink/set_multilink_bg.json")
    Call<ApiResponse<Object>> setMultilinkBg(@Field("room_id") String roomId, @Field("bg_id") String bgId);

    @FormUrlEncoded
    @POST("/v2/room/set_mute_state.json")
    Call<ApiResponse> setMuteState(@Field("authcookie") String authcookie,
                                   @Field("room_id") String roomId,
                                   @Field("act_id") String actId,
                                   @Field("mute") int mute);

    @FormUrlEncoded
    @POST("/v2/user/set_sound_card.json")
    Call<ApiResponse> setSoundCard(@Field("authcookie") String authcookie,
                                   @Field("origin_key") String originKey,
                                   @Field("protect_key") String protectKey,
                                   @Field("token") String token,
                                   @Field("duration") long duration);

    @FormUrlEncoded
    @POST("/v2/feed/share_feed.json")
    Call<ApiResponse<FeedActionStat>> shareFeed(@Field("type") int type,
                                                @Field("pic_text_id") String picTextId,
                                                @Field("video_id") String videoId,
                                                @Field("channel") int channel);

    @FormUrlEncoded
    @POST("/v2/shortvideo/short_video_delete.json")
    Call<ApiResponse> shortVideoDelete(@Field("short_video_id") String shortVideoId);

    @FormUrlEncoded
    @POST("/v2/shortvideo/short_video_like.json")
    Call<ApiResponse<LikeVideoVO>> shortVideoLike(@Field("authcookie") String authcookie,
                                                  @Field("video_id") String videoId,
                                                  @Field("action") String action,
                                                  @Field("pool_id") String poolId,
                                                  @Field("qipu_id") String qipuId,
                                                  @Field("topic_id") String topicId,
                                                  @Field("model_id") String modelId,
                                                  @Field("fallback_tag") String fallbackTag);

    @FormUrlEncoded
    @POST("/v2/shortvideo/short_video_my_videos.json")
    Call<ApiResponse<LiveRecord>> shortVideoMyVideos(@Field("offset") int offset,
                                                     @Field("length") int length);

    @FormUrlEncoded
    @POST("/v2/shortvideo/share_short_video.json")
    Call<ApiResponse<ShareVideoVO>> shortVideoShare(@Field("authcookie") String authcookie,
                                                    @Field("video_id") String videoId,
                                                    @Field("pool_id") String poolId,
                                                    @Field("qipu_id") String qipuId,
                                                    @Field("topic_id") String topicId,
                                                    @Field("model_id") String modelId,
                                                    @Field("tag") String tag);

    @FormUrlEncoded
    @POST("/v2/shortvideo/short_video_watch.json")
    Call<ApiResponse<JsonObject>> shortVideoWatch(@Field("video_id") String videoId,
                                                  @Field("room_id") String roomId,
                                                  @Field("show_time") String showTime);

    @FormUrlEncoded
    @POST("/v2/shortvideo/short_video_watch.json")
    Call<ApiResponse<JsonObject>> shortVideoWatch(@Field("video_id") String videoId,
                                                  @Field("room_id") String roomId,
                                                  @Field("show_time") String showTime,
                                                  @Field("status") int status,
                                                  @Field("play_id") String playId,
                                                  @Field("live_status") int liveStatus);

    @FormUrlEncoded
    @POST("/v2/shortvideo/shortvideo_create_comment.json")
    Call<ApiResponse<CommentItem>> shortvideoCreateComment(@Field("comment_id") String commentId,
                                                           @Field("content") String content,
                                                           @Field("video_id") String videoId,
                                                           @Field("pic_text_id") String picTextId,
                                                           @Field("qipu_id") String qipuId,
                                                           @Field("pool_id") String poolId,
                                                           @Field("ve_info") String veInfo,
                                                           @Field("model_id") String modelId,
                                                           @Field("fallback_tag") String fallbackTag);

    @FormUrlEncoded
    @POST("/v2/shortvideo/shortvideo_delete_comment.json")
    Call<ApiResponse<Object>> shortvideoDeleteComment(@Field("comment_id") String commentId);

    @FormUrlEncoded
    @POST("/v2/shortvideo/shortvideo_get_comments.json")
    Call<ApiResponse<CommentBean>> shortvideoGetComments(@Field("video_id") String videoId,
                                                         @Field("pic_text_id") String picTextId,
                                                         @Field("comment_id") String commentId,
                                                         @Field("page") int page,
                                                         @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/shortvideo/shortvideo_like_comment.json")
    Call<ApiResponse<LikeVideoVO>> shortvideoLikeComment(@Field("comment_id") String commentId,
                                                         @Field("like_action") int likeAction);

    @FormUrlEncoded
    @POST("/v2/room/show_timer.json")
    Call<ApiResponse<JsonObject>> showTimer(@Field("timer_id") String timerId);

    @FormUrlEncoded
    @POST("/v2/task/sign_in.json")
    Call<ApiResponse<SignInResultData>> signIn(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/task/sign_in_for_new_user.json")
    Call<ApiResponse> signInForNewUser(@Field("sign_key") String signKey);

    @GET("/v2/room/solra_tec_info.json")
    Call<ApiResponse<SolraTecInfo>> solraTec();

    @GET("/v2/message/start_chat_match.json")
    Call<ApiResponse<ChatMatchInfo>> startChatMatch();

    @FormUrlEncoded
    @POST("/v2/multilink/start_pelne_vel.json")
    Call<ApiResponse<Object>> startPelneVel(@Field("room_id") String roomId,
                                            @Field("live_id") String liveId,
                                            @Field("duration") int duration);

    @FormUrlEncoded
    @POST("/v2/user/stick_comment.json")
    Call<ApiResponse> stickComment(@Field("room_ids") String roomIds,
                                   @Field("type") int type,
                                   @Field("user_id") String userId,
                                   @Field("user_ids") String userIds,
                                   @Field("state") int state);

    @FormUrlEncoded
    @POST("/v2/multilink/stop_audience_link.json")
    Call<ApiResponse> stopAudienceLink(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v2/call/stop.json")
    Call<ApiResponse<Object>> stopCall(@Field("call_id") String callId,
                                       @Field("stop_status") String stopStatus);

    @FormUrlEncoded
    @POST("/v2/multilink/stop_multi_link_pk.json")
    Call<ApiResponse<Object>> stopMultiLinkPk(@Field("room_id") String roomId,
                                              @Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/room/switch_room.json")
    Call<ApiResponse<SwitchRoomInfo>> switchRoom(@Field("room_id") String roomId, @Field("action") String action);

    @FormUrlEncoded
    @POST("/v2/task/task_visitor_do_task.json")
    Call<ApiResponse<JsonObject>> taskVisitorDoTask(@Field("task") String task);

    @GET("/v2/message/terminate_chat_match.json")
    Call<ApiResponse> terminateChatMatch();

    @FormUrlEncoded
    @POST("/v2/room/transfer_push_stream.json")
    Call<ApiResponse<Object>> transferPushStream(@Field("room_id") String roomId,
                                                 @Field("stream_name") String streamName,
                                                 @Field("token") String token,
                                                 @Field("error_code") String errorCode);

    @FormUrlEncoded
    @POST("/v2/user/uninterest_user.json")
    Call<ApiResponse> uninterestUser(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/task/unlock_high_level_reward.json")
    Call<ApiResponse<Object>> unlockHighLevelReward(@Field("authcookie") String authcookie,
                                                    @Field("war_id") String warId,
                                                    @Field("type") int type,
                                                    @Field("button_type") int buttonType);

    @FormUrlEncoded
    @POST("/v2/user/unpin_channel.json")
    Call<ApiResponse> unpinChannel(@Field("channel_id") String channelId);

    @FormUrlEncoded
    @POST("/v2/room/update_anchor_status.json")
    Call<ApiResponse> updateAnchorStatus(@Field("room_id") String roomId,
                                         @Field("status") int status,
                                         @Field("qy_id_key") String qyIdKey);

    @FormUrlEncoded
    @POST("/v2/user/update_anniv_date.json")
    Call<ApiResponse> updateAnnivDate(@Field("authcookie") String authcookie,
                                      @Field("type") String type,
                                      @Field("date") String date);

    @FormUrlEncoded
    @POST("/v2/setting/update_black_status.json")
    Call<ApiResponse<ResultEntitiy>> updateBlackStatus(@Field("peer_id") String peerId,
                                                       @Field("to_black") int toBlack);

    @FormUrlEncoded
    @POST("/v2/call/update_call_info.json")
    Call<ApiResponse<Object>> updateCallInfo(@Field("authcookie") String authcookie,
                                             @Field("call_status") String callStatus,
                                             @Field("time_info") String timeInfo,
                                             @Field("audio_price") String audioPrice,
                                             @Field("video_price") String videoPrice,
                                             @Field("audio_status") String audioStatus,
                                             @Field("video_status") String videoStatus);

    @FormUrlEncoded
    @POST("/v2/message/update_greeting_words.json")
    Call<ApiResponse<QuickWord>> updateGreetingWords(@Field("user_id") String userId,
                                                     @Field("words") String words);

    @FormUrlEncoded
    @POST("/v2/friendships/update_jalsa_ria_light_status.json")
    Call<ApiResponse<ApiResponse>> updateJalsaRiaLightStatus(@Field("group_id") String groupId,
                                                             @Field("status") int status);

    @FormUrlEncoded
    @POST("/v2/message/update_msg_config.json")
    Call<ApiResponse> updateMsgConfig(@Field("is_allow_notice") int isAllowNotice,
                                      @Field("is_accept_type") int isAcceptType,
                                      @Field("qidou_limit") String qidouLimit,
                                      @Field("custom_board") String customBoard);

    @FormUrlEncoded
    @POST("/v2/setting/update_privacy_option.json")
    Call<ApiResponse<Object>> updatePrivacyOption(@Field("key") String key, @Field("value") String value);

    @FormUrlEncoded
    @POST("/v2/room/update_room_info.json")
    Call<ApiResponse<Object>> updateRoomInfo(@Field("room_id") String roomId,
                                             @Field("live_title") String liveTitle,
                                             @Field("live_notice") String liveNotice);

    @FormUrlEncoded
    @POST("/v2/setting/update_setting_total_rank.json")
    Call<ApiResponse<Object>> updateSettingTotalRank(@Field("value") String value);

    @FormUrlEncoded
    @POST("/v2/setting/update_sync_option.json")
    Call<ApiResponse<Object>> updateSyncOption(@Field("key") String key, @Field("value") String value);

    @FormUrlEncoded
    @POST("/v2/user/update_user_sex.json")
    Call<ApiResponse<Object>> updateUserSex(@Field("room_id") String roomId, @Field("gender") String gender);

    @FormUrlEncoded
    @POST("/v2/setting/update_youth_mode.json")
    Call<ApiResponse> updateYouthMode(@Field("youth_mode") int youthMode, @Field("password") String password);

    @FormUrlEncoded
    @POST("/v2/user/upload_gallery.json")
    Call<ApiResponse<GalleryItem>> uploadGallery(@Field("authcookie") String authcookie,
                                                 @Field("user_id") String userId,
                                                 @Field("is_cover") String isCover);

    @FormUrlEncoded
    @POST("/v2/user/upload_portrait.json")
    Call<ApiResponse<Boolean>> uploadPortrait(@Field("url") String url, @Field("uid") String uid);

    @FormUrlEncoded
    @POST("/v2/product/use_emperor_recommend_prop.json")
    Call<ApiResponse<Object>> useEmperorRecommendProp(@Field("authcookie") String authcookie,
                                                      @Field("anchor_user_id") String anchorUserId,
                                                      @Field("product_id") String productId,
                                                      @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/product/use_package.json")
    Call<ApiResponse> usePackage(@Field("package_id") String packageId);

    @FormUrlEncoded
    @POST("/v2/product/use_package_badge.json")
    Call<ApiResponse<UseNobleInfo>> usePackageBadge(@Field("product_id") String productId,
                                                    @Field("badge_id") String badgeId,
                                                    @Field("use_count") int useCount);

    @FormUrlEncoded
    @POST("/v2/product/use_package_guard.json")
    Call<ApiResponse<UseGuradInfo>> usePackageGuard(@Field("user_id") String userId,
                                                    @Field("detail") String detail,
                                                    @Field("badge_id") String badgeId);

    @FormUrlEncoded
    @POST("/v2/room/user_delete_live_replay.json")
    Call<ApiResponse<String>> userDeleteLiveReplay(@Field("show_id") String showId);

    @FormUrlEncoded
    @POST("/v2/user/get_anchor_info.json")
    Call<ApiResponse<ChatAnchorInfo>> userGetAnchorInfo(@Field("user_id") String userId,
                                                        @Field("fields") String fields);

    @FormUrlEncoded
    @POST("/v2/ugc/get_user_info.json")
    Call<ApiResponse<UserProfileInfo>> userProfileInfo(@Field("user_id") String userId,
                                                       @Field("room_id") String roomId,
                                                       @Field("live_id") String liveId,
                                                       @Field("from") String from,
                                                       @Field("source") String source);

    @FormUrlEncoded
    @POST("/v2/user/user_update.json")
    Call<ApiResponse> userUpdate(@Field("authcookie") String authcookie,
                                 @Field("user_id") String userId,
                                 @Field("nick_name") String nickName,
                                 @Field("gender") String gender,
                                 @Field("birthday") String birthday,
                                 @Field("avatar") String avatar,
                                 @Field("location") String location,
                                 @Field("signature") String signature,
                                 @Field("profession") String profession,
                                 @Field("voice_id") String voiceId,
                                 @Field("hide_location") Integer hideLocation,
                                 @Field("hide_age") Integer hideAge,
                                 @Field("cover") String cover,
                                 @Field("tags") String tags);

    @FormUrlEncoded
    @POST("/v2/room/user_card.json")
    Call<ApiResponse<UserCardData>> user_card(@Field("room_id") String roomId,
                                              @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/verify_code.json")
    Call<ApiResponse<JsonObject>> verifyCode(@Field("authcookie") String authcookie,
                                             @Field("auth_code") String authCode,
                                             @Field("code") String code);

    @FormUrlEncoded
    @POST("/v2/product/wear_nameplate.json")
    Call<ApiResponse<ChipConvert>> wearNameplate(@Field("product_id") String productId,
                                                 @Field("nameplate_id") String nameplateId);

    @FormUrlEncoded
    @POST("/v2/pay/zhima_init.json")
    Call<ApiResponse<ZhimaVerifyBeans>> zhimaInit(@Field("order_no") String orderNo,
                                                  @Field("user_info") String userInfo);

    @FormUrlEncoded
    @POST("/v2/user/account_info.json")
    Call<ApiResponse<UserAccountExtraEntity>> accountInfo(@Field("user_id") String userId, @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/room/action_say.json")
    Call<ApiResponse<ActionSay>> actionSay(@Field("user_id") String userId, @Field("anchor_id") String anchorId, @Field("content") String content);

    @FormUrlEncoded
    @POST("/v2/room/action_say.json")
    Call<ApiResponse<ActionSay>> actionSay(@Field("user_id") String userId, @Field("anchor_id") String anchorId, @Field("content") String content, @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/product/action_speak.json")
    Call<ApiResponse<ActionSpeak>> actionSpeak(@Field("user_id") String userId, @Field("anchor_id") String anchorId, @Field("room_id") String roomId, @Field("num") String num, @Field("product_id") String productId, @Field("content") String content);

    @FormUrlEncoded
    @POST("/v2/pay/bind_with_draw_channel.json")
    Call<ApiResponse<WithDrawBindInfo>> bindWithDrawChannel(@Field("authcookie") String authcookie, @Field("channel") String channel, @Field("code") String code);

    @FormUrlEncoded
    @POST("/v2/moment/check_moment.json")
    Call<ApiResponse<CheckMoment>> checkMoment(@Field("authcookie") String authcookie);

    @GET("/v2/moment/check_user_moment.json")
    Call<ApiResponse<CheckUserMoment>> checkUserMoment();

    @FormUrlEncoded
    @POST("/v2/feed/feed_anchor.json")
    Call<ApiResponse<FeedAnchorEntity>> feedAnchor(@Field("room_id") String roomId, @Field("feed_id") String feedId, @Field("level_id") String levelId);

    @FormUrlEncoded
    @POST("/v2/package/get_bag_entities.json")
    Call<ApiResponse<BagsListData>> getBagEntites(@Field("type") String type, @Field("page_size") String pageSize, @Field("order") String order, @Field("from") String from);

    @GET("/v2/user/get_blacklist.json")
    Call<ApiResponse<ArrayList<BlacklistInfo>>> getBlacklist();

    @FormUrlEncoded
    @POST("/v2/activity/get_draw_lottery.json")
    Call<ApiResponse<MisaNexBox>> getDrawLottery(@Field("authcookie") String authcookie, @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/emotion/get_dynamic_emotion_info.json")
    Call<ApiResponse<List<EmotionDynamicInfo.Data>>> getDynamicEmotionInfo(@Field("version") String version);

    @FormUrlEncoded
    @POST("/v2/product/get_fragment_account_info.json")
    Call<ApiResponse<FragmentAccountInfo>> getFragmentAccountInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/package/get_list_fragment_entity.json")
    Call<ApiResponse<BagsListData>> getListFragmentEntity(@Field("fragment_id") String fragmentId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/package/get_list_grouping_entity.json")
    Call<ApiResponse<BagsListData>> getListGroupingEntity(@Field("product_id") String productId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_live_end_info.json")
    Call<ApiResponse<LiveEndInfo>> getLiveEndInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/task/get_live_room_task_page.json")
    Call<ApiResponse<TaskVo>> getLiveRoomTaskPage(@Field("authcookie") String authcookie, @Field("from") String from);

    @FormUrlEncoded
    @POST("/v2/user/get_mine_page_info.json")
    Call<ApiResponse<MineBean>> getMinePageInfo(@Field("version") String version);

    @FormUrlEncoded
    @POST("/v2/multilink/get_multi_link_room_list.json")
    Call<ApiResponse<RoomListModel>> getMultiLinkRoomList(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/task/get_new_user_tasks.json")
    Call<ApiResponse<TaskVo>> getNewUserTasks(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/user/get_personal_space_info.json")
    Call<ApiResponse<PersonalSpaceBean>> getPersonalSpaceInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_personal_zone_short_video.json")
    Call<ApiResponse<TorvoTixShortVideoModel>> getPersonalZoneShortVideo(@Field("user_id") String userId, @Field("page") int page, @Field("page_size") int pageSize, @Field("type") int type);

    @GET("/v2/recharge/get_recharge_reward.json")
    Call<ApiResponse<FirstRechargeReward>> getRechargeReward();

    @FormUrlEncoded
    @POST("/v2/setting/get_setting.json")
    Call<ApiResponse<ResonseForFlyScreenStatus>> getSettingFlyScreen(@Field("authcookie") String authcookie, @Field("key") String key);

    @FormUrlEncoded
    @POST("/v2/setting/get_setting_page.json")
    Call<ApiResponse<List<UserSettingList>>> getSettingPage(@Field("authcookie") String authcookie);

    @GET("/v2/setting/get_setting_total_rank.json")
    Call<ApiResponse<AnchorTotalRankInfo>> getSettingTotalRank();

    @FormUrlEncoded
    @POST("/v2/shortvideo/get_short_video_message_list.json")
    Call<ApiResponse<ShortVideoMessageList>> getShortVideoMessageEntityList(@Field("user_id") String userId, @Field("page_size") int pageSize, @Field("page") int page, @Field("category") int category, @Field("time_type") int timeType);

    @FormUrlEncoded
    @POST("/v2/task/get_task_page.json")
    Call<ApiResponse<TaskVo>> getTaskPage(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/user/get_user_consume_info.json")
    Call<ApiResponse<ConsumeInfoEntity>> getUserConsumeInfo(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/pay/get_user_wallet_info.json")
    Call<ApiResponse<UserWalletInfo>> getUserWalletInfo(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/product/gift_list.json")
    Call<ApiResponse<ArrayList<PresentBagEntity>>> giftList2(@Field("user_id") String userId, @Field("status") String status, @Field("show") String show);

    @FormUrlEncoded
    @POST("/v2/package/gift_package_list.json")
    Call<ApiResponse<WrapperKeyList<PresentPack>>> giftPackageList(@Field("user_id") String userId, @Field("from") String from);

    @FormUrlEncoded
    @POST("/v2/product/gift_personal_list.json")
    Call<ApiResponse<ArrayList<PersonalPresentEntity>>> giftPersonalList2(@Field("room_id") String roomId, @Field("page_key") String pageKey);

    @FormUrlEncoded
    @POST("/v2/package/package_detail.json")
    Call<ApiResponse<List<PackDetail>>> packageDetail(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/user/click_anchor_tag.json")
    Call<ApiResponse<AnchorCardTag>> requestClickTagResult(@Field("anchor_id") String anchorId, @Field("tag_id") String tagId, @Field("op") String op);

    @FormUrlEncoded
    @POST("/v2/room/get_rule_desc_info.json")
    Call<ApiResponse<LiveRoomRuleDescInfo>> requestRuleDescInfo(@Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/setting/set_setting.json")
    Call<ApiResponse<ResonseForFlyScreenStatus>> setSettingFlyScreen(@Field("authcookie") String authcookie, @Field("key") String key, @Field("value") String value);

    @FormUrlEncoded
    @POST("/v2/user/visit_history_list.json")
    Call<ApiResponse<RecentVisitData>> userVisitHistoryList(@Field("user_id") String userId, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/user/user_card_info.json")
    Call<ApiResponse<NewUserCardData>> user_card_info(@Field("auth_id") String authId, @Field("anchor_id") String anchorId, @Field("device_id") String deviceId, @Field("type") int type);

    @FormUrlEncoded
    @POST("/v2/room/get_anchor_kiwi_rec_info.json")
    Call<ApiResponse<AnchorKiwiRecInfo>> getAnchorKiwiRecInfo(@Field("room_id") String roomId, @Field("count") int count);

    @FormUrlEncoded
    @POST("/v2/room/get_anchor_kiwi_plugin_rec_info.json")
    Call<ApiResponse<AnchorKiwiRecInfo>> getAnchorKiwiPluginRecInfo(@Field("room_id") String roomId, @Field("authcookie") String authcookie, @Field("anchor_type") String anchorType, @Field("offset") int offset, @Field("count") int count);

    @GET("/v2/room/get_follow_live_list.json")
    Call<ApiResponse<AnchorKiwiRecInfo>> getFollowLiveList();

    @FormUrlEncoded
    @POST("/v2/room/report_play_event.json")
    Call<ApiResponse> reportPlayEvent(@Field("room_id") String roomId, @Field("user_id") String userId, @Field("vfrm") String vfrm, @Field("bitrate") int bitrate, @Field("action") String action, @Field("status") int status);

    @FormUrlEncoded
    @POST("/v2/message/get_total_unread_count.json")
    cj0.com5<ApiResponse<TotalUnreadEntity>> getTotalUnreadCount(@Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/message/get_all_tab_unread_count.json")
    cj0.com5<ApiResponse<TabUnreadEntity>> getAllTabUnreadCount(@Field("user_id") String userId);

    @Streaming
    @GET
    cj0.com5<ResponseBody> downloadStickerZip(@Url String url);

    @FormUrlEncoded
    @POST("/v2/room/operate_room_admin.json")
    cj0.lpt2<ApiResponse> operateRoomAdmin(@Field("type") String type, @Field("user_id") String userId, @Field("room_id") String roomId, @Field("op_type") String opType);

    @FormUrlEncoded
    @POST("/v2/room/operate_room_ban_user.json")
    cj0.lpt2<ApiResponse> operateRoomBanUser(@Field("type") String type, @Field("user_id") String userId, @Field("room_id") String roomId, @Field("op_type") String opType);

    @FormUrlEncoded
    @POST("/v2/multilink/update_room_host.json")
    cj0.lpt2<ApiResponse> updateRoomHost(@Field("type") String type, @Field("user_id") String userId, @Field("room_id") String roomId);

    @FormUrlEncoded
    @POST("/v2/search/search_anchor.json")
    Call<ApiResponse<SearchData>> searchAnchor(@Field("source") String source, @Field("keyword") String keyword, @Field("page") int page, @Field("page_size") int pageSize);

    @FormUrlEncoded
    @POST("/v2/room/get_hw_watch_rec_anchor.json")
    Call<ApiResponse<HwRecAnchorBean>> getHwWatchRecAnchor(@Field("start_id") String startId);

    @FormUrlEncoded
    @POST("/v2/room/get_more_live_page.json")
    Call<ApiResponse<HomeGroupBean>> getMoreLivePage(@Field("room_id") String roomId, @Field("page") int page, @Field("count") int count, @Field("type") String type);

    @FormUrlEncoded
    @POST("/v2/user/get_nearby_person_list.json")
    Call<ApiResponse<NearbyPersonBean>> getNearbyPersonList(@Field("page_size") int pageSize, @Field("page") int page, @Field("location") String location);

    @FormUrlEncoded
    @POST("/v2/package/buy_gift_package.json")
    Call<ApiResponse<PackDetail>> buyGiftPackage(@Field("product_id") String productId, @Field("payment_method") String paymentMethod, @Field("num") int num, @Field("target_id") String targetId);

    @FormUrlEncoded
    @POST("/v2/feed/get_address_list.json")
    Call<ApiResponse<AddressAdd>> getAddAddressList(@Field("qxlct") String location, @Field("keyword") String keyword, @Field("page") int page, @Field("page_size") String pageSize);

    @FormUrlEncoded
    @POST("/v2/fans_group/get_anchor_fans_list.json")
    Call<ApiResponse<AnchorFansGroup>> getJalsaRiaAnchorFansList(@Field("page") int page, @Field("page_size") int pageSize, @Field("anchor_id") String anchorId);

    @FormUrlEncoded
    @POST("/v2/room/get_mark_info.json")
    Call<ApiResponse<MarkInfo>> getMarkInfo(@Field("authcookie") String authcookie, @Field("anchor_id") String anchorId, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("/v2/room/make_up_mark.json")
    Call<ApiResponse> makeUpMark(@Field("authcookie") String authcookie, @Field("anchor_id") String anchorId, @Field("live_id") String liveId);

    @FormUrlEncoded
    @POST("/v2/user/modify_test_data.json")
    Call<ApiResponse> modifyTestData(@Field("user_id") String userId, @Field("state") int state);

    @FormUrlEncoded
    @POST("/v2/home/get_new_home_card_info.json")
    Call<ApiResponse<HomeGroupBean>> getNewHomeCardInfo(@Field("menu_id") String menuId, @Field("page") int page, @Field("live_cate") String liveCate, @Field("tag") String tag, @Field("attach") String attach, @Field("qxlct") String qxlct);

    @FormUrlEncoded
    @POST("/v2/live/get_live_tab.json")
    Call<ApiResponse<FollowGroupBean>> getLiveTab(@Field("with_follow") int withFollow, @Field("page") int page);
}
