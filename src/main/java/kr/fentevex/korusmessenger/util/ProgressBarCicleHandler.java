/*
 * Builds a loading overlay in code, with a progress bar and a text label on a light grey box,
 * attaches it to the window's root view and starts it hidden. show, hide and getVisible act on
 * that overlay, while setProgress and setMessage update its two children. The context passed in
 * must be an Activity. A static helper turns RGB components into a hex colour string.
 */
package kr.fentevex.korusmessenger.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.fentevex.korusmessenger.R;

public class ProgressBarCicleHandler {
	private RelativeLayout addRelativeLayout;
	public ProgressBar mProgressBar;
	private TextView tvText;
	public ProgressBarCicleHandler(Context context){
		// The field starts null for every new instance, so this block runs on each construction
		// and each instance adds its own overlay.
		if(addRelativeLayout == null ){
			// A non-Activity context fails this cast with a ClassCastException.
			Activity activity = (Activity)context;
			// The root view sits above the content frame, so the overlay spans the whole window.
			ViewGroup viewGroup = (ViewGroup)activity.findViewById(android.R.id.content).getRootView();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
	        params.setMargins(20, 0, 0, 0);   
	        tvText = new TextView(context);
	        tvText.setText(R.string.loading);    
	        tvText.setTextColor(Color.parseColor("#000000"));                
	        tvText.setTextSize(16);
	        tvText.setLayoutParams(params);
	        LinearLayout linarParent = new LinearLayout(context);
	        linarParent.setOrientation(LinearLayout.HORIZONTAL);
	        linarParent.setGravity(Gravity.CENTER);
	        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        params2.gravity = Gravity.CENTER;
	        linarParent.setLayoutParams(params2);
	        // params2 is one object shared by linarParent and the progress bar, so these margins
	        // apply to both even though they are set after setLayoutParams.
	        params2.setMargins(10, 30, 10, 30);
	        mProgressBar = new ProgressBar(context,null,android.R.attr.progressBarStyle);
	        mProgressBar.setIndeterminate(false);
	        mProgressBar.setLayoutParams(params2);
	        LinearLayout linarChild = new LinearLayout(context);
	        linarChild.setOrientation(LinearLayout.HORIZONTAL);
	        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        params3.gravity = Gravity.CENTER;
	        linarChild.setPadding(20, 20, 20, 20);
	        linarChild.setLayoutParams(params3);
	        linarChild.setBackgroundColor(Color.parseColor("#f5f5f5"));
	        
	        linarChild.addView(mProgressBar);
	        linarChild.addView(tvText);
	        
	        addRelativeLayout  = new RelativeLayout(context);
	        RelativeLayout.LayoutParams lpview = new RelativeLayout.LayoutParams(
	        								RelativeLayout.LayoutParams.MATCH_PARENT,
	        								RelativeLayout.LayoutParams.MATCH_PARENT);
	        lpview.setMargins(30, 0, 30, 0);
	        addRelativeLayout.setGravity(Gravity.CENTER);
	        addRelativeLayout.addView(linarChild);
	        // Added last, the overlay is drawn above the root's existing children, filling it
	        // except for 30-pixel side margins.
	        viewGroup.addView(addRelativeLayout,lpview);
		}
		hide();
	}
	public void show(){
		addRelativeLayout.setVisibility( View.VISIBLE );
	}
	public void hide(){
		// INVISIBLE rather than GONE keeps the overlay in layout while it is hidden.
		addRelativeLayout.setVisibility( View.INVISIBLE );
	}
	
	public void setProgress(int progress){
		mProgressBar.setProgress(progress);
	}
	public void setMessage(String message){
		tvText.setText(message);
		tvText.postInvalidate();
	}
	public boolean getVisible(){
		// Returns false for both INVISIBLE and GONE.
		if(addRelativeLayout.getVisibility() == View.VISIBLE )	
			return true;
		else
			return false;
	}
	
    
    /**
     * Each component is padded to two hex digits. For example, (255, 8, 0) gives "ff", "08" and
     * "00", which makes "#ff0800". Values above 255 give more than two digits, and negative values
     * give eight.
     */
    public static String colorDecToHex(int red, int green, int blue){ 
       	   String strR = Integer.toHexString( red );
           String strG = Integer.toHexString( green );
           String strB = Integer.toHexString( blue );
           if( strR.length() == 1 )
               strR = "0"+strR;
           if( strG.length() == 1 )
               strG = "0"+strG;
           if( strB.length() == 1 )
               strB = "0"+strB;
           String hexColor = "#"+strR+strG+strB;


        return hexColor;
    }
}
