/*
 * Builds a debug dialog whose rows each replay a canned live-room event, so screens that react to
 * chat messages, observer notifications or routed actions can be tested without a server.
 * findViews fills a RecyclerView from buildItems(). Each DebugItem carries an ItemAction whose
 * onClick does the injecting. Most rows pass a hard-coded JSON string to ChatMsgCenter's
 * deliverMessage. Some notify NotificationCenter observers with an id pair and a payload, and one
 * row calls ActionRouter. Row taps also go through onItemClick, which closes the dialog only for
 * index 0, and the confirm button closes it in every case.
 */
package app.debug;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.message.VoiceRoomInviteResultEntity;
import com.iqiyi.ishow.beans.multiPlayer.RescueBubble;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.base2.BaseDialogFragment;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.util4.AppUtils;
import app.notify.NotificationCenter;
import app.chat.ChatMsgCenter;
import app.action.ActionRouter;
import app.log10.Logger2;

/**
 * A dialog fragment on the BaseDialogFragment template: contentLayoutId supplies the layout,
 * findViews binds it and onConfigWindow sizes the window.
 */
public class DebugConfigDialog2 extends BaseDialogFragment {
	/**
	 * The list that shows the debug rows; it stays null until findViews runs.
	 */
	public RecyclerView listView = null;
	/**
	 * The header label; findViews assigns it and sets its text.
	 */
	public TextView titleView = null;

    /**
     * Public no-argument constructor, so the fragment can be built directly and also through
     * newInstance.
     */
    public DebugConfigDialog2(){
    }

