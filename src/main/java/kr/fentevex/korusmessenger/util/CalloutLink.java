package kr.fentevex.korusmessenger.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Span that draws its text in bold dark grey and, when tapped, toasts the spanned text minus its
 * first character.
 */
public class CalloutLink extends ClickableSpan {        

    Context context;

    public CalloutLink(Context context ){
        this.context = context;
    }
    //This method is overrided so as to apply custom colour   
    @Override
    public void updateDrawState(TextPaint drawState)
    {
    	// Opaque alpha with equal RGB of 51 gives a dark grey, so the usual link colour and
    	// underline are not applied.
    	drawState.setARGB(255, 51, 51, 51); 
        drawState.setTypeface(Typeface.DEFAULT_BOLD);
    }


    //This abstract method of ClickableSpan has been implemented so as to apply any operation with the @View. 
    public void onClick(View textview) {
        // Assumes the span sits in a TextView whose text is a Spanned; any other view or plain
        // text throws ClassCastException.
        TextView tv = (TextView)textview;
        Spanned span = (Spanned)tv.getText();
        //Get the position of the span that is clicked
        int index_1 = span.getSpanEnd(this);
        int index_2 = span.getSpanStart(this);
        //This is used for obtaining the string within the span.
        Toast.makeText(this.context, String.format("Here's a cool person: %s", span.subSequence(index_2+1, index_1).toString()), 10).show();
    }
}
