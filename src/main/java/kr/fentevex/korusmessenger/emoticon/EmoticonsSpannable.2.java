package kr.fentevex.korusmessenger.emoticon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kr.fentevex.korusmessenger.util.CalloutLink;
import kr.fentevex.korusmessenger.util.Hashtag;
import kr.fentevex.korusmessenger.util.view.ResizeImageSpan;

public class EmoticonsSpannable {

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    private static final LinkedHashMap<Pattern, Integer> emoticons = new LinkedHashMap<>();
    private static final LinkedHashMap<Pattern, Integer> chatDisplayEmoticons = new LinkedHashMap<>();
    private static float heightSize = 25.0f;

    public static ArrayList<EomoticonPatternVo> getEmoticonIcon(){
        ArrayList<EomoticonPatternVo> arrEomoticonPatternVo = new ArrayList<>();

        for(Pattern pattern : emoticons.keySet()){
            String strPatternName    = pattern.toString();
            // Quoted patterns print as "\Q...\E", so this cuts from "<IMG kind=" through the last
            // '>' to recover the plain emoticon text. Every key must contain both, or indexOf
            // gives -1 and substring throws.
            String strKindSplashName = strPatternName.substring(strPatternName.indexOf("<IMG kind="), strPatternName.lastIndexOf('>')+1);

            EomoticonPatternVo eomoticonPatternVo = new EomoticonPatternVo();
            eomoticonPatternVo.setPatternName(strKindSplashName);
            eomoticonPatternVo.setnIconId(emoticons.get(pattern));
            arrEomoticonPatternVo.add(eomoticonPatternVo);
        }
        return arrEomoticonPatternVo;
    }

