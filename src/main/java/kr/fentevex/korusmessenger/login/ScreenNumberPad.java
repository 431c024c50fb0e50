/*
 * Wires the eleven keys of an on-screen number pad in a given activity's layout to a single click
 * listener and reports each press as one int to the EventNumberPad callback. The keys are looked
 * up and registered during construction, so the activity's content view must already hold them.
 * Digit keys report their own digit.
 */
package kr.fentevex.korusmessenger.login;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import kr.fentevex.korusmessenger.R;

public class ScreenNumberPad implements View.OnClickListener {

    /**
     * Source of findViewById for the keys; used only while initRes runs.
     */
    Activity mAct;

    LinearLayout number_screen_pw_1;
    LinearLayout number_screen_pw_2;
    LinearLayout number_screen_pw_3;
    LinearLayout number_screen_pw_4;
    LinearLayout number_screen_pw_5;
    LinearLayout number_screen_pw_6;
    LinearLayout number_screen_pw_7;
    LinearLayout number_screen_pw_8;
    LinearLayout number_screen_pw_9;
    LinearLayout number_screen_pw_del;
    LinearLayout number_screen_pw_0;

    /**
     * Receives every key press; set once in the constructor.
     */
    EventNumberPad mEvent;

    public ScreenNumberPad(Activity activity, EventNumberPad evt) {
        this.mAct = activity;
        this.mEvent = evt;
        // Runs inside the constructor; a key id missing from the layout makes findViewById return
        // null and the matching setOnClickListener call below throw.
        initRes();
    }

    public void initRes() {
        // 숫자 패드 초기화

        number_screen_pw_del = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_del);
        number_screen_pw_0 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_0);
        number_screen_pw_1 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_1);
        number_screen_pw_2 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_2);
        number_screen_pw_3 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_3);
        number_screen_pw_4 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_4);
        number_screen_pw_5 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_5);
        number_screen_pw_6 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_6);
        number_screen_pw_7 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_7);
        number_screen_pw_8 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_8);
        number_screen_pw_9 = (LinearLayout) mAct.findViewById(R.id.number_screen_pw_9);

        // All eleven keys share this one listener, and onClick tells them apart by identity.
        number_screen_pw_del.setOnClickListener(this);
        number_screen_pw_0.setOnClickListener(this);
        number_screen_pw_1.setOnClickListener(this);
        number_screen_pw_2.setOnClickListener(this);
        number_screen_pw_3.setOnClickListener(this);
        number_screen_pw_4.setOnClickListener(this);
        number_screen_pw_5.setOnClickListener(this);
        number_screen_pw_6.setOnClickListener(this);
        number_screen_pw_7.setOnClickListener(this);
        number_screen_pw_8.setOnClickListener(this);
        number_screen_pw_9.setOnClickListener(this);
    }

    /**
     * Implemented by the pad's owner; id is 0 to 9 for a digit key.
     */
    public interface EventNumberPad {
        public void onNumberBtnClick(int id);
    }

    @Override
    public void onClick(View v) {

        // -1 stands for the delete key
        if (v == number_screen_pw_del) {
            mEvent.onNumberBtnClick(-1);
        } else if (v == number_screen_pw_0) {
            mEvent.onNumberBtnClick(0);
        } else if (v == number_screen_pw_1) {
            mEvent.onNumberBtnClick(1);
        } else if (v == number_screen_pw_2) {
            mEvent.onNumberBtnClick(2);
        } else if (v == number_screen_pw_3) {
            mEvent.onNumberBtnClick(3);
        } else if (v == number_screen_pw_4) {
            mEvent.onNumberBtnClick(4);
        } else if (v == number_screen_pw_5) {
            mEvent.onNumberBtnClick(5);
        } else if (v == number_screen_pw_6) {
            mEvent.onNumberBtnClick(6);
        } else if (v == number_screen_pw_7) {
            mEvent.onNumberBtnClick(7);
        } else if (v == number_screen_pw_8) {
            mEvent.onNumberBtnClick(8);
        } else if (v == number_screen_pw_9) {
            mEvent.onNumberBtnClick(9);
        }
    }

}
