/*
 * Marks a stretch of text as a tappable hashtag drawn in a fixed blue, and on tap shows a toast
 * with the tag minus its leading '#'. onClick looks up this span's own bounds, so the span must be
 * attached to Spanned text in the tapped TextView.
 */
package kr.fentevex.korusmessenger.util;

import android.content.Context;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class Hashtag extends ClickableSpan {

    TextPaint textPaint;
    Context context;

    public Hashtag(Context context){
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        textPaint = ds;
        // setARGB then replaces the link color with fixed opaque RGB 30, 144, 255, so the theme's
        // link color never shows.
        ds.setColor(ds.linkColor);
        ds.setARGB(255, 30, 144, 255);
    }

    @Override
    public void onClick(View widget) {
        TextView tv = ((TextView) widget);
        Spanned s = (Spanned) tv.getText();
        // The span bounds include the '#', so a span over "#food" yields "food".
        int start = s.getSpanStart(this);
        int end = s.getSpanEnd(this);
        // skip the leading '#'
        String theWord = s.subSequence(start+1, end).toString();

        Toast.makeText(context, String.format("Tags for tags: %s", theWord), 10).show();
    }
}
