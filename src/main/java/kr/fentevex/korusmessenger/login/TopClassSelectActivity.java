/*
 * Lets the user pick one institution from a list passed in the "topList" extra and returns its
 * code and name to the caller. TopClassAdapter draws the list and reports taps to
 * mTopClassSelectEvent, which records the picked item in mTopClassVO and sets CHECK_YN so exactly
 * one entry reads "Y". The select button needs a pick first, then asks for confirmation before
 * finishing with RESULT_OK. The cancel button finishes without setting a result.
 */
package kr.fentevex.korusmessenger.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.brilalix.ttalk.net.HttpPostClientAsync;
import kr.fentevex.korusmessenger.R;
import kr.fentevex.korusmessenger.login.vo.TopClassVO;

public class TopClassSelectActivity extends Activity {
	
	private Button button_topcode_cancel;
	private Button button_select_topcode;
	
	private TopClassAdapter mTopClassAdapter;
	
	private TopClassVO mTopClassVO;
	private ArrayList<TopClassVO> mTopClassList;
	
	Context mContext;
	Activity mAct;
	private HttpPostClientAsync cNet;
		
	private ListView list_topcode;
		
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(Boolean.parseBoolean(getResources().getString(R.string.detechted_snapshot_use)))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // ARGB color with alpha 0x07 of 0xFF, so the window behind shows through an almost clear
        // black tint.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));

        setContentView(R.layout.activity_topclass_select);
        
        // Strict Mode
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                .detectNetwork().penaltyLog().build());
        
        mAct = this;
        mContext = TopClassSelectActivity.this;
                
        // The caller must put a serializable ArrayList of TopClassVO under "topList"; the adapter
        // and the tap handler both use this same list.
        mTopClassList = (ArrayList<TopClassVO>)getIntent().getExtras().getSerializable("topList");
            
        init();              
    }
    
    private void init()
    {
    	button_topcode_cancel = (Button)findViewById(R.id.button_topcode_cancel);
    	button_select_topcode = (Button)findViewById(R.id.button_select_topcode);
    	
    	button_topcode_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 소속 선택 취소
                finish();
            }
        });
    	
    	button_select_topcode.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 로그인화면으로 이동
                if(mTopClassVO ==null)
                {
                    Toast.makeText(mContext, 
                            mContext.getResources().getString(R.string.login_select_the_agency_you_want_to_sign_in_to),     // 로그인 하고자 하는 기관을 선택후 다음 단계 진행하세요!
                            Toast.LENGTH_LONG)
                            .show();        
                    return;
                }
                else
                {
                    dialogConfirm();
                }
            }
        });
    	
    	list_topcode = (ListView)findViewById(R.id.list_topcode);
    	// mTopClassSelectEvent is a field initializer, so it already exists when init runs from
    	// onCreate.
    	mTopClassAdapter = new TopClassAdapter(mContext, mTopClassSelectEvent, mTopClassList);
    	list_topcode.setAdapter(mTopClassAdapter);   	
    }
    
    /**
     * 기관 선택 확인 다이얼로그
     */
    public void dialogConfirm() {
        String  message     = mContext.getResources().getString(R.string.login_would_you_like_to_select_an_institution);     // 해당 기관을 선택하시려면 선택을 눌러주세요!
        String  positive    = mContext.getResources().getString(R.string.login_institution_selection);                          // 기관선택

        String negative    = mContext.getResources().getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(mAct, AlertDialog.THEME_HOLO_LIGHT);
        
        // setCancelable(false) leaves only the two buttons to close the dialog; cancel keeps the
        // current selection.
        builder.setMessage(message)
               .setCancelable(false)
               .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                       // Reuses the launching intent as the result and adds the selected code and
                       // name, so the extras it came with, including topList, go back too.
                       Intent i = getIntent();
                       i.putExtra("topClassCode", mTopClassVO.getTOP_CLASSCODE());
                       i.putExtra("topClassName", mTopClassVO.getTOP_CLASSNAME());
                       setResult(RESULT_OK, i);
                       finish();
                   }
               }).setNegativeButton(negative, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {}
               });
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    public interface TopClassSelectEvent
    {
        public void onClickTopClassTab(int position);
    }
    
    public TopClassSelectEvent mTopClassSelectEvent = new TopClassSelectEvent()
    {
        @Override
        public void onClickTopClassTab(int position)
        {
            // Keeps the tapped item and rewrites every flag, so only the tapped row reads "Y";
            // e.g. tapping position 2 of 4 leaves N, N, Y, N.
            mTopClassVO = mTopClassList.get(position);
            for(int i=0; i<mTopClassList.size(); i++)
            {
                TopClassVO vo = mTopClassList.get(i);
                vo.setCHECK_YN("N");
                if(position ==i)
                {
                    vo.setCHECK_YN("Y");
                }
            }
            // The adapter shares this list, so redrawing it is enough to move the check mark.
            mTopClassAdapter.notifyDataSetChanged();                         
        }
    
    };
}