    // 이모티콘 텍스트를 그대로 매칭하는 정규식과 리소스 ID를 맵에 추가
    private static void addPattern(LinkedHashMap<Pattern, Integer> map, String smile, int resource) {
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * 스마일 패턴 텍스트 별로 리스트 스팬 설정
     */
    @SuppressLint("ResourceType")
    public static boolean addSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Patterns are tried in insertion order, so when two emoticon texts overlap, the one
        // registered first claims the range. A later match is then refused by the overlap check
        // below. With an empty map nothing changes and false is returned.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);

            while (matcher.find()) {
                boolean set = true;
                // Image spans lying wholly inside the match are removed and replaced. Any image
                // span that only partly overlaps it blocks this match, so earlier images are never
                // cut in half.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;

                    Drawable d    = ContextCompat.getDrawable(context, entry.getValue());

                    // The width passed here is always 50, whatever the drawable's own size.
                    spannable.setSpan(new ResizeImageSpan(d, "", 50), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

    /**
     * 스마일 패턴 텍스트 별로 자식창 리스트 스팬 설정
     */
    @SuppressLint("ResourceType")
    public static boolean chatDisplayAddSmiles(Context context, Spannable spannable) {
        boolean hasChanges = false;
        for (Map.Entry<Pattern, Integer> entry : chatDisplayEmoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);

            while (matcher.find()) {
                boolean set = true;
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;

                    Drawable d    = ContextCompat.getDrawable(context, entry.getValue());
                    // The chat display variant keeps each drawable at its intrinsic width instead
                    // of the fixed 50.
                    int widthSize = d.getIntrinsicWidth();

                    spannable.setSpan(new ResizeImageSpan(d, "", widthSize), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    public static Spannable getSmiledFindText(Context context, CharSequence text, CharSequence findText) {
        Spannable spannable = spannableFactory.newSpannable(text);

        // An empty search text would match at every index, so highlighting is skipped for it.
        if(findText.length() > 0){
            ArrayList<Integer> arrFindCompleteString = findCompleteString(text.toString(), findText.toString());

            if(arrFindCompleteString.size() > 0){
                for (int i = 0; i < arrFindCompleteString.size(); i++) {
                    // Red highlight spans are set before the emoticon pass. addSmiles only removes
                    // ImageSpans, so these colour spans survive under the images.
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), arrFindCompleteString.get(i), arrFindCompleteString.get(i) + findText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        addSmiles(context, spannable);
        return spannable;
    }

    public static Spannable getChatDisplaySmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        chatDisplayAddSmiles(context, spannable);
        return spannable;
    }

    public static Spannable getChatDisplaySmiledFindText(Context context, CharSequence text, CharSequence findText) {
        Spannable spannable = spannableFactory.newSpannable(text);

        if(findText.length() > 0){
            ArrayList<Integer> arrFindCompleteString = findCompleteString(text.toString(), findText.toString());

            if(arrFindCompleteString.size() > 0){
                for (int i = 0; i < arrFindCompleteString.size(); i++) {
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), arrFindCompleteString.get(i), arrFindCompleteString.get(i) + findText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        chatDisplayAddSmiles(context, spannable);
        return spannable;
    }

    public static Spannable getSmiledText(Context context, CharSequence text, float height) {
        heightSize            = height;
        Spannable spannable   = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);

        return spannable;
    }

    public static Spannable getSmiledHtmlText(Context context, CharSequence text, float height) {
        heightSize                   = height;
        // The HTML is parsed first, so emoticon patterns are matched against the rendered text,
        // not the markup.
        Spannable spannable          = spannableFactory.newSpannable(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
        addSmiles(context, spannable);

        return spannable;
    }

    // 해시태그와 멘션 스팬을 설정하고 이모티콘을 적용합니다.
    public static Spannable getSmiledHashTagText(Context context, CharSequence text, float height){
        heightSize = height;
        Spannable spannable = spannableFactory.newSpannable(text);

        // Hashtags and mentions are found on the original text, and their offsets stay valid
        // because newSpannable keeps the same characters.
        ArrayList<int[]> hashtags        = getSpans(text, '#');
        ArrayList<int[]> dialogUsersName = getSpans(text, '@');

        for (int i = 0; i < hashtags.size(); i++) {
            int[] span  = hashtags.get(i);
            int tagStart   = span[0];
            int tagEnd     = span[1];
            spannable.setSpan(new Hashtag(context), tagStart, tagEnd, 0);
        }

        for (int i = 0; i < dialogUsersName.size(); i++) {
            int[] span  = dialogUsersName.get(i);
            int mentionStart   = span[0];
            int mentionEnd     = span[1];
            spannable.setSpan(new CalloutLink(context), mentionStart, mentionEnd, 0);
        }

        addSmiles(context, spannable);
        return spannable;
    }

    public static ArrayList<Integer> findCompleteString( String text, String findText ){
        // Both strings are upper-cased so the search ignores case. For example, "Ab" in "xaBab"
        // yields 1 and 3.
        int idx = text.toUpperCase().indexOf( findText.toUpperCase() );
        ArrayList<Integer> arrFindComplete = new ArrayList<>();

        while( idx > -1 ){
            arrFindComplete.add(idx);
            // Searching again from idx+1 rather than idx+findText.length() also reports
            // overlapping hits. For example, "aa" in "aaa" yields 0 and 1.
            idx = text.toUpperCase().indexOf( findText.toUpperCase(), idx+1 );
        }

        return arrFindComplete;
    }

    // 접두 문자로 시작하는 단어들의 시작/끝 위치를 찾습니다.
    public static ArrayList<int[]> getSpans(CharSequence body, char prefix) {
        ArrayList<int[]> spans = new ArrayList<>();

        // Java's \w defaults to [a-zA-Z_0-9], so a word stops at the first other character. For
        // example, "#tag_1!" gives the span 0–6, and a prefix followed by a non-ASCII letter gives
        // no span at all. The prefix is concatenated as a char, so only '#' and '@'
        // (non-metacharacters) are used here.
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        Matcher matcher = pattern.matcher(body);

        while (matcher.find()) {
            // Each element is {start, end} with end exclusive, matching the bounds setSpan
            // expects.
            int[] span = {matcher.start(), matcher.end()};
            spans.add(span);
        }
        return spans;
    }

}
