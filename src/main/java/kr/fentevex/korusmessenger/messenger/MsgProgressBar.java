package kr.fentevex.korusmessenger.messenger;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class MsgProgressBar extends ProgressBar {
	final int INTERVAL_TIME = 30;
	
	Context mContext;
	Activity mAct;
	
	private Timer mTimer;
	private TimerTask mTask;
	
	public MsgProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	
	public void initTimer(final Handler handler, final int pos) {
		mTask = new TimerTask() {
			@Override
			public void run() {
				// The message carries what=500, the row position in arg1 and "timeover" in obj.
				Message msg = sendMsg(500, pos, "timeover");
				handler.sendMessage(msg);
			}
		};
		mTimer = new Timer();
		// The timer fires once, after 30 s (30 * 1000 ms). The message runs on the timer thread
		// and is handed to the handler's looper.
		mTimer.schedule(mTask, INTERVAL_TIME * 1000);
	}
	
	public void cancelTimer(){
		// Cancelling stops a pending timeout. It does nothing if initTimer was never called.
		if(mTimer != null) mTimer.cancel();
	}
	
	public Message sendMsg(int MSG_WHAT, int position, String log) {
		Message msg = new Message();
		msg.what = MSG_WHAT;
		msg.arg1 = position;
		msg.obj = log;
		
		return msg;
	}

}
