/*
 * Dialog that shows only a large indeterminate spinner in the center, with a transparent window
 * background and no dimming behind it.
 */
package kr.fentevex.korusmessenger.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

/**
 * 배경 없이 가운데에 회전 진행 표시만 보이는 다이얼로그.
 */
public class TransparentProgressDialog extends Dialog {

	public TransparentProgressDialog(Context context) {
		super(context);
		// The title feature must be requested before setContentView, which comes last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setGravity(Gravity.CENTER);
		}

		ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
		progressBar.setIndeterminate(true);
		setContentView(progressBar);
	}
}
