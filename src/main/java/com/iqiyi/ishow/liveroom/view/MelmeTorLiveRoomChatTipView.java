/*
 * Shows the live-room chat connection tip with two states: a disconnected message with a connect
 * button, and a connecting message with an animated row of dots. Clicking connect notifies the
 * registered ChatTipViewInterface and switches to the connecting state. That state starts a Timer
 * whose task fires every 300 ms, and the handler callback grows the dot text. Showing the view
 * resets it to disconnected. Hiding the view, detaching it or returning to disconnected stops the
 * timer.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;

import java.util.Timer;
import java.util.TimerTask;

public class MelmeTorLiveRoomChatTipView  extends RelativeLayout{
	public Context context;
	public View tipView;
	public TextView tipText;
	public TextView connectButton;
	public TextView connectingText;
	public TextView progressText;
	public ChatTipViewInterface chatTipViewInterface;
	public DotTimerTask dotTimerTask;
	/**
	 * Counts animation ticks; only its value modulo 7 matters, which picks 0 to 6 dots.
	 */
	public int dotCount;
	public Timer timer;
	public MelmeTorLiveRoomChatTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MelmeTorLiveRoomChatTipView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	/**
	 * Only the connect button is handled, and only when a listener is registered; without one, the
	 * view stays in the disconnected state.
	 */
	public View.OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(view.getId()==R.id.tip_connect){
				if(chatTipViewInterface!=null){
					chatTipViewInterface.onConnectClicked();
					showConnecting();
				}
			}
		}
	};
	
	/**
	 * The dot text is set only in this callback; the TimerTask itself touches no view.
	 */
	public WeakHandler handler = new WeakHandler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				// With dotCount starting at 1, successive ticks show 1, 2, … 6 dots, then at 7 the
				// remainder is 0 and the text is empty before the cycle repeats.
				String text = "......".substring(0, (dotCount++)%7);
				progressText.setText(text);
			}
			return false;
		}
	});
	
	public void setChatTipViewInterface(ChatTipViewInterface chatTipViewInterface) {
		this.chatTipViewInterface = chatTipViewInterface;
	}

	public final void init(Context context){
		this.context=context;
		LayoutInflater mInflater=LayoutInflater.from(context);
		// Passing this as the root attaches the layout's children directly to this RelativeLayout.
		tipView=mInflater.inflate(R.layout.view_liveroom_chat_tip, this);
		tipText=(TextView) tipView.findViewById(R.id.tip_text);
		connectButton=(TextView) tipView.findViewById(R.id.tip_connect);
		connectButton.setOnClickListener(clickListener);
		connectingText=(TextView) tipView.findViewById(R.id.tip_connecting);
		connectingText.setVisibility(View.GONE);
		progressText = (TextView) tipView.findViewById(R.id.load_progress);
		timer = new Timer();
	}
	public void showDisconnected(){
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(context.getString(R.string.liveroom_chat_tip_diconnect));
		connectButton.setVisibility(View.VISIBLE);
		connectingText.setVisibility(View.GONE);
		progressText.setVisibility(View.GONE);
		cancelTimers();
	}
	public void showConnecting(){
		tipText.setVisibility(View.VISIBLE);
		tipText.setText(context.getString(R.string.liveroom_chat_tip_diconnecttip));
		connectButton.setVisibility(View.GONE);
		connectingText.setVisibility(View.VISIBLE);
		progressText.setVisibility(View.VISIBLE);
		// Restarting at 1 makes the first tick show a single dot rather than continuing the
		// previous cycle.
		dotCount = 1;
		startDotTimer();
	}
	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh Timer is built on each start
	 * after cancelling any old task.
	 */
	public final void startDotTimer(){
		if(dotTimerTask!=null)
			dotTimerTask.cancel();
		if(timer!=null)
			timer.cancel();
		timer=new Timer();
		dotTimerTask=new DotTimerTask();
		// First tick after 300 ms, then every 300 ms on the Timer's background thread.
		timer.schedule(dotTimerTask, 300,300);
	}
	
	public final void cancelTimers(){
		if(dotTimerTask!=null)
			dotTimerTask.cancel();
		if(timer!=null){
			timer.cancel();
		}
	}
	public class DotTimerTask extends TimerTask{

		@Override
		public void run() {
			handler.g(1);
		}
		
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer thread so it does not keep running after the view leaves the window.
		cancelTimers();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		switch (visibility){
			case VISIBLE:
				showDisconnected();
				break;
			case GONE:
			case INVISIBLE:
				handler.e(null);
				break;
		}
	}

	public interface ChatTipViewInterface{
		public void onConnectClicked();
	}
}