    /**
     * Factory that returns a fresh dialog with an empty argument Bundle attached.
     */
    public static DebugConfigDialog2 newInstance(Object... params) {
        DebugConfigDialog2 dialog = new DebugConfigDialog2();

        // The Bundle is empty, so nothing is passed to the fragment through its arguments.
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Tells the base dialog which layout to inflate; findViews expects the ids used below to be in
     * it.
     */
    @Override
    public int contentLayoutId() {
        return R.layout.dialog_debug_config;
    }

	/**
	 * Binds the inflated root: it sets the title, gives the list a vertical LinearLayoutManager
	 * and attaches an adapter built from buildItems(). The list needs its layout manager before it
	 * can lay out any rows.
	 */
	@Override
    public void findViews(View root) {
		titleView = root.findViewById(R.ViewIds.debug_title);
		titleView.setText("语音直播相关");
		listView = root.findViewById(R.ViewIds.listview);
		listView.setLayoutManager(new LinearLayoutManager(getContext()));
		
		// The adapter gets the full row list and a three-argument callback; xx, yy and zz go
		// unchanged to onItemClick as root, position and index.
		listView.setAdapter(new DebugItemAdapter(buildItems(),(xx,yy,zz)->{
			onItemClick(xx,yy,zz);
		}));
		// The confirm button closes the dialog whatever state the rows are in.
		root.findViewById(R.ViewIds.debug_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
    }

	/**
	 * Returns a new list of 29 rows on each call, in display order. Every row passes 0 and false
	 * as its second and third constructor arguments. Each row injects its event through one of
	 * three routes: NotificationCenter.notifyObservers, ChatMsgCenter.deliverMessage or
	 * ActionRouter.route. Nothing is cached, so calling this method again builds new ItemAction
	 * objects.
	 */
	public List<DebugItem> buildItems(){
		List<DebugItem> items = new ArrayList<>();
		items.add(new DebugItem("专属厅通用弹窗", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// Notifies observers with the id pair 2224 / 1000008 and an empty string as the
				// payload.
				NotificationCenter.getInstance().notifyObservers(2224, 1000008, "");
			}
		}));
		
		items.add(new DebugItem("邀请列表", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// The Handler is created without a Looper argument, so it posts to the Looper of
				// the thread running the click. The message is delivered 2000 ms after the tap.
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						// In this payload msgType appears twice: once as the quoted customMsgType
						// and once as the numeric msgType, both with the same digits.
						String msg = "{\"customMsgType\":\"10000007\",\"op_userInfo\":{},\"_mt\":\"0.631\",\"msgType\":10000007,\"to_userInfo\":{\"user_id\":\"1726761315\",\"medal_info\":[]},\"op_info\":{\"page_list\":[{\"title\":\"充值10元享10元礼包\",\"random_desc\":{\"action\":{\"url\":\"https://test-m.web.example/html/zt/myDressUp.html?user_id=1726761315\",\"actionType\":\"60000\"},\"detail_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/popup_manghe_03@3x_1.png\",\"pic_page\":\"https://www.pics.example/ppsxiu/fix/sc/img/mhgj_404x130.webp\",\"bg_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_03@3x.png\",\"bg_pic_new\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_03_popup@3x.png\",\"btm_text\":\"可开出1款限定装扮，成为最靓的崽 查看>\",\"pic_success\":\"https://www.pics.example/ppsxiu/fix/sc/gaoji_dm_03_3@3x.png\",\"tag\":{\"pos\":2,\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/label_scxd@3x.png\"},\"pic_pop\":\"https://www.pics.example/ppsxiu/fix/sc/img/mhgj_388x130.webp\",\"name\":\"高级装扮盲盒（7天）\",\"success_text\":\"去佩戴>\"},\"sub_page_list\":[{\"rtype\":\"qd\",\"bg_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg@3x.png\",\"bg_pic_new\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_popup@3x.png\",\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/sc_qidou@3x.png\",\"detail_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/popup_qidou@3x_1.png\",\"btm_text\":\"送礼物/加粉团等>\",\"action\":{\"actionType\":60067,\"showGiftPanel\":0},\"tag\":{\"pos\":1,\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/label_yuanjia@3x.png\"},\"num\":1000,\"name\":\"奇豆x1000\",\"success_text\":\"去使用>\"},{\"success_text\":\"去赠送>\",\"bg_pic_new\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_popup@3x.png\",\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/sc_aixinfashe@3x.png\",\"tag\":{\"pos\":0,\"pic\":\"\"},\"action\":{\"showGiftPanel\":999,\"actionType\":60067,\"giftId\":3219},\"product_id\":3219,\"num\":1,\"rtype\":\"product\",\"bg_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg@3x.png\",\"btm_text\":\"\",\"detail_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/popup_chuandai@3x_1.png\",\"name\":\"1元穿戴礼物\"},{\"success_text\":\"去赠送>\",\"bg_pic_new\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_popup@3x.png\",\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/sc_xiaoji@3x.png\",\"tag\":{\"pos\":2,\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/label_xrzs@3x.png\"},\"action\":{\"showGiftPanel\":999,\"actionType\":60067,\"giftId\":3144},\"product_id\":3144,\"num\":1,\"rtype\":\"product\",\"bg_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg@3x.png\",\"btm_text\":\"为心爱主播打榜>\",\"detail_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/popup_xiaoji@3x_1.png\",\"name\":\"新人小鸡x1\"},{\"success_text\":\"去使用>\",\"bg_pic_new\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg_popup@3x.png\",\"pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/sc_zhenaitiyanka@3x.png\",\"tag\":{\"pos\":0,\"pic\":\"\"},\"action\":{\"showGiftPanel\":997,\"actionType\":60067,\"giftId\":2018},\"product_id\":2018,\"num\":3,\"rtype\":\"product\",\"bg_pic\":\"https://www.pics.example/ppsxiu/fix/sc/img/card_bg@3x.png\",\"btm_text\":\"\",\"detail_pic\":\"https://www.pics.example/ppsxiu/fix/sc/popup_zhenaituan@3x_1.png\",\"name\":\"真爱团体验卡x3\"}]}]}}";
						ChatMsgCenter.getInstance().deliverMessage(msg);
					}
				}, 2000);
			}
		}));
		
		// Parses a JSON invite into VoiceRoomInviteResultEntity and sends it to observers under
		// 2224 / 1000010. Observers receive a typed object here, not the raw string.
		items.add(new DebugItem("收到邀请推送", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"to_uid\":4566,\"msg_type\":1000005,\"sub_type\":\"new\",\"from_user\":\"慰问金开\",\"timeout_seconds\":20,\"room_id\":5555}";
				// Gson maps the JSON keys onto the entity's fields. If a key matches no field it
				// is ignored, so the entity's contents depend on how that class names its fields.
				VoiceRoomInviteResultEntity entity = AppUtils.gson.fromJson(msg,VoiceRoomInviteResultEntity.class);
				NotificationCenter.getInstance().notifyObservers(2224,1000010,entity);
			}
		}));
		
		// Same label, payload, id pair and route as the row above, so the list shows two rows that
		// behave identically.
		items.add(new DebugItem("收到邀请推送", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"to_uid\":4566,\"msg_type\":1000005,\"sub_type\":\"new\",\"from_user\":\"慰问金开\",\"timeout_seconds\":20,\"room_id\":5555}";
				VoiceRoomInviteResultEntity entity = AppUtils.gson.fromJson(msg,VoiceRoomInviteResultEntity.class);
				NotificationCenter.getInstance().notifyObservers(2224,1000010,entity);
			}
		}));
		
		// Same route and id pair as the invite rows above. Only sub_type differs, "cancel" here
		// instead of "new", so observers receive an entity with a different sub_type.
		items.add(new DebugItem("收到取消邀请推送", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"to_uid\":4566,\"msg_type\":1000005,\"sub_type\":\"cancel\",\"from_user\":\"慰问金开\",\"timeout_seconds\":20,\"room_id\":5555}";
				VoiceRoomInviteResultEntity entity = AppUtils.gson.fromJson(msg,VoiceRoomInviteResultEntity.class);
				NotificationCenter.getInstance().notifyObservers(2224,1000010,entity);
			}
		}));
		
		// Goes through ChatMsgCenter as a raw string; msgType is quoted here and sub_type is
		// "timeout".
		items.add(new DebugItem("邀请进度通知-聊天室", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":\"950001\",\"op_info\":{\"sub_type\":\"timeout\",\"from_nick_name\":\"嫦娥5号\",\"from_user_id\":\"\"}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// The first row of the 9400xx series. Each of these rows delivers a msgType plus an
		// op_info.sub_type, and most of them also carry per-platform common_effect entries with
		// the same effect_id for each platform.
		items.add(new DebugItem("相亲-940001", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// Apart from the effect, this payload also carries public_chat_msg with a
				// background colour and one text item. The colours are 8-digit hex strings.
				String msg = "{\"msgType\":940001,\"op_info\":{\"sub_type\":\"enterSegment1\",\"common_effect\":{\"pc_web\":{\"effect_id\":\"enter_segment1\"},\"android\":{\"effect_id\":\"enter_segment1\"},\"ios\":{\"effect_id\":\"enter_segment1\"}},\"public_chat_msg\":{\"bg\":{\"color\":\"B3BF6F4B\"},\"items\":[{\"type\":\"text\",\"content\":\"已切换到相亲模式，快申请上麦参与吧~\",\"color\":\"FFFFFFFF\"}]}}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// The smallest payload in the series: only msgType and sub_type "endMarriage", with no
		// common_effect.
		items.add(new DebugItem("相亲-940002", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940002,\"op_info\":{\"sub_type\":\"endMarriage\"}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Same shape as the first 9400xx row, with msgType 940004 and sub_type/effect_id for
		// segment 2.
		items.add(new DebugItem("相亲-940004", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940004,\"op_info\":{\"sub_type\":\"enterSegment2\",\"common_effect\":{\"pc_web\":{\"effect_id\":\"enter_segment2\"},\"android\":{\"effect_id\":\"enter_segment2\"},\"ios\":{\"effect_id\":\"enter_segment2\"}}}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// The three 940005 rows share one msgType and differ by sub_type: "enterSegment3" here,
		// "matchFail" next, then "matchSuccess" in the two rows after that.
		items.add(new DebugItem("相亲-940005-公布", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940005,\"op_info\":{\"sub_type\":\"enterSegment3\",\"common_effect\":{\"pc_web\":{\"effect_id\":\"enter_segment3\"},\"android\":{\"effect_id\":\"enter_segment3\"},\"ios\":{\"effect_id\":\"enter_segment3\"}}}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Same msgType as the row above, with sub_type and effect_id switched to the match-fail
		// values.
		items.add(new DebugItem("相亲-940005-失败", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940005,\"op_info\":{\"sub_type\":\"matchFail\",\"common_effect\":{\"pc_web\":{\"effect_id\":\"match_fail\"},\"android\":{\"effect_id\":\"match_fail\"},\"ios\":{\"effect_id\":\"match_fail\"}}}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// A full matchSuccess payload. It has all_segment, a list of four steps with codes 100 to
		// 400 where only code 300 has current true, nine user_info entries and a common_effect
		// that also includes a "native" key.
		items.add(new DebugItem("相亲-940005-成功-客态", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// Includes op_userInfo, to_userInfo and _mt alongside msgType, so it is larger
				// than the 940005 payloads above it.
				String msg = "{\"to_userInfo\":{},\"op_info\":{\"all_segment\":[{\"code\":100,\"current\":false,\"desc\":\"自我介绍\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_self3x.png\",\"effectId\":\"enter_segment1\"},{\"code\":200,\"current\":false,\"desc\":\"心动选择\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_xindong3x.png\",\"effectId\":\"enter_segment2\"},{\"code\":300,\"current\":true,\"desc\":\"公布心动\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_gongbu3x.png\",\"effectId\":\"enter_segment3\"},{\"code\":400,\"current\":false,\"desc\":\"浪漫婚礼\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_hunli3x.png\",\"effectId\":\"abc\"}],\"sub_type\":\"matchSuccess\",\"user_info\":[{\"user_id\":1245640005,\"nick_name\":\"11111111\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"22222222\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"33333333\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"44444444\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"55555555\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"66666666\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"77777777\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"88888888\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1789386742,\"nick_name\":\"99999999\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"}],\"common_effect\":{\"native\":{\"effect_id\":\"match_success\"},\"pc_web\":{\"effect_id\":\"match_success\"},\"android\":{\"effect_id\":\"match_success\"},\"ios\":{\"effect_id\":\"match_success\"}}},\"msgType\":940005,\"op_userInfo\":{},\"_mt\":\"0.183\"}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Same as the row above except the first user_info entry's user_id, which is 1663514019
		// here instead of 1245640005.
		items.add(new DebugItem("相亲-940005-成功-主态", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"to_userInfo\":{},\"op_info\":{\"all_segment\":[{\"code\":100,\"current\":false,\"desc\":\"自我介绍\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_self3x.png\",\"effectId\":\"enter_segment1\"},{\"code\":200,\"current\":false,\"desc\":\"心动选择\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_xindong3x.png\",\"effectId\":\"enter_segment2\"},{\"code\":300,\"current\":true,\"desc\":\"公布心动\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_gongbu3x.png\",\"effectId\":\"enter_segment3\"},{\"code\":400,\"current\":false,\"desc\":\"浪漫婚礼\",\"segmentIcon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_xiangqin_hunli3x.png\",\"effectId\":\"abc\"}],\"sub_type\":\"matchSuccess\",\"user_info\":[{\"user_id\":1663514019,\"nick_name\":\"11111111\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"22222222\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"33333333\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"44444444\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"55555555\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"66666666\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1245640005,\"nick_name\":\"77777777\",\"sex\":1,\"user_icon\":\"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\"},{\"user_id\":1789386742,\"nick_name\":\"88888888\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"},{\"user_id\":1789386742,\"nick_name\":\"99999999\",\"sex\":2,\"user_icon\":\"http://u2.pics.example/xiuchang/20210105/20/b7/qixiu_user_face_b4f5cdca48ef4f37bab4dae77f8ed890_1x1.jpg?user_id=1789386742\"}],\"common_effect\":{\"native\":{\"effect_id\":\"match_success\"},\"pc_web\":{\"effect_id\":\"match_success\"},\"android\":{\"effect_id\":\"match_success\"},\"ios\":{\"effect_id\":\"match_success\"}}},\"msgType\":940005,\"op_userInfo\":{},\"_mt\":\"0.183\"}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// msgType 940006 with sub_type "enterSegment4". It adds match_effect (effect_lv 44) and
		// two user_info entries, and its common_effect uses effect_id "transparent" on each
		// platform.
		items.add(new DebugItem("相亲-940006", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940006,\"op_info\":{\"match_effect\":{\"effect_lv\":44,\"effect_name\":\"无敌风火轮\"},\"sub_type\":\"enterSegment4\",\"common_effect\":{\"pc_web\":{\"effect_id\":\"transparent\"},\"android\":{\"effect_id\":\"transparent\"},\"ios\":{\"effect_id\":\"transparent\"}},\"user_info\":[{\"user_id\":1663514019,\"user_icon\":\"http://u5.pics.example/xiuchang/20201217/66/3a/qixiu_user_face_23f33562c4c44f24a4ad336bb6ec336f_1x1.jpg?user_id=944583169247275\",\"nick_name\":\"测试用户甲\",\"sex\":0,\"head_icon\":\"http://u5.pics.example/xiuchang/20201217/66/3a/qixiu_user_face_23f33562c4c44f24a4ad336bb6ec336f_1x1.jpg\"},{\"user_id\":1687070715,\"user_icon\":\"http://u9.pics.example/xiuchang/20200825/88/0b/qixiu_user_face_5f6bb29c5a204bd0ba87c19332f9b579_1x1.jpg?user_id=2657310639\",\"nick_name\":\"测试用户乙\",\"sex\":1,\"head_icon\":\"http://u5.pics.example/xiuchang/20201217/66/3a/qixiu_user_face_23f33562c4c44f24a4ad336bb6ec336f_1x1.jpg\"}]}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// A minimal payload: sub_type "selectGuest" with from_uid and to_uid given as strings.
		items.add(new DebugItem("相亲-940007", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":940007,\"op_info\":{\"sub_type\":\"selectGuest\",\"from_uid\":\"123\",\"to_uid\":\"456\"}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// msgType is quoted here, and op_info only holds alert_msg, the text of an alert.
		items.add(new DebugItem("专属厅-950002", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":\"950002\",\"op_info\":{\"alert_msg\":\"厅主已经关闭交友厅\"}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Opens a routed action instead of injecting a message. The route string starts with the
		// action code 60066, followed by query parameters.
		items.add(new DebugItem("跳转其他直播间", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				ActionRouter.getInstance().route(getContext(),
                        "60066?title=测试啊啊啊&rpage=test&img="+ URLEncoder.encode("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=3363295869,2467511306&fm=26&gp=0.jpg")+"&desc=1111111111&is_webpage=0&url="+URLEncoder.encode("http://www.baidu.com"));
			}
		}));
		
		// Posts a msgType 300001 public chat message after a 2000 ms delay, using a Handler bound
		// to the clicking thread's Looper as in the invite-list row.
		items.add(new DebugItem("飞屏测试", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run(){
						// public_chat_msg.items mixes "img" entries (a url array, which may be
						// empty or hold empty strings) with "text" entries carrying color and
						// pcw_style. Several fields are JSON null, so whatever parses this payload
						// must accept nulls.
						String msg = "{\"msg\":\"好是哒好\",\"op_info\":{\"msg\":\"好好好\",\"is_admin\":0,\"is_anchor\":0,\"public_chat_msg\":{\"items\":[{\"type\":\"img\",\"url\":[\"http://www.pics.example/ppsxiu/fix/sc/6gzpz_icon@3x.png?w=72&h=32\",\"http://www.pics.example/ppsxiu/fix/sc/ic_mldj_129@3x.png?h=48&w=96\",\"\"]},{\"type\":\"text\",\"content\":\"测试用户丁\",\"color\":\"3EB4C8\",\"pcw_style\":\"color: #3EB4C8;\"},{\"type\":\"img\",\"url\":[]},{\"type\":\"text\",\"content\":\":\",\"color\":\"3EB4C8\",\"pcw_style\":\"color: #3EB4C8;\"},{\"type\":\"text\",\"content\":\"萨s好好\",\"color\":\"FFFFFFFF\",\"pcw_style\":\"color: #262626; font-size: 14px;\"},{\"type\":\"text\",\"content\":\"[未关注]\",\"pcw_style\":\"color: #262626; font-size: 14px;\",\"color\":\"FFFFFFFF\",\"show_type\":1}],\"bg\":{\"color\":\"4D000000\",\"pcw_style\":\"background-color: transparent;\",\"url\":\"http://www.pics.example/ppsxiu/fix/sc/glqp_gj@3x.png\",\"url_9png\":\"https://www.pics.example/ppsxiu/fix/sc//glqp_gj3x.9.9.png\",\"scan\":0},\"actionType\":null,\"top_icon\":null,\"bottom_icon\":null,\"content_type\":0,\"animoji_effect\":null,\"animoji_icon\":null},\"is_admin_temp\":0,\"is_super_admin\":0,\"is_manager\":0,\"is_field_control\":0},\"msgType\":300001,\"_mt\":\"0.181\",\"to_userInfo\":{},\"op_userInfo\":{\"user_id\":\"1433670971\",\"nick_name\":\"测试用户丙\",\"role_type\":\"1\",\"charm_level\":\"129\",\"charm_icon\":\"http://www.pics.example/ppsxiu/fix/sc/ic_mldj_129@3x.png?h=48&w=96\",\"user_level\":\"1\",\"badge_level\":\"6\",\"badge_icon\":\"http://www.pics.example/ppsxiu/fix/sc/6gzpz_icon@3x.png?w=72&h=32\",\"guard_level\":\"0\",\"anchor_level\":\"1\",\"mic_order\":\"0\",\"ban_level\":\"0\",\"common_level\":\"52\",\"user_icon\":\"http://u1.pics.example/xiuchang/20210604/ed/39/qixiu_user_face_242e390812c442fbbfbcdb300182372b_1x1.jpg?user_id=1433670971\",\"vip_level\":\"0\",\"hot_step\":false,\"is_super_admin\":\"0\"}}";
						ChatMsgCenter.getInstance().deliverMessage(msg);
					}
				}, 2000);
				
			}
		}));
		
		// Notifies observers under 2224 / 1000012 with two extra arguments, a numeric string and
		// the int 1, rather than a single payload.
		items.add(new DebugItem("团战邀请列表", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				NotificationCenter.getInstance().notifyObservers(2224, 1000012, "1001413", 1);
			}
		}));

		// Builds a RescueBubble through its setters instead of parsing JSON, then publishes it
		// under the single id 2219. This is the only row here that uses a different first id.
		items.add(new DebugItem("复活气泡", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// Every field is set as a String, including the numeric-looking user, product and
				// tab ids.
				RescueBubble rescueBubble= new RescueBubble();
				rescueBubble.setUserId("2000140932");
				rescueBubble.setProductId("1741");
				rescueBubble.setProductTab("4");
				rescueBubble.setProductIcon("https://www.pics.example/ppsxiu/fix/sc/wp_lw_xiangbinf_120x120.png");
				rescueBubble.setBubbleDesc("生命不只有一次");
				NotificationCenter.getInstance().notifyObservers(2219, rescueBubble);
			}
		}));

		// A pretty-printed payload with newlines and escaped slashes (\/). JSON parsers read \/ as
		// '/', so those URLs come out the same as the unescaped ones.
		items.add(new DebugItem("直通证弹窗", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// msgType 1100005 carries both a public_chat_msg, whose actionType is
				// "60011?isCover=1", and a receive_reward_msg with two background images and one
				// reward entry (num 20).
				String msg = "{\n  \"op_userInfo\" : {\n\n  },\n  \"_mt\" : \"0.954\",\n  \"msgType\" : 1100005,\n  \"to_userInfo\" : {\n    \"user_id\" : \"2237689969\"\n  },\n  \"op_info\" : {\n    \"public_chat_msg\" : {\n      \"actionType\" : \"60011?isCover=1\",\n      \"content_type\" : 0,\n      \"bg\" : {\n        \"color\" : \"80ff2b00\"\n      },\n      \"items\" : [\n        {\n          \"type\" : \"text\",\n          \"content\" : \"您的直播通行证已升级，点击领励 \",\n          \"color\" : \"FFFFFFFF\"\n        },\n        {\n          \"type\" : \"img\",\n          \"url\" : [\n            \"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/jiantou@2x.png\"\n          ]\n        }\n      ]\n    },\n    \"receive_reward_msg\" : {\n      \"backImageUrl\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_fuceng_txz1@2x.png\",\n\"backImageUrlV2\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_fuceng_txz2@2x.png\",\n      \"reward\" : [\n        {\n          \"icon\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_liwu@3x.png\",\n          \"name\" : \"情书\",\n          \"official_price_v3\" : \"价值：10奇豆\",\n          \"num\" : 20\n        }\n      ]\n    }\n  }\n}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// msgType 703000 payload. icon_arr is a JSON object keyed "0" and "1" here, while the
		// birthday-upgrade row below sends icon_arr as an array.
		items.add(new DebugItem("观看30s弹窗", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// barrage.end_time is an epoch-milliseconds value. common_effect lists six
				// platform keys, each with the same effect_id.
				String msg = "{\"to_userInfo\":{\"medal_info\":[]},\"op_info\":{\"room_inner_frame_url\":{\"width\":10,\"height\":100,\"frequency\":5,\"top_url\":\"top_url_level-2\",\"bottom_url\":\"bottom_url_level-2\",\"icon_arr\":{\"0\":\"icon1_level-2\",\"1\":\"icon2_level-2\"}},\"barrage\":{\"bg_url\":\"barrageUrl\",\"content\":\"弹幕小火车文案\",\"end_time\":1641885804269},\"common_effect\":{\"app_android\":{\"effect_id\":\"effectId-level-2\"},\"pc_native\":{\"effect_id\":\"effectId-level-2\"},\"pc_web\":{\"effect_id\":\"effectId-level-2\"},\"android\":{\"effect_id\":\"effectId-level-2\"},\"ios\":{\"effect_id\":\"effectId-level-2\"},\"app_ios\":{\"effect_id\":\"effectId-level-2\"}}},\"msgType\":703000,\"op_userInfo\":{},\"_mt\":\"0.273\"}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// msgType 100011 has the same body as the next row, which uses msgType 100010. Only
		// msgType separates the two rows.
		items.add(new DebugItem("主播取消静音", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// op_userInfo and to_userInfo are the same user, and op_info.mic_list is empty.
				String msg = "{\"msgType\":100011,\"liveInfo\":{\"live_id\":\"1243214\"},\"op_userInfo\":{\"user_id\":\"2063018819\",\"nick_name\":\"\",\"show_id\":0,\"role_type\":1,\"charm_level\":1,\"user_level\":1,\"badge_level\":0,\"guard_level\":0,\"anchor_level\":1,\"mic_order\":0,\"ban_level\":0,\"medal_info\":[]},\"to_userInfo\":{\"user_id\":\"2063018819\",\"nick_name\":\"\",\"show_id\":0,\"role_type\":1,\"charm_level\":1,\"user_level\":1,\"badge_level\":0,\"guard_level\":0,\"anchor_level\":1,\"mic_order\":0,\"ban_level\":0,\"medal_info\":[]},\"op_info\":{\"mic_list\":[]}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Counterpart of the row above: the same body with msgType 100010.
		items.add(new DebugItem("主播静音", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"msgType\":100010,\"liveInfo\":{\"live_id\":\"1243214\"},\"op_userInfo\":{\"user_id\":\"2063018819\",\"nick_name\":\"\",\"show_id\":0,\"role_type\":1,\"charm_level\":1,\"user_level\":1,\"badge_level\":0,\"guard_level\":0,\"anchor_level\":1,\"mic_order\":0,\"ban_level\":0,\"medal_info\":[]},\"to_userInfo\":{\"user_id\":\"2063018819\",\"nick_name\":\"\",\"show_id\":0,\"role_type\":1,\"charm_level\":1,\"user_level\":1,\"badge_level\":0,\"guard_level\":0,\"anchor_level\":1,\"mic_order\":0,\"ban_level\":0,\"medal_info\":[]},\"op_info\":{\"mic_list\":[]}}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		// Also msgType 703000, but with real image URLs, a bigger frame (100 x 500) and icon_arr
		// as an array of 11 strings, so both icon_arr shapes get exercised.
		items.add(new DebugItem("生日升级消息", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\n    \"to_userInfo\": {\n        \"medal_info\": []\n    },\n    \"op_info\": {\n        \"room_inner_frame_url\": {\n            \"width\": 100,\n            \"height\": 500,\n            \"frequency\": 5,\n            \"top_url\": \"https://www.pics.example/ppsxiu/fix/sc/bg_srnk_3_top@3x.png\",\n            \"bottom_url\": \"https://www.pics.example/ppsxiu/fix/sc/bg_srnk_3_bottom@3x.png\",\n            \"icon_arr\":[\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu1@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu2@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu3@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu4@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu5@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu6@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu7@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu8@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu9@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu10@3x.png\",\"https:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/piaofu11@3x.png\"]\n        },\n        \"barrage\": {\n            \"bg_url\": \"https://www.pics.example/ppsxiu/fix/sc/danmu_train_full@3x.png\",\n            \"content\": \"升级彩蛋：呜呜呜～～～弹幕小火车发动，速来发言，一起来霸屏幕！\",\n            \"end_time\": 1641911865000\n        },\n        \"common_effect\": {\n            \"app_android\": {\n                \"effect_id\": \"effectId-level-2\"\n            },\n            \"pc_native\": {\n                \"effect_id\": \"effectId-level-2\"\n            },\n            \"pc_web\": {\n                \"effect_id\": \"effectId-level-2\"\n            },\n            \"android\": {\n                \"effect_id\": \"effectId-level-2\"\n            },\n            \"ios\": {\n                \"effect_id\": \"effectId-level-2\"\n            },\n            \"app_ios\": {\n                \"effect_id\": \"effectId-level-2\"\n            }\n        }\n    },\n    \"msgType\": 703000,\n    \"op_userInfo\": {},\n    \"_mt\": \"0.273\"\n}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
        // Schedules 50 deliveries of the same barrage message (msgType 103001), one second apart,
        // to load-test the on-screen barrage.
        items.add(new DebugItem("发送弹幕", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				// This Handler is bound explicitly to the main Looper, so every Runnable runs on
				// the UI thread whichever thread the click came from.
				Handler handler = new Handler(Looper.getMainLooper());
				// Delays are i*1000 ms: index 0 runs at once, index 1 after 1 s, and index 49
				// after 49 s, so all 50 posts are queued at the moment of the tap.
				for(int i = 0; i < 50; ++i){
					// The final copy captures the loop variable for the anonymous Runnable, since
					// the loop's i changes each pass.
					final int index = i;
    				handler.postDelayed(new Runnable(){
						@Override
						public void run(){
							// Logs the index before delivery, so the log shows which of the 50
							// posts is running.
							Logger2.logVerbose("sssssssssss","onTick: "+index);
							// The string is rebuilt inside run(), so each of the 50 deliveries
							// passes the same text. Nothing in the payload varies with the index.
							String msg = "{\"to_userInfo\":{\"medal_info\":[]},\"op_info\":{\"room_id\":1001871,\"is_anchor\":0,\"bg_url\":\"\",\"content_color\":\"FFFFDF8E\",\"is_super_admin\":0,\"barrage_type\":1,\"is_manager\":0,\"content\":\"生日快乐呀\",\"frame_icon\":\"\",\"is_admin\":0,\"public_chat_msg\":{\"items\":[{\"type\":\"img\",\"url\":[\"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/ic_mldj_200@3x.png?h=48&w=96\",\"http:\\/\\/u1.pics.example\\/xiuchang\\/20200710\\/e6\\/41\\/anchor_lovefans_new_-1_0_5_0_1_1x1.png?w=150&h=48\",\"\"]},{\"type\":\"text\",\"content\":\"测试用户戊\",\"color\":\"3EB4C8\",\"pcw_style\":\"color: #3EB4C8;\"},{\"type\":\"img\",\"url\":[\"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/dakabiaoshi_LV2_1@3x.png?w=60&h=48\"]},{\"type\":\"text\",\"content\":\": \",\"color\":\"3EB4C8\",\"pcw_style\":\"color: #3EB4C8;\"},{\"type\":\"text\",\"content\":\"Hhh\",\"color\":\"FFFFFFFF\",\"pcw_style\":\"color: #262626; font-size: 14px;\"},{\"type\":\"text\",\"content\":\"\",\"pcw_style\":\"color: #262626; font-size: 14px;\",\"color\":\"FFFFFFFF\",\"show_type\":1}],\"bg\":{\"color\":\"405F5F5F\",\"pcw_style\":\"background-color: transparent;\",\"url\":\"\",\"url_9png\":\"\",\"scan\":0},\"actionType\":null,\"top_icon\":null,\"bottom_icon\":null,\"content_type\":0,\"animoji_effect\":null,\"animoji_icon\":null,\"public_msg_style\":\"common\"},\"nick_name_color\":\"FFFFFFFF\",\"bg_url_9png\":\"\",\"is_admin_temp\":0,\"charm_icon\":\"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/ic_mldj_200@3x.png?h=48&w=96\",\"time\":\"17:32\",\"is_field_control\":0},\"msgType\":103001,\"op_userInfo\":{\"user_id\":\"1618226215\",\"nick_name\":\"测试用户戊\",\"show_id\":\"1000051094\",\"role_type\":\"8\",\"charm_level\":\"200\",\"user_level\":\"10\",\"badge_level\":\"0\",\"head_icon_frame\":\"\",\"guard_level\":\"0\",\"new_guard_level\":\"0\",\"anchor_level\":\"27\",\"mic_order\":\"0\",\"ban_level\":\"0\",\"common_level\":\"47\",\"user_icon\":\"http:\\/\\/u8.pics.example\\/xiuchang\\/20161012\\/23\\/cd\\/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1618226215\",\"live_card_icon\":\"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/dakabiaoshi_LV2_1@3x.png?w=60&h=48\",\"vip_level\":\"0\",\"hot_step\":false,\"is_super_admin\":\"0\"},\"_mt\":\"0.604\"}";
							ChatMsgCenter.getInstance().deliverMessage(msg);
						}
					}, i*1000);
				}
            }
        }));
		
		
		
		// msgType 700098 with total_hour_rank, a list of three entries ranked 1 to 3. hot_value is
		// a display string, not a number.
		items.add(new DebugItem("小时榜前三消息", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\n    \"to_userInfo\": {\n        \"medal_info\": []\n    },\n    \"op_info\": {\n        \"total_hour_rank\" : [\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"1万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_liwu@3x.png\",\n          \"rank\" : 1\n        },\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"2万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_srnk_3_top@3x.png\",\n          \"rank\" : 2\n        },\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"3万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_liwu@3x.png\",\n          \"rank\" : 3\n        }\n      ]\n    },\n    \"msgType\": 700098,\n    \"op_userInfo\": {},\n    \"_mt\": \"0.273\"\n}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Despite its label, this row sends msgType 1100005 (the same type as the pass-pop-up
		// row), with public_chat_msg and a pop_msg block. pop_msg carries show_type,
		// tips_show_time, day_show_times and an update_time in epoch milliseconds.
		items.add(new DebugItem("小时榜前三消息22", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\"to_userInfo\":{\"user_id\":\"1444862998\",\"medal_info\":[]},\"op_info\":{\"public_chat_msg\":{\"items\":[{\"type\":\"text\",\"content\":\"您的直播通行证已升级，点击领奖\",\"color\":\"FFFFFFFF\"},{\"type\":\"img\",\"url\":[\"http:\\/\\/www.pics.example\\/ppsxiu\\/fix\\/sc\\/jiantou@2x.png\"]}],\"bg\":{\"color\":\"80ff2b00\"},\"actionType\":\"60011?isCover=1\",\"top_icon\":null,\"bottom_icon\":null,\"content_type\":0,\"animoji_effect\":null,\"animoji_icon\":null,\"public_msg_style\":\"common\"},\"pop_msg\":{\"msg\":\"有免费直通证奖励待领取\",\"action\":\"60011\",\"show_type\":3,\"tips_show_time\":4,\"day_show_times\":1,\"button_text\":\"免费领\",\"update_time\":\"1648115714579\",\"idstr\":\"id_config\"}},\"msgType\":1100005,\"op_userInfo\":{},\"_mt\":\"0.665\"}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));
		
		// Same msgType 700098 and shape as the first hour-rank row, with different hot_value
		// strings and avatar URLs.
		items.add(new DebugItem("小时榜倒计时", 0, false, new ItemAction(){
			@Override
			public void onClick(View root){
				String msg = "{\n    \"to_userInfo\": {\n        \"medal_info\": []\n    },\n    \"op_info\": {\n        \"total_hour_rank\" : [\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"4万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"http://u1.pics.example/xiuchang/20210604/ed/39/qixiu_user_face_242e390812c442fbbfbcdb300182372b_1x1.jpg?user_id=1433670971\",\n          \"rank\" : 1\n        },\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"5万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"http://u8.pics.example/xiuchang/20161012/23/cd/xiuchang_57fdb8b474d57972d17723cd_1x1.jpg?user_id=1245640005\",\n          \"rank\" : 2\n        },\n        {\n          \"nick_name\" : \"nick\",\n          \"hot_value\" : \"6万\",\n          \"anchor_id\" : \"1611002145\",\n          \"user_icon\" : \"https://www.pics.example/ppsxiu/fix/sc/bg_liwu@3x.png\",\n          \"rank\" : 3\n        }\n      ]\n    },\n    \"msgType\": 700098,\n    \"op_userInfo\": {},\n    \"_mt\": \"0.273\"\n}";
				ChatMsgCenter.getInstance().deliverMessage(msg);
			}
		}));

		// The list goes straight to the adapter in findViews; row order here is the on-screen
		// order.
		return items;
	}
	
	/**
	 * Sets the dialog window to appear centred, 240 dp wide (converted to pixels by DensityUtils)
	 * and as tall as its content.
	 */
	@Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dpToPx(getContext(), 240.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The enter and exit animation comes from the AnimBottom style resource.
        params.windowAnimations = R.style.AnimBottom;
    }

	/**
	 * Receives every row tap forwarded by the adapter callback, after or alongside that row's
	 * ItemAction, depending on the adapter.
	 */
	private void onItemClick(View root,int position,int index){
		// Only index 0 closes the dialog; any other index leaves it open, so more events can be
		// fired in a row.
		if(index == 0){
			dismiss();
		}
	}
}
