/*
 * Fires a periodic tick that, while the timer runs, sends message 300 to the supplied Handler
 * every TIMER_INTERVAL seconds; initTimer starts or restarts it, timerCancel stops it, and
 * setTimerFlag sets which of the next two ticks sends.
 */
package kr.fentevex.korusmessenger.messenger.chat;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.brilalix.ttalk.log.CLog;

public class ChattingRoomUsrAccessTimer {

    private Timer  mTimer;
    private TimerTask mTask;
    private Handler mHandler;

    private int TIMER_INTERVAL = 20;
    private boolean isRun=false;

    public ChattingRoomUsrAccessTimer(Handler handler) {
        mHandler = handler;

    }

    public void initTimer() {
        mTask = new TimerTask () {
            public void run() {
                if(isRun){

                    CLog.d ( "TONE", "1. AccessTimer " + TIMER_INTERVAL + "초 over  "+isRun );

                    mHandler.sendEmptyMessage(300);

                }
                else{
                    CLog.d ( "TONE", "2. AccessTimer " + TIMER_INTERVAL + "초 over  "+isRun );
                }
                isRun = !isRun;
            }
        };
        // Cancels any earlier timer so only one runs, and resets isRun so the first tick at time 0
        // is silent.
        timerCancel();
        // 반 주기마다 실행되며 두 번에 한 번만 메시지를 보낸다.
        mTimer = new Timer();
        // Period is 20*1000/2 = 10000 ms, so the first message goes 10 s after start, then every
        // 20 s.
        mTimer.schedule(mTask, 0, TIMER_INTERVAL*1000 / 2);
    }

    public void setTimerFlag(boolean mflag){
        isRun=mflag;
    }
    public void timerCancel() {
        isRun=false;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }
}
