/*
 * Singleton that joins the chat controller from ChatManager to a ChatMsgParser. The controller's
 * listener forwards each incoming message string to the parser and turns connection states 1 and 2
 * into NotificationCenter codes 2010 and 2008. connect starts the parser and hands it the ignore
 * list before asking the controller to connect, and disconnect stops the controller before
 * releasing the parser.
 */
package app.chat;

import android.content.Context;

import app.chat2.ChatController;
import app.chat2.ChatListener;
import app.chat2.ChatManager;
import app.chat2.ChatParam;
import crash2.CrashLogger;
import app.notify.NotificationCenter;
import app.util4.AppUtils;

public class ChatMsgCenter {
	public ChatController connector;
	public ChatMsgParser chatRoom;

	/**
	 * Field initializers run before the constructor body, so this listener already exists when the
	 * constructor registers it.
	 */
	public ChatListener listener = new ChatListener() {
		@Override
		public void onMessage(String message){
			// The log call is wrapped so a logging failure cannot stop the message from reaching
			// the parser; a null message is logged as "____" but is still posted.
			try{ CrashLogger.logExtraInfo("ChatMsgCenter:==>[收到公聊或私聊消息]receiveChatMsg=" + (message == null ? "____" : message)); }catch (Exception e){ e.printStackTrace(); }
			chatRoom.postMessage(message);
		}

		@Override
		public void onStateChanged(int newState){
			// Only states 1 and 2 raise a notification; any other state is ignored.
			switch (newState){
				case 1:
					NotificationCenter.getInstance().notifyObservers(2010);
					break;
				case 2:
					NotificationCenter.getInstance().notifyObservers(2008);
					break;
			}
		}
	};


	//单例相关
	public static final class SingletonHolder{
		/**
		 * The JVM creates INSTANCE when SingletonHolder is first used, that is on the first
		 * getInstance call, and class initialization runs only once.
		 */
		public static final ChatMsgCenter INSTANCE = new ChatMsgCenter();
		public static ChatMsgCenter getInstance(){
			return INSTANCE;
		}
	}
	public static ChatMsgCenter getInstance(){
		return ChatMsgCenter.SingletonHolder.getInstance();
	}

	public ChatMsgCenter(){
		connector = ChatManager.getInstance().getController();
		connector.setListener(listener);
		chatRoom = new ChatMsgParser();
	}
	public void deliverMessage(String message) {
		// With no parser, the message is dropped.
		if (chatRoom != null) {
			chatRoom.postMessage(message);
		}
	}
	public void connect(Context context,final ChatParam param){
		// If any of the three is null the call does nothing, not even logging.
		if (context != null && param != null && connector != null){
			// The parser is started and given its blocked types before the controller connects, so
			// it is ready when messages start to arrive.
			chatRoom.start();
			chatRoom.setBlockedTypes(param.getIngoreList());
			connector.connect(context, param);
			try{ CrashLogger.logExtraInfo("ChatMsgCenter:==>[开始连接聊天室]startConnect=" + AppUtils.gson.toJson(param)); }catch (Exception e){e.printStackTrace();}
		}
	}

	public void disconnect(){
		connector.disconnect();
		chatRoom.release();
		CrashLogger.logExtraInfo("ChatMsgCenter:==>[断开聊天室连接]stopConnect");
	}

	/** Drops the connection made under the old sign-in; the room's next connect (startChat) opens it again. */
	public void reconnect(){
		disconnect();
	}


}
