/*
 * Builds an upload progress panel in code, attaches it over the activity's window, and exposes
 * show, hide, setProgress and setMessage to drive it. The constructor casts the context to
 * Activity to find the content view, so it must be given an Activity. A light grey vertical box
 * holds a message TextView above a horizontal, determinate ProgressBar whose fill is a rounded
 * blue ClipDrawable. That box sits centred in a full-window RelativeLayout overlay, which starts
 * hidden.
 */
package kr.co.brilalix.ttalk.com;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ProgressBarHandler  {

	private ProgressBar mProgressBar;

	private TextView tvText;
	private RelativeLayout addRelativeLayout;

	public ProgressBarHandler(Context context) {

		// The overlay is added to the root view of the content view rather than to the content
		// frame itself, so it spans the whole window.
		ViewGroup viewGroup = (ViewGroup)((Activity)context).findViewById(android.R.id.content).getRootView();

		// addRelativeLayout is always null in a fresh instance, so every construction builds and
		// attaches a new overlay.
		if (addRelativeLayout == null) {
			LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT
			);

			tvText = new TextView(context);
			tvText.setText("업로드중입니다");
			tvText.setTextColor(Color.parseColor("#000000"));
			tvText.setTextSize(16f);
			tvText.setLayoutParams(textParam);

			LinearLayout progressLayout = new LinearLayout(context);
			progressLayout.setOrientation(LinearLayout.HORIZONTAL);
			progressLayout.setGravity(Gravity.CENTER);
			// The height of 10 and all margins and paddings here are raw pixels, not dp.
			LinearLayout.LayoutParams parentProgress = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					10
			);
			parentProgress.gravity = Gravity.CENTER;
			progressLayout.setLayoutParams(parentProgress);

			//text와 progress 사이 간격 만들기 위한 작업
			LinearLayout.LayoutParams progressParams = parentProgress;
			progressParams.setMargins(10, 30, 10 , 30);
			mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			mProgressBar.setIndeterminate(false);
			// colorDecToHex(61, 131, 246) yields "#3d83f6", which is parsed below as the fill
			// colour.
			String str = colorDecToHex(61, 131, 246);
			float[] outerRadius = new float[] { 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f };
			ShapeDrawable mDrawable = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
			mDrawable.getPaint().setColor(Color.parseColor(str));
			// Clipping from the left in the horizontal direction makes the visible width follow
			// the bar's level, so the fill grows from left to right.
			ClipDrawable progress = new ClipDrawable(mDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
			mProgressBar.setProgressDrawable(progress);
			mProgressBar.setLayoutParams(progressParams);

			LinearLayout layout= new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams columnParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			columnParam.gravity = Gravity.CENTER;
			layout.setPadding(20, 40, 20 , 40);
			layout.setLayoutParams(columnParam);
			layout.setBackgroundColor(Color.parseColor("#f5f5f5"));
			layout.addView(tvText);
			layout.addView(mProgressBar);

			// A full-window RelativeLayout with 30-pixel side margins centres the grey box, so
			// hiding it hides the whole panel.
			addRelativeLayout= new RelativeLayout(context);
			RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			relParams.setMargins(30,0,30,0);
			addRelativeLayout.setGravity(Gravity.CENTER);
			addRelativeLayout.addView(layout);

			viewGroup.addView(addRelativeLayout,relParams);

		}
		// The panel stays hidden until show is called.
		hide();
	}

	public void show() {
		addRelativeLayout.setVisibility(View.VISIBLE);
	}

	public void hide() {
		// INVISIBLE keeps the overlay in the layout but stops drawing it.
		addRelativeLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * The value is read against the ProgressBar's max, which is left at its default of 100 here.
	 */
	public void setProgress(int value) {
		mProgressBar.setProgress(value);
	}

	public void setMessage(String message){
		tvText.setText(message);
		tvText.postInvalidate();
	}

	/**
	 * Builds "#rrggbb" by converting each channel to lowercase hex and left-padding single-digit
	 * results with "0". For example, (5, 200, 16) gives "#05c810". Only single digits are padded,
	 * so channels are expected in the range 0 to 255.
	 */
	public static String colorDecToHex(int r, int g, int b) {
		String rr = Integer.toHexString(r);
		String bb = Integer.toHexString(b);
		String gg = Integer.toHexString(g);

		String hexString  = "#";
		hexString += (rr.length() == 1) ? "0"+rr : rr;
		hexString += (gg.length() == 1) ? "0"+gg : gg;
		hexString += (bb.length() == 1) ? "0"+bb : bb;

		return hexString;
	}

}
