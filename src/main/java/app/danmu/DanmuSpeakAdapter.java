/*
 * Serves speak messages with ids 103001 and 103003, reporting those ids both as handled types and
 * as view types. isSupported and isChannelSupported decide visibility, and shouldDisplay limits a
 * directed 103003 message to its addressee. A channel is also hidden when its payload's speakProp
 * is 1. Binding builds a new DanmuSpeakItem when there is no view to reuse; otherwise it rebinds
 * the view holder stored in the view's tag.
 */
package app.danmu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.chat.ChatChannel;
import com.iqiyi.ishow.beans.chat.ChatMessageSpeak;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.danmu.DanmuListener;
import liveroom.chat.ChatItemHandler;
import liveroom.chat.ChatItemViewHolder;

import app.account2.ServiceConfig;

public class DanmuSpeakAdapter implements ChatItemHandler {

	public Context context;
	public DanmuListener danmuManager;

	public DanmuSpeakAdapter(Context context, DanmuListener danmuManager){
		this.context = context;
		this.danmuManager = danmuManager;
	}

	@Override
	public boolean isSupported(IQXChatMessage info) {
		// messageId serves both for this type check and as the view type below.
		int type = info.messageId;
		boolean isSupport = type == 103001 || type == 103003;
		return isSupport && shouldDisplay(type,info);
	}

	@Override
	public int[] getTypes() {
		return new int[] {103001, 103003};
	}

	@Override
	public boolean isChannelSupported(ChatChannel channel) {
		if (channel.type == 103003 || channel.type == 103001){
			// Precondition: a channel of these two types must carry a ChatMessageSpeak payload, or
			// this cast throws ClassCastException.
			boolean isTransparent = ((ChatMessageSpeak) channel.payload).opInfo.speakProp == 1;
			boolean isWheather = shouldDisplay(channel.type,channel.payload);
			return !isTransparent && isWheather;
		}else {
			return false;
		}
	}

	@Override
	public int getViewType(IQXChatMessage info) {
		return info.messageId;
	}

	@Override
	public int getChannelViewType(ChatChannel channel) {
		return channel.type;
	}

	@Override
	public View bindChannelView(ChatChannel channel,View contentView) {
		// With no view to reuse, a new item is built and bound. Both branches return null rather
		// than a view.
		if(contentView==null)
		{
			new DanmuSpeakItem(context,danmuManager,getChannelViewType(channel)).bindChannel(channel);
		}
		else
		{
			 // The holder is looked up under R.id.speak_danmu_tag; a view without that tag is left
			 // unchanged.
			 ChatItemViewHolder viewHolder=(ChatItemViewHolder)contentView.getTag(R.id.speak_danmu_tag);
			 if(viewHolder!=null)
			 {
				 viewHolder.bindChannel(channel);
			 }
		}
		return null;
	}

	@Override
	public View bindView(IQXChatMessage info,View contentView) {
		if(contentView==null)
		{
			new DanmuSpeakItem(context,danmuManager,getViewType(info)).bindMessage(info);
		}
		else
		{
			ChatItemViewHolder viewHolder=(ChatItemViewHolder)contentView.getTag(R.id.speak_danmu_tag);
		    if(viewHolder!=null)
		    {
		        viewHolder.bindMessage(info);
		    }
		}
		return null;
	}

	/**
	 * channel is a message type id here, not a ChatChannel.
	 */
	public boolean shouldDisplay(int channel,Object msg)
	{
		// Shown by default: other types, signed-out users, non-ChatMessageSpeak payloads and
		// messages with an empty recipient id all pass.
		boolean isDisplay=true;
		if(channel ==103003 && ServiceConfig.getInstance().getConSource().isLogin() && msg instanceof ChatMessageSpeak)
		{
			String id=ServiceConfig.getInstance().getConSource().getUserId();
			ChatMessageSpeak speak=(ChatMessageSpeak)msg;
			// Only userType 1 marks a message as directed to one user.
			boolean isSpeakTo=speak.opInfo.userType==1;
			if(isSpeakTo&&speak.toUserInfo!=null&&!TextUtils.isEmpty(speak.toUserInfo.userId))
			{
				// Case-insensitive match: a recipient "AB12" and a user id "ab12" give 0, so the
				// message is shown; any other id hides it.
				isDisplay=speak.toUserInfo.userId.compareToIgnoreCase(id)==0;
			}
		}
		return isDisplay;
	}
}
