/*
 * Turns emoticon tokens in chat text into images, as spans on a Spannable or as rewritten HTML
 * strings. The static initializer fills two tables when the class loads. Each table maps a literal
 * pattern for a token to a drawable: one for full `<IMG kind="(name)">` tags, read by addSmiles,
 * and one for bare "(name)" text, read by chatDisplayAddSmiles. The get...Text helpers wrap a
 * CharSequence, may first add red search highlights or hashtag and mention spans, and then run one
 * of those two passes. The HTML helpers use plain string replacement to turn tags into android_res
 * drawable URLs, img elements or "(name)" text, and one helper turns img elements back into tags.
 */
package kr.fentevex.korusmessenger.emoticon;

import android.text.Spannable;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import kr.fentevex.korusmessenger.util.CalloutLink;
import kr.fentevex.korusmessenger.util.Hashtag;
import kr.fentevex.korusmessenger.util.view.ResizeImageSpan;
import kr.fentevex.korusmessenger.core.ComPreference;
import kr.fentevex.korusmessenger.R;

/**
 * Holds no instance state: every field and method is static, and calls go through the class, as in
 * EmoticonsSpannable.getSmiledText(context, text). The two pattern tables are only read after the
 * static initializer has filled them. heightSize is the one field that later calls write, so it is
 * the only state that changes after class loading and is shared by every caller in the process.
 */
public class EmoticonsSpannable {

    /*
    이모티콘, 이미지, 이모지, 등 입력 관리 클래스
     */

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Maps a compiled literal pattern for each full `<IMG kind="(name)">` token to the drawable
     * resource drawn for it. LinkedHashMap keeps insertion order, so addSmiles tries the tokens in
     * the order of the addPattern calls below, and getEmoticonIcon lists them in that same order;
     * moving a line moves that icon in the returned list. Keys are Pattern objects, which compare
     * by identity, so a lookup with a newly compiled Pattern never finds an entry; the code here
     * only iterates the map or looks up keys it got from the map itself.
     */
    private static final LinkedHashMap<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();
    /**
     * Same shape as emoticons, but the keys match bare "(name)" text with no IMG wrapper, and the
     * table also covers the character_NNN and koruscharacter_NNN drawables. Only
     * chatDisplayAddSmiles reads it. A token listed here becomes an image only through the
     * getChatDisplay... helpers, and a token listed only in emoticons is not drawn by them, so a
     * new emoticon that should appear in both kinds of view needs a line in each table.
     */
    private final static LinkedHashMap<Pattern, Integer> chatDisplayEmoticons = new LinkedHashMap<Pattern, Integer>();
    /**
     * Class-wide height value, 25 until a caller overwrites it. The three overloads that take a
     * height parameter assign it on every call, so after several calls it holds whatever the most
     * recent such call passed, whichever text or view that call was for. Nothing resets it to 25
     * afterwards.
     */
    private static float heightSize = 25;
    static {
        // 처음 서버 채팅 이모티콘
        addPattern(emoticons, "<IMG kind=\"(\ubc29\uae0b)\">", R.drawable.emoji_00);
        // The entries differ only in the name inside the parentheses and in the drawable; the
        // `<IMG kind="(` prefix and `)">` suffix are identical in every entry. getEmoticonIcon
        // relies on that prefix to recover the token text from the compiled pattern, so a new
        // entry in this table must start with "<IMG kind=" as well.
        addPattern(emoticons, "<IMG kind=\"(\ud558\ud558)\">", R.drawable.emoji_01);
        addPattern(emoticons, "<IMG kind=\"(\uc719\ud06c)\">", R.drawable.emoji_02);
        addPattern(emoticons, "<IMG kind=\"(\ubd80\ub044\ub7ec)\">", R.drawable.emoji_03);
        addPattern(emoticons, "<IMG kind=\"(\uc0b4\uc778\uc719\ud06c)\">", R.drawable.emoji_04);
        addPattern(emoticons, "<IMG kind=\"(\ub180\ub78c)\">", R.drawable.emoji_05);
        addPattern(emoticons, "<IMG kind=\"(\ub208\uce58)\">", R.drawable.emoji_06);
        addPattern(emoticons, "<IMG kind=\"(\ucc9c\uc0ac)\">", R.drawable.emoji_07);
        addPattern(emoticons, "<IMG kind=\"(\ud558\ud2b8\uc719\ud06c)\">", R.drawable.emoji_08);
        addPattern(emoticons, "<IMG kind=\"(\ucfe8\ucfe8)\">", R.drawable.emoji_09);
        addPattern(emoticons, "<IMG kind=\"(\ud765)\">", R.drawable.emoji_10);
        addPattern(emoticons, "<IMG kind=\"(\ub208\ubb3c)\">", R.drawable.emoji_11);

        // The drawables keep ascending emoji_NN order, with the backspace and spacebar images
        // placed between emoji_23 and emoji_24. getEmoticonIcon reads the map in insertion order,
        // so those two keyboard images appear at that point in the list it returns, among the
        // emoji rather than at either end.
        addPattern(emoticons, "<IMG kind=\"(\uc090\uc9d0)\">", R.drawable.emoji_12);
        addPattern(emoticons, "<IMG kind=\"(\uba54\ub871)\">", R.drawable.emoji_13);
        addPattern(emoticons, "<IMG kind=\"(\ud5c8\uac71)\">", R.drawable.emoji_14);
        addPattern(emoticons, "<IMG kind=\"(\ud654\ub0a8)\">", R.drawable.emoji_15);
        addPattern(emoticons, "<IMG kind=\"(\uc27f)\">", R.drawable.emoji_16);
        addPattern(emoticons, "<IMG kind=\"(\uc544\ud37c)\">", R.drawable.emoji_17);
        addPattern(emoticons, "<IMG kind=\"(\uc870\uc6a9)\">", R.drawable.emoji_18);
        addPattern(emoticons, "<IMG kind=\"(\uba4b\uc838)\">", R.drawable.emoji_19);
        addPattern(emoticons, "<IMG kind=\"(\ub098\ubed0)\">", R.drawable.emoji_20);
        addPattern(emoticons, "<IMG kind=\"(\ud5e4\ub871)\">", R.drawable.emoji_21);
        addPattern(emoticons, "<IMG kind=\"(\uc090\uc9c8)\">", R.drawable.emoji_22);
        addPattern(emoticons, "<IMG kind=\"(\ud070\uc6c3\uc74c)\">", R.drawable.emoji_23);
        // Unlike the emoji_NN entries, these two tokens point at emoticon_backspace and
        // emoticon_spacebar. No entry in chatDisplayEmoticons uses those drawables, so they are
        // drawn only by addSmiles; through chatDisplayAddSmiles the same markup remains plain
        // text.
        addPattern(emoticons, "<IMG kind=\"(\uc9c0\uc6b0\uae30)\">", R.drawable.emoticon_backspace);
        addPattern(emoticons, "<IMG kind=\"(\ub744\uc6b0\uae30)\">", R.drawable.emoticon_spacebar);
        addPattern(emoticons, "<IMG kind=\"(\ub2f4\ubc30)\">", R.drawable.emoji_24);
        addPattern(emoticons, "<IMG kind=\"(\uae40\ubc25)\">", R.drawable.emoji_25);
        addPattern(emoticons, "<IMG kind=\"(\ub9cc\ub450)\">", R.drawable.emoji_26);
        addPattern(emoticons, "<IMG kind=\"(\ubc25)\">", R.drawable.emoji_27);
        addPattern(emoticons, "<IMG kind=\"(\uc18c\uc8fc)\">", R.drawable.emoji_28);
        addPattern(emoticons, "<IMG kind=\"(\ub9e5\uc8fc)\">", R.drawable.emoji_29);
        addPattern(emoticons, "<IMG kind=\"(\ub3c4\uae68\ube44)\">", R.drawable.emoji_30);
        addPattern(emoticons, "<IMG kind=\"(\ud0dc\uadf9\uae30)\">", R.drawable.emoji_31);
        addPattern(emoticons, "<IMG kind=\"(\ud3ed\ud0c4)\">", R.drawable.emoji_32);
        addPattern(emoticons, "<IMG kind=\"(\ubcc4)\">", R.drawable.emoji_33);
        addPattern(emoticons, "<IMG kind=\"(\ub2ec)\">", R.drawable.emoji_34);
        addPattern(emoticons, "<IMG kind=\"(\uc785\uc220)\">", R.drawable.emoji_35);
        addPattern(emoticons, "<IMG kind=\"(\ub3c8)\">", R.drawable.emoji_36);
        addPattern(emoticons, "<IMG kind=\"(\ucf00\uc775)\">", R.drawable.emoji_37);
        addPattern(emoticons, "<IMG kind=\"(\ub2f9\uadfc)\">", R.drawable.emoji_38);
        addPattern(emoticons, "<IMG kind=\"(\ucee4\ud53c)\">", R.drawable.emoji_39);
        addPattern(emoticons, "<IMG kind=\"(\uc0ac\ub791)\">", R.drawable.emoji_40);
        addPattern(emoticons, "<IMG kind=\"(\uc774\ubcc4)\">", R.drawable.emoji_41);
        addPattern(emoticons, "<IMG kind=\"(\ub625)\">", R.drawable.emoji_42);
        addPattern(emoticons, "<IMG kind=\"(\ud574)\">", R.drawable.emoji_43);
        addPattern(emoticons, "<IMG kind=\"(\uc120\ubb3c)\">", R.drawable.emoji_44);
        addPattern(emoticons, "<IMG kind=\"(\uc74c\uc545)\">", R.drawable.emoji_45);
        addPattern(emoticons, "<IMG kind=\"(\uc0ac\uacfc)\">", R.drawable.emoji_46);
        // emoji_47 is the highest numbered emoji in this table. The HTML helpers further down also
        // handle emoji_48 to emoji_55, which have no entry here, so addSmiles leaves the markup
        // for those names as text.
        addPattern(emoticons, "<IMG kind=\"(\uace0\uc591\uc774)\">", R.drawable.emoji_47);



        addPattern(emoticons, "<IMG kind=\"(\uc9c0\uc6b0\uae30)\">", R.drawable.emoticon_backspace);
        addPattern(emoticons, "<IMG kind=\"(\ub744\uc6b0\uae30)\">", R.drawable.emoticon_spacebar);

        // Starts filling the display table. Its first 48 entries use emoji_00 to emoji_47 in the
        // same order as the emoticons table. Each key is quoted and wrapped in parentheses, so one
        // key can match inside a longer token only if that token's name itself contains
        // parentheses; entry order therefore changes the sequence of scanning but not which span a
        // given piece of text ends up with.
        addPattern(chatDisplayEmoticons, "(\ubc29\uae0b)", R.drawable.emoji_00);
        addPattern(chatDisplayEmoticons, "(\ud558\ud558)", R.drawable.emoji_01);
        addPattern(chatDisplayEmoticons, "(\uc719\ud06c)", R.drawable.emoji_02);
        addPattern(chatDisplayEmoticons, "(\ubd80\ub044\ub7ec)", R.drawable.emoji_03);
        addPattern(chatDisplayEmoticons, "(\uc0b4\uc778\uc719\ud06c)", R.drawable.emoji_04);
        addPattern(chatDisplayEmoticons, "(\ub180\ub78c)", R.drawable.emoji_05);
        addPattern(chatDisplayEmoticons, "(\ub208\uce58)", R.drawable.emoji_06);
        addPattern(chatDisplayEmoticons, "(\ucc9c\uc0ac)", R.drawable.emoji_07);
        addPattern(chatDisplayEmoticons, "(\ud558\ud2b8\uc719\ud06c)", R.drawable.emoji_08);
        addPattern(chatDisplayEmoticons, "(\ucfe8\ucfe8)", R.drawable.emoji_09);
        addPattern(chatDisplayEmoticons, "(\ud765)", R.drawable.emoji_10);
        addPattern(chatDisplayEmoticons, "(\ub208\ubb3c)", R.drawable.emoji_11);
        addPattern(chatDisplayEmoticons, "(\uc090\uc9d0)", R.drawable.emoji_12);
        addPattern(chatDisplayEmoticons, "(\uba54\ub871)", R.drawable.emoji_13);
        addPattern(chatDisplayEmoticons, "(\ud5c8\uac71)", R.drawable.emoji_14);
        addPattern(chatDisplayEmoticons, "(\ud654\ub0a8)", R.drawable.emoji_15);
        addPattern(chatDisplayEmoticons, "(\uc27f)", R.drawable.emoji_16);
        addPattern(chatDisplayEmoticons, "(\uc544\ud37c)", R.drawable.emoji_17);
        addPattern(chatDisplayEmoticons, "(\uc870\uc6a9)", R.drawable.emoji_18);
        addPattern(chatDisplayEmoticons, "(\uba4b\uc838)", R.drawable.emoji_19);
        addPattern(chatDisplayEmoticons, "(\ub098\ubed0)", R.drawable.emoji_20);
        addPattern(chatDisplayEmoticons, "(\ud5e4\ub871)", R.drawable.emoji_21);
        addPattern(chatDisplayEmoticons, "(\uc090\uc9c8)", R.drawable.emoji_22);
        addPattern(chatDisplayEmoticons, "(\ud070\uc6c3\uc74c)", R.drawable.emoji_23);
        addPattern(chatDisplayEmoticons, "(\ub2f4\ubc30)", R.drawable.emoji_24);
        addPattern(chatDisplayEmoticons, "(\uae40\ubc25)", R.drawable.emoji_25);
        addPattern(chatDisplayEmoticons, "(\ub9cc\ub450)", R.drawable.emoji_26);
        addPattern(chatDisplayEmoticons, "(\ubc25)", R.drawable.emoji_27);
        addPattern(chatDisplayEmoticons, "(\uc18c\uc8fc)", R.drawable.emoji_28);
        addPattern(chatDisplayEmoticons, "(\ub9e5\uc8fc)", R.drawable.emoji_29);
        addPattern(chatDisplayEmoticons, "(\ub3c4\uae68\ube44)", R.drawable.emoji_30);
        addPattern(chatDisplayEmoticons, "(\ud0dc\uadf9\uae30)", R.drawable.emoji_31);
        addPattern(chatDisplayEmoticons, "(\ud3ed\ud0c4)", R.drawable.emoji_32);
        addPattern(chatDisplayEmoticons, "(\ubcc4)", R.drawable.emoji_33);
        addPattern(chatDisplayEmoticons, "(\ub2ec)", R.drawable.emoji_34);
        addPattern(chatDisplayEmoticons, "(\uc785\uc220)", R.drawable.emoji_35);
        addPattern(chatDisplayEmoticons, "(\ub3c8)", R.drawable.emoji_36);
        addPattern(chatDisplayEmoticons, "(\ucf00\uc775)", R.drawable.emoji_37);
        addPattern(chatDisplayEmoticons, "(\ub2f9\uadfc)", R.drawable.emoji_38);
        addPattern(chatDisplayEmoticons, "(\ucee4\ud53c)", R.drawable.emoji_39);
        addPattern(chatDisplayEmoticons, "(\uc0ac\ub791)", R.drawable.emoji_40);
        addPattern(chatDisplayEmoticons, "(\uc774\ubcc4)", R.drawable.emoji_41);
        addPattern(chatDisplayEmoticons, "(\ub625)", R.drawable.emoji_42);
        addPattern(chatDisplayEmoticons, "(\ud574)", R.drawable.emoji_43);
        addPattern(chatDisplayEmoticons, "(\uc120\ubb3c)", R.drawable.emoji_44);
        addPattern(chatDisplayEmoticons, "(\uc74c\uc545)", R.drawable.emoji_45);
        addPattern(chatDisplayEmoticons, "(\uc0ac\uacfc)", R.drawable.emoji_46);
        addPattern(chatDisplayEmoticons, "(\uace0\uc591\uc774)", R.drawable.emoji_47);
        // Character tokens are plain ASCII such as "(CH000)", and the three-digit number in the
        // token equals the number in the drawable name, from CH000 to CH155. Adding CH156 means
        // adding the drawable and a line here, plus lines in each HTML table below if those paths
        // should handle it. A bare "(CH000)" inside a full `<IMG kind="(CH000)">` tag also
        // matches; the image then covers only the parenthesised part and the tag text around it
        // stays visible.
        addPattern(chatDisplayEmoticons, "(CH000)", R.drawable.character_000);
        addPattern(chatDisplayEmoticons, "(CH001)", R.drawable.character_001);
        addPattern(chatDisplayEmoticons, "(CH002)", R.drawable.character_002);
        addPattern(chatDisplayEmoticons, "(CH003)", R.drawable.character_003);
        addPattern(chatDisplayEmoticons, "(CH004)", R.drawable.character_004);
        addPattern(chatDisplayEmoticons, "(CH005)", R.drawable.character_005);
        addPattern(chatDisplayEmoticons, "(CH006)", R.drawable.character_006);
        addPattern(chatDisplayEmoticons, "(CH007)", R.drawable.character_007);
        addPattern(chatDisplayEmoticons, "(CH008)", R.drawable.character_008);
        addPattern(chatDisplayEmoticons, "(CH009)", R.drawable.character_009);
        addPattern(chatDisplayEmoticons, "(CH010)", R.drawable.character_010);
        addPattern(chatDisplayEmoticons, "(CH011)", R.drawable.character_011);
        addPattern(chatDisplayEmoticons, "(CH012)", R.drawable.character_012);
        addPattern(chatDisplayEmoticons, "(CH013)", R.drawable.character_013);
        addPattern(chatDisplayEmoticons, "(CH014)", R.drawable.character_014);
        addPattern(chatDisplayEmoticons, "(CH015)", R.drawable.character_015);
        addPattern(chatDisplayEmoticons, "(CH016)", R.drawable.character_016);
        addPattern(chatDisplayEmoticons, "(CH017)", R.drawable.character_017);
        addPattern(chatDisplayEmoticons, "(CH018)", R.drawable.character_018);
        addPattern(chatDisplayEmoticons, "(CH019)", R.drawable.character_019);
        addPattern(chatDisplayEmoticons, "(CH020)", R.drawable.character_020);
        addPattern(chatDisplayEmoticons, "(CH021)", R.drawable.character_021);
        addPattern(chatDisplayEmoticons, "(CH022)", R.drawable.character_022);
        addPattern(chatDisplayEmoticons, "(CH023)", R.drawable.character_023);
        addPattern(chatDisplayEmoticons, "(CH024)", R.drawable.character_024);
        addPattern(chatDisplayEmoticons, "(CH025)", R.drawable.character_025);
        addPattern(chatDisplayEmoticons, "(CH026)", R.drawable.character_026);
        addPattern(chatDisplayEmoticons, "(CH027)", R.drawable.character_027);
        addPattern(chatDisplayEmoticons, "(CH028)", R.drawable.character_028);
        addPattern(chatDisplayEmoticons, "(CH029)", R.drawable.character_029);
        addPattern(chatDisplayEmoticons, "(CH030)", R.drawable.character_030);
        addPattern(chatDisplayEmoticons, "(CH031)", R.drawable.character_031);
        addPattern(chatDisplayEmoticons, "(CH032)", R.drawable.character_032);
        addPattern(chatDisplayEmoticons, "(CH033)", R.drawable.character_033);
        addPattern(chatDisplayEmoticons, "(CH034)", R.drawable.character_034);
        addPattern(chatDisplayEmoticons, "(CH035)", R.drawable.character_035);
        // The koruscharacter drawables use the KRK prefix and run from KRK000 to KRK027. They sit
        // between CH035 and CH036 here, and the HTML tables below keep the same grouping. Since
        // every key is distinct, this placement only decides when chatDisplayAddSmiles scans for
        // these tokens, not which image any token gets.
        addPattern(chatDisplayEmoticons, "(KRK000)", R.drawable.koruscharacter_000);
        addPattern(chatDisplayEmoticons, "(KRK001)", R.drawable.koruscharacter_001);
        addPattern(chatDisplayEmoticons, "(KRK002)", R.drawable.koruscharacter_002);
        addPattern(chatDisplayEmoticons, "(KRK003)", R.drawable.koruscharacter_003);
        addPattern(chatDisplayEmoticons, "(KRK004)", R.drawable.koruscharacter_004);
        addPattern(chatDisplayEmoticons, "(KRK005)", R.drawable.koruscharacter_005);
        addPattern(chatDisplayEmoticons, "(KRK006)", R.drawable.koruscharacter_006);
        addPattern(chatDisplayEmoticons, "(KRK007)", R.drawable.koruscharacter_007);
        addPattern(chatDisplayEmoticons, "(KRK008)", R.drawable.koruscharacter_008);
        addPattern(chatDisplayEmoticons, "(KRK009)", R.drawable.koruscharacter_009);
        addPattern(chatDisplayEmoticons, "(KRK010)", R.drawable.koruscharacter_010);
        addPattern(chatDisplayEmoticons, "(KRK011)", R.drawable.koruscharacter_011);
        addPattern(chatDisplayEmoticons, "(KRK012)", R.drawable.koruscharacter_012);
        addPattern(chatDisplayEmoticons, "(KRK013)", R.drawable.koruscharacter_013);
        addPattern(chatDisplayEmoticons, "(KRK014)", R.drawable.koruscharacter_014);
        addPattern(chatDisplayEmoticons, "(KRK015)", R.drawable.koruscharacter_015);
        addPattern(chatDisplayEmoticons, "(KRK016)", R.drawable.koruscharacter_016);
        addPattern(chatDisplayEmoticons, "(KRK017)", R.drawable.koruscharacter_017);
        addPattern(chatDisplayEmoticons, "(KRK018)", R.drawable.koruscharacter_018);
        addPattern(chatDisplayEmoticons, "(KRK019)", R.drawable.koruscharacter_019);
        addPattern(chatDisplayEmoticons, "(KRK020)", R.drawable.koruscharacter_020);
        addPattern(chatDisplayEmoticons, "(KRK021)", R.drawable.koruscharacter_021);
        addPattern(chatDisplayEmoticons, "(KRK022)", R.drawable.koruscharacter_022);
        addPattern(chatDisplayEmoticons, "(KRK023)", R.drawable.koruscharacter_023);
        addPattern(chatDisplayEmoticons, "(KRK024)", R.drawable.koruscharacter_024);
        addPattern(chatDisplayEmoticons, "(KRK025)", R.drawable.koruscharacter_025);
        addPattern(chatDisplayEmoticons, "(KRK026)", R.drawable.koruscharacter_026);
        addPattern(chatDisplayEmoticons, "(KRK027)", R.drawable.koruscharacter_027);
        // CH036 onward resumes the character series after the KRK block and runs to CH155 without
        // gaps. Each entry follows the same rule as CH000: the number in the token and in the
        // drawable name are the same zero-padded three digits.
        addPattern(chatDisplayEmoticons, "(CH036)", R.drawable.character_036);
        addPattern(chatDisplayEmoticons, "(CH037)", R.drawable.character_037);
        addPattern(chatDisplayEmoticons, "(CH038)", R.drawable.character_038);
        addPattern(chatDisplayEmoticons, "(CH039)", R.drawable.character_039);
        addPattern(chatDisplayEmoticons, "(CH040)", R.drawable.character_040);
        addPattern(chatDisplayEmoticons, "(CH041)", R.drawable.character_041);
        addPattern(chatDisplayEmoticons, "(CH042)", R.drawable.character_042);
        addPattern(chatDisplayEmoticons, "(CH043)", R.drawable.character_043);
        addPattern(chatDisplayEmoticons, "(CH044)", R.drawable.character_044);
        addPattern(chatDisplayEmoticons, "(CH045)", R.drawable.character_045);
        addPattern(chatDisplayEmoticons, "(CH046)", R.drawable.character_046);
        addPattern(chatDisplayEmoticons, "(CH047)", R.drawable.character_047);
        addPattern(chatDisplayEmoticons, "(CH048)", R.drawable.character_048);
        addPattern(chatDisplayEmoticons, "(CH049)", R.drawable.character_049);
        addPattern(chatDisplayEmoticons, "(CH050)", R.drawable.character_050);
        addPattern(chatDisplayEmoticons, "(CH051)", R.drawable.character_051);
        addPattern(chatDisplayEmoticons, "(CH052)", R.drawable.character_052);
        addPattern(chatDisplayEmoticons, "(CH053)", R.drawable.character_053);
        addPattern(chatDisplayEmoticons, "(CH054)", R.drawable.character_054);
        addPattern(chatDisplayEmoticons, "(CH055)", R.drawable.character_055);
        addPattern(chatDisplayEmoticons, "(CH056)", R.drawable.character_056);
        addPattern(chatDisplayEmoticons, "(CH057)", R.drawable.character_057);
        addPattern(chatDisplayEmoticons, "(CH058)", R.drawable.character_058);
        addPattern(chatDisplayEmoticons, "(CH059)", R.drawable.character_059);
        addPattern(chatDisplayEmoticons, "(CH060)", R.drawable.character_060);
        addPattern(chatDisplayEmoticons, "(CH061)", R.drawable.character_061);
        addPattern(chatDisplayEmoticons, "(CH062)", R.drawable.character_062);
        addPattern(chatDisplayEmoticons, "(CH063)", R.drawable.character_063);
        addPattern(chatDisplayEmoticons, "(CH064)", R.drawable.character_064);
        addPattern(chatDisplayEmoticons, "(CH065)", R.drawable.character_065);
        addPattern(chatDisplayEmoticons, "(CH066)", R.drawable.character_066);
        addPattern(chatDisplayEmoticons, "(CH067)", R.drawable.character_067);
        addPattern(chatDisplayEmoticons, "(CH068)", R.drawable.character_068);
        addPattern(chatDisplayEmoticons, "(CH069)", R.drawable.character_069);
        addPattern(chatDisplayEmoticons, "(CH070)", R.drawable.character_070);
        addPattern(chatDisplayEmoticons, "(CH071)", R.drawable.character_071);
        addPattern(chatDisplayEmoticons, "(CH072)", R.drawable.character_072);
        addPattern(chatDisplayEmoticons, "(CH073)", R.drawable.character_073);
        addPattern(chatDisplayEmoticons, "(CH074)", R.drawable.character_074);
        addPattern(chatDisplayEmoticons, "(CH075)", R.drawable.character_075);
        addPattern(chatDisplayEmoticons, "(CH076)", R.drawable.character_076);
        addPattern(chatDisplayEmoticons, "(CH077)", R.drawable.character_077);
        addPattern(chatDisplayEmoticons, "(CH078)", R.drawable.character_078);
        addPattern(chatDisplayEmoticons, "(CH079)", R.drawable.character_079);
        addPattern(chatDisplayEmoticons, "(CH080)", R.drawable.character_080);
        addPattern(chatDisplayEmoticons, "(CH081)", R.drawable.character_081);
        addPattern(chatDisplayEmoticons, "(CH082)", R.drawable.character_082);
        addPattern(chatDisplayEmoticons, "(CH083)", R.drawable.character_083);
        addPattern(chatDisplayEmoticons, "(CH084)", R.drawable.character_084);
        addPattern(chatDisplayEmoticons, "(CH085)", R.drawable.character_085);
        addPattern(chatDisplayEmoticons, "(CH086)", R.drawable.character_086);
        addPattern(chatDisplayEmoticons, "(CH087)", R.drawable.character_087);
        addPattern(chatDisplayEmoticons, "(CH088)", R.drawable.character_088);
        addPattern(chatDisplayEmoticons, "(CH089)", R.drawable.character_089);
        addPattern(chatDisplayEmoticons, "(CH090)", R.drawable.character_090);
        addPattern(chatDisplayEmoticons, "(CH091)", R.drawable.character_091);
        addPattern(chatDisplayEmoticons, "(CH092)", R.drawable.character_092);
        addPattern(chatDisplayEmoticons, "(CH093)", R.drawable.character_093);
        addPattern(chatDisplayEmoticons, "(CH094)", R.drawable.character_094);
        addPattern(chatDisplayEmoticons, "(CH095)", R.drawable.character_095);
        addPattern(chatDisplayEmoticons, "(CH096)", R.drawable.character_096);
        addPattern(chatDisplayEmoticons, "(CH097)", R.drawable.character_097);
        addPattern(chatDisplayEmoticons, "(CH098)", R.drawable.character_098);
        addPattern(chatDisplayEmoticons, "(CH099)", R.drawable.character_099);
        addPattern(chatDisplayEmoticons, "(CH100)", R.drawable.character_100);
        addPattern(chatDisplayEmoticons, "(CH101)", R.drawable.character_101);
        addPattern(chatDisplayEmoticons, "(CH102)", R.drawable.character_102);
        addPattern(chatDisplayEmoticons, "(CH103)", R.drawable.character_103);
        addPattern(chatDisplayEmoticons, "(CH104)", R.drawable.character_104);
        addPattern(chatDisplayEmoticons, "(CH105)", R.drawable.character_105);
        addPattern(chatDisplayEmoticons, "(CH106)", R.drawable.character_106);
        addPattern(chatDisplayEmoticons, "(CH107)", R.drawable.character_107);
        addPattern(chatDisplayEmoticons, "(CH108)", R.drawable.character_108);
        addPattern(chatDisplayEmoticons, "(CH109)", R.drawable.character_109);
        addPattern(chatDisplayEmoticons, "(CH110)", R.drawable.character_110);
        addPattern(chatDisplayEmoticons, "(CH111)", R.drawable.character_111);
        addPattern(chatDisplayEmoticons, "(CH112)", R.drawable.character_112);
        addPattern(chatDisplayEmoticons, "(CH113)", R.drawable.character_113);
        addPattern(chatDisplayEmoticons, "(CH114)", R.drawable.character_114);
        addPattern(chatDisplayEmoticons, "(CH115)", R.drawable.character_115);
        addPattern(chatDisplayEmoticons, "(CH116)", R.drawable.character_116);
        addPattern(chatDisplayEmoticons, "(CH117)", R.drawable.character_117);
        addPattern(chatDisplayEmoticons, "(CH118)", R.drawable.character_118);
        addPattern(chatDisplayEmoticons, "(CH119)", R.drawable.character_119);
        addPattern(chatDisplayEmoticons, "(CH120)", R.drawable.character_120);
        addPattern(chatDisplayEmoticons, "(CH121)", R.drawable.character_121);
        addPattern(chatDisplayEmoticons, "(CH122)", R.drawable.character_122);
        addPattern(chatDisplayEmoticons, "(CH123)", R.drawable.character_123);
        addPattern(chatDisplayEmoticons, "(CH124)", R.drawable.character_124);
        addPattern(chatDisplayEmoticons, "(CH125)", R.drawable.character_125);
        addPattern(chatDisplayEmoticons, "(CH126)", R.drawable.character_126);
        addPattern(chatDisplayEmoticons, "(CH127)", R.drawable.character_127);
        addPattern(chatDisplayEmoticons, "(CH128)", R.drawable.character_128);
        addPattern(chatDisplayEmoticons, "(CH129)", R.drawable.character_129);
        addPattern(chatDisplayEmoticons, "(CH130)", R.drawable.character_130);
        addPattern(chatDisplayEmoticons, "(CH131)", R.drawable.character_131);
        addPattern(chatDisplayEmoticons, "(CH132)", R.drawable.character_132);
        addPattern(chatDisplayEmoticons, "(CH133)", R.drawable.character_133);
        addPattern(chatDisplayEmoticons, "(CH134)", R.drawable.character_134);
        addPattern(chatDisplayEmoticons, "(CH135)", R.drawable.character_135);
        addPattern(chatDisplayEmoticons, "(CH136)", R.drawable.character_136);
        addPattern(chatDisplayEmoticons, "(CH137)", R.drawable.character_137);
        addPattern(chatDisplayEmoticons, "(CH138)", R.drawable.character_138);
        addPattern(chatDisplayEmoticons, "(CH139)", R.drawable.character_139);
        addPattern(chatDisplayEmoticons, "(CH140)", R.drawable.character_140);
        addPattern(chatDisplayEmoticons, "(CH141)", R.drawable.character_141);
        addPattern(chatDisplayEmoticons, "(CH142)", R.drawable.character_142);
        addPattern(chatDisplayEmoticons, "(CH143)", R.drawable.character_143);
        addPattern(chatDisplayEmoticons, "(CH144)", R.drawable.character_144);
        addPattern(chatDisplayEmoticons, "(CH145)", R.drawable.character_145);
        addPattern(chatDisplayEmoticons, "(CH146)", R.drawable.character_146);
        addPattern(chatDisplayEmoticons, "(CH147)", R.drawable.character_147);
        addPattern(chatDisplayEmoticons, "(CH148)", R.drawable.character_148);
        addPattern(chatDisplayEmoticons, "(CH149)", R.drawable.character_149);
        addPattern(chatDisplayEmoticons, "(CH150)", R.drawable.character_150);
        addPattern(chatDisplayEmoticons, "(CH151)", R.drawable.character_151);
        addPattern(chatDisplayEmoticons, "(CH152)", R.drawable.character_152);
        addPattern(chatDisplayEmoticons, "(CH153)", R.drawable.character_153);
        // The table ends at CH155; a higher number such as "(CH156)" has no entry and stays as
        // plain text on screen.
        addPattern (chatDisplayEmoticons, "(CH154)", R.drawable.character_154);
        addPattern (chatDisplayEmoticons, "(CH155)", R.drawable.character_155);
    }

    /**
     * Builds the list used to offer the emoticons, one EomoticonPatternVo per entry of the
     * emoticons table, in the table's insertion order. Each item holds the literal markup
     * recovered from the compiled pattern and the drawable id. A caller can therefore draw the
     * icon and insert the exact token that addSmiles will later match. A new list and new items
     * are built on every call, so changes a caller makes to them do not touch the static table.
     */
    public static ArrayList<EomoticonPatternVo> getEmoticonIcon(){
        ArrayList<EomoticonPatternVo> arrEomoticonPatternVo = new ArrayList<>();

        // Iterates the keys and then fetches each value with get. The lookup succeeds because the
        // same Pattern instance taken from the key set is passed back, even though Pattern
        // compares by identity and would not match a fresh Pattern compiled from the same token.
        for(Pattern pattern : emoticons.keySet()){
            // Pattern.toString returns the source regex. For these keys that is the Pattern.quote
            // form, the original token wrapped in \Q and \E, not the raw token, so the quoting has
            // to be cut off before the text can be shown or inserted.
            String strPatternName    = pattern.toString();
            // Cuts from the first "<IMG kind=" to just past the last '>' to strip the quoting.
            // Worked example: for the source \Q<IMG kind="(X)">\E, indexOf gives 2, the position
            // right after \Q. lastIndexOf('>') gives the index of the closing bracket, just before
            // \E. The substring is then exactly <IMG kind="(X)">. A key without "<IMG kind=" would
            // make indexOf return -1 and substring throw, which is why every key in emoticons must
            // keep that prefix.
            String strKindSplashName = strPatternName.substring(strPatternName.indexOf("<IMG kind="), strPatternName.lastIndexOf('>')+1);

            // Each item is a new value object filled by its setters. The pattern name and icon id
            // are set independently, so an item never refers back to the map.
            EomoticonPatternVo eomoticonPatternVo = new EomoticonPatternVo();
            eomoticonPatternVo.setPatternName(strKindSplashName);
            // The icon id is the same resource id that addSmiles passes to
            // ContextCompat.getDrawable for this token, so a picker built from this list shows the
            // same drawable that the rendered span later uses.
            eomoticonPatternVo.setnIconId(emoticons.get(pattern));
            arrEomoticonPatternVo.add(eomoticonPatternVo);
        }
        // The list has exactly one item per map entry, ordered as the addPattern calls in the
        // static block; for an empty table it would simply be empty.
        return arrEomoticonPatternVo;
    }

    // 이모티콘 텍스트를 그대로 매칭하는 정규식과 리소스 ID를 맵에 추가
    private static void addPattern(LinkedHashMap<Pattern, Integer> map, String smile, int resource) {
        // Pattern.quote makes every character of the token literal, so parentheses, quotes and
        // angle brackets need no escaping and never act as regex syntax. Worked example: "(CH000)"
        // compiles to \Q(CH000)\E and matches only that exact seven-character text, not a capture
        // group around CH000. Every call compiles a new Pattern, and since Pattern keys compare by
        // identity, a second call with the same token adds another entry instead of replacing the
        // first, unlike a String-keyed map.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * 스마일 패턴 텍스트 별로 리스트 스팬 설정
     */
    @SuppressLint("ResourceType")
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Becomes true as soon as one image span is set, so callers can tell whether the text held
        // any recognised token. It stays false for empty text, for text without tokens, and for
        // text where every match was blocked by an existing image span.
        boolean hasChanges = false;
        // Scans the whole text once per table entry, in table order. The work therefore grows with
        // the number of entries times the text length. When a later entry scans the same
        // characters, any span set by an earlier entry is already in place.
        for (Map.Entry<Pattern, Integer> entry : emoticons.entrySet()) {
            // Matching runs directly over the Spannable as a CharSequence. start and end are
            // therefore offsets in the very text the spans are set on, with no string copy whose
            // offsets could drift from it.
            Matcher matcher = entry.getKey().matcher(spannable);

            // find resumes after the end of the previous match. Repeated tokens, such as the same
            // tag twice in a row, each get their own span, and two matches of one pattern never
            // overlap.
            while (matcher.find()) {
                // Records whether this match may receive an image. It starts true and turns false
                // only when an existing ImageSpan overlaps the match but is not contained in it.
                boolean set = true;
                // Looks at every ImageSpan that intersects the match range. A span lying wholly
                // inside the match, such as one left by an earlier pass over the same text, is
                // removed, so the new span replaces it instead of stacking a second image over the
                // same characters.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        // An ImageSpan sticking out past either edge of the match belongs to a
                        // wider region, so the match is skipped and that image stays intact.
                        // Worked example: a span over offsets 0 to 20 and a match over 5 to 12
                        // give getSpanStart 0, below 5, so set becomes false and no new span is
                        // added. The loop stops at the first such span; spans already removed for
                        // this match in earlier iterations stay removed.
                        set = false;
                        break;
                    }
                // Only a match with no straddling span gets an image. Otherwise its characters
                // keep whatever spans they had, less any contained image spans removed above.
                if (set) {
                    hasChanges = true;

                    // Loads the drawable for the entry's resource id through the given Context,
                    // with one getDrawable call per match, so each span receives the Drawable
                    // returned by its own call. The @SuppressLint("ResourceType") on the method
                    // silences the lint check about resource types here, because the id comes out
                    // of the map as an Integer rather than from a literal R.drawable reference.
                    Drawable d    = ContextCompat.getDrawable(context, entry.getValue());

                    // Covers exactly the matched characters with a ResizeImageSpan built from the
                    // drawable, an empty string and the constant 50; chatDisplayAddSmiles passes
                    // the drawable's intrinsic width in that last slot instead.
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted right before or after the token
                    // out of the span, so an emoticon in an editable field does not grow when the
                    // user types next to it.
                    spannable.setSpan(new ResizeImageSpan(d, "", 50), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // True if any pass set a span. The Spannable may still have changed when this is false,
        // because contained image spans can be removed for a match that is then skipped.
        return hasChanges;
    }

    /**
     * 스마일 패턴 텍스트 별로 자식창 리스트 스팬 설정
     */
    @SuppressLint("ResourceType")
    public static boolean chatDisplayAddSmiles(Context context, Spannable spannable) {
        // Runs the same algorithm as addSmiles over chatDisplayEmoticons, the bare "(name)"
        // tokens, instead of full IMG tags. The result flag, the removal of contained image spans
        // and the skipping of matches crossed by a wider image span all work as described there.
        boolean hasChanges = false;
        // Iterates the display table in insertion order: the emoji entries first, then CH000 to
        // CH035, KRK000 to KRK027, and CH036 to CH155.
        for (Map.Entry<Pattern, Integer> entry : chatDisplayEmoticons.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);

            // Each non-overlapping occurrence gets its own span. Worked example: "(CH001)(CH001)"
            // gives two matches, over offsets 0 to 7 and 7 to 14, since each token is seven
            // characters long.
            while (matcher.find()) {
                boolean set = true;
                // An ImageSpan covering a whole `<IMG kind="(...)">` tag straddles the bare
                // "(name)" match inside it, so that match is skipped. No method here runs both
                // addSmiles and chatDisplayAddSmiles on one text.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        // A straddling image span was found, so this match is skipped, exactly as
                        // in addSmiles.
                        set = false;
                        break;
                    }
                if (set) {
                    // Set only when a span is actually added, so the flag stays false if every
                    // match in the text was skipped.
                    hasChanges = true;

                    // One getDrawable call per match, with the resource id taken from the display
                    // table.
                    Drawable d    = ContextCompat.getDrawable(context, entry.getValue());
                    // Passes the drawable's own intrinsic width, in pixels, as the size argument,
                    // so character images keep the width they were drawn at, where addSmiles
                    // passes 50 for every emoticon. Drawable.getIntrinsicWidth returns -1 for
                    // drawables that have no intrinsic size, and that value would be passed on as
                    // is.
                    int widthSize = d.getIntrinsicWidth();

                    // Uses the same range and flags as addSmiles; only the size argument differs.
                    spannable.setSpan(new ResizeImageSpan(d, "", widthSize), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Same meaning as the result of addSmiles: true only if at least one span was set.
        return hasChanges;
    }

    /**
     * Wraps text in a new Spannable and runs addSmiles over it, returning the Spannable whether or
     * not any token was found. The boolean from addSmiles is dropped, so this call does not tell
     * its caller whether images were added.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // The shared Spannable.Factory builds a new Spannable holding the text, so spans are set
        // on that object rather than on the caller's CharSequence.
        Spannable spannable = spannableFactory.newSpannable(text);
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Like getSmiledText, but it first colours every case-insensitive occurrence of findText red
     * and then adds emoticon images. The highlights are set before the image pass.
     * ForegroundColorSpan is not an ImageSpan, so addSmiles neither removes highlights nor skips a
     * match because of one. A highlight that falls inside a token ends up under the image drawn
     * over those characters.
     */
    public static Spannable getSmiledFindText(Context context, CharSequence text, CharSequence findText) {
        Spannable spannable = spannableFactory.newSpannable(text);

        // An empty findText skips highlighting entirely, and the guard is required:
        // findCompleteString never ends on an empty search string. For an empty string, indexOf
        // returns the text length for any start at or beyond it, so the loop keeps adding the same
        // offset. The check therefore has to stay in every caller.
        if(findText.length() > 0){
            // The offsets come from toString copies of text and findText. They refer to the same
            // characters the Spannable holds, because the Spannable was built from the same text.
            ArrayList<Integer> arrFindCompleteString = findCompleteString(text.toString(), findText.toString());

            // An empty result leaves the text without highlights; the size check only skips an
            // empty loop.
            if(arrFindCompleteString.size() > 0){
                for (int i = 0; i < arrFindCompleteString.size(); i++) {
                    // Each highlight runs from a found start for findText.length() characters.
                    // Occurrences may overlap. Worked example: searching "aa" in "aaaa" gives
                    // starts 0, 1 and 2, so three red spans are set, over 0 to 2, 1 to 3 and 2 to
                    // 4, which together colour all four characters.
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), arrFindCompleteString.get(i), arrFindCompleteString.get(i) + findText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The image pass runs on the same Spannable after highlighting, so both kinds of span end
        // up on one object.
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Display-table counterpart of getSmiledText: wraps text and runs chatDisplayAddSmiles, so
     * bare "(name)" tokens, including "(CH000)" and "(KRK000)" style ones, become images sized by
     * each drawable's intrinsic width.
     */
    public static Spannable getChatDisplaySmiledText(Context context, CharSequence text) {
        Spannable spannable = spannableFactory.newSpannable(text);
        // As in getSmiledText, the boolean result is ignored and the Spannable is returned either
        // way.
        chatDisplayAddSmiles(context, spannable);
        return spannable;
    }

    /**
     * Display-table counterpart of getSmiledFindText, with the same highlight rules. The search
     * ignores case, an empty findText skips it, overlapping occurrences each get a red span, and
     * chatDisplayAddSmiles adds the images afterwards.
     */
    public static Spannable getChatDisplaySmiledFindText(Context context, CharSequence text, CharSequence findText) {
        Spannable spannable = spannableFactory.newSpannable(text);

        // The same non-empty guard as in getSmiledFindText; without it the search loop would not
        // end.
        if(findText.length() > 0){
            ArrayList<Integer> arrFindCompleteString = findCompleteString(text.toString(), findText.toString());

            if(arrFindCompleteString.size() > 0){
                for (int i = 0; i < arrFindCompleteString.size(); i++) {
                    // One red span per occurrence, each findText.length() characters long, as in
                    // getSmiledFindText.
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), arrFindCompleteString.get(i), arrFindCompleteString.get(i) + findText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // Images come after the highlights, and they use the display table with intrinsic widths.
        chatDisplayAddSmiles(context, spannable);
        return spannable;
    }

    /**
     * Same as getSmiledText(context, text), except that it first stores height in the class-wide
     * heightSize field.
     */
    public static Spannable getSmiledText(Context context, CharSequence text, float height) {
        // Assigning the static field affects every later reader, not just this call.
        heightSize            = height;
        Spannable spannable   = spannableFactory.newSpannable(text);
        // Same image pass as the two-argument overload: full IMG tags only, each span sized with
        // 50.
        addSmiles(context, spannable);

        return spannable;
    }

    /**
     * Parses text as HTML first, then scans the parsed result with addSmiles. Html.fromHtml with
     * FROM_HTML_MODE_LEGACY requires API level 24 or later. It turns markup such as <br> into line
     * breaks and entities such as &amp; into single characters. Offsets in the returned Spannable
     * therefore refer to the parsed text, not to positions in the HTML source.
     */
    public static Spannable getSmiledHtmlText(Context context, CharSequence text, float height) {
        // Updates the shared height field, as the other height overloads do.
        heightSize                   = height;
        // toString drops any spans already on the incoming CharSequence, so only its characters
        // are parsed as HTML. The spans that fromHtml produces are carried into the Spannable that
        // the factory creates.
        Spannable spannable          = spannableFactory.newSpannable(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
        // The emoticon pass then runs over the parsed characters, after the HTML spans are in
        // place.
        addSmiles(context, spannable);

        return spannable;
    }

    // 해시태그와 멘션 스팬을 설정하고 이모티콘을 적용합니다.
    public static Spannable getSmiledHashTagText(Context context, CharSequence text, float height){
        // Records height in the shared field, like the other height overloads.
        heightSize = height;
        // The hashtag and mention spans are set on this new Spannable before any emoticon image is
        // added.
        Spannable spannable = spannableFactory.newSpannable(text);

        // Offsets are computed on the original text. The Spannable holds the same characters in
        // the same order, so the offsets line up with it.
        ArrayList<int[]> hashtags        = getSpans(text, '#');
        // Words starting with '@' are found the same way. Worked example: "#a@b" gives a hashtag
        // over "#a", offsets 0 to 2, because '@' is not a word character and ends the tag, and a
        // separate mention over "@b", offsets 2 to 4.
        ArrayList<int[]> dialogUsersName = getSpans(text, '@');

        // Walks the hashtag ranges in text order; an empty list leaves the text without tag spans.
        for (int i = 0; i < hashtags.size(); i++) {
            int[] span  = hashtags.get(i);
            int tagStart   = span[0];
            int tagEnd     = span[1];
            // Each range gets a new Hashtag span built with the context. The flags are 0 here,
            // unlike the SPAN_EXCLUSIVE_EXCLUSIVE used for images and highlights.
            spannable.setSpan(new Hashtag(context), tagStart, tagEnd, 0);
        }

        // Walks the mention ranges in text order, in the same way as the hashtag loop.
        for (int i = 0; i < dialogUsersName.size(); i++) {
            int[] span  = dialogUsersName.get(i);
            int mentionStart   = span[0];
            int mentionEnd     = span[1];
            // Each mention range gets its own new CalloutLink span, also with flags 0.
            spannable.setSpan(new CalloutLink(context), mentionStart, mentionEnd, 0);
        }

        // Images are added last, on the same Spannable that already carries the link spans.
        addSmiles(context, spannable);
        return spannable;
    }

    /**
     * Returns every start offset where findText occurs in text, ignoring case, in ascending order.
     * Both strings are upper-cased with the default locale before comparing, so the offsets are
     * positions in the upper-cased copies; they index the original text when upper-casing keeps
     * its length. findText must not be empty, because the loop below then never ends.
     */
    public static ArrayList<Integer> findCompleteString( String text, String findText ){
        // Finds the first occurrence. A result of -1 means none, the loop below never runs, and
        // the list comes back empty.
        int idx = text.toUpperCase().indexOf( findText.toUpperCase() );
        ArrayList<Integer> arrFindComplete = new ArrayList<>();

        // Keeps going until indexOf reports no further occurrence.
        while( idx > -1 ){
            arrFindComplete.add(idx);
            // Restarts one character after the previous start, not after its end, so overlapping
            // occurrences are all reported. Worked example: text "Abab" and findText "ab"
            // upper-case to "ABAB" and "AB". indexOf gives 0, then 2 when searching from 1, then
            // -1 when searching from 3, so the list is [0, 2]. Both strings are upper-cased again
            // on every iteration.
            idx = text.toUpperCase().indexOf( findText.toUpperCase(), idx+1 );
        }

        // The list is empty if nothing matched, and it is never null.
        return arrFindComplete;
    }

    // 접두 문자로 시작하는 단어들의 시작/끝 위치를 찾습니다.
    public static ArrayList<int[]> getSpans(CharSequence body, char prefix) {
        // Returns start and exclusive end pairs, in text order, for each prefix character followed
        // by at least one word character.
        ArrayList<int[]> spans = new ArrayList<>();

        // The prefix char is concatenated into the regex unescaped. '#' and '@' are literal in
        // Java regex, but a metacharacter such as '.' or '+' would change the pattern's meaning.
        // Without UNICODE_CHARACTER_CLASS, \w covers only ASCII letters, digits and underscore.
        // Worked example: "#tag_1!" yields 0 to 6, while a prefix followed directly by a non-ASCII
        // letter, such as Hangul, yields no match.
        Pattern pattern = Pattern.compile(prefix + "\\w+");
        // The pattern is compiled on every call and matched directly against the CharSequence.
        Matcher matcher = pattern.matcher(body);

        // Greedy \w+ takes the longest run and find resumes after it. "#a#b" gives two ranges, 0
        // to 2 and 2 to 4. "##a" gives only 1 to 3, because the first '#' is followed by a
        // non-word character. "@abc.def" gives "@abc" only, because '.' ends the run.
        while (matcher.find()) {
            // A new two-element array for each match: index 0 is the start, index 1 the exclusive
            // end.
            int[] span = {matcher.start(), matcher.end()};
            spans.add(span);
        }
        // Empty when the prefix never appears before a word character.
        return spans;
    }

	// Converts emoticon markup in a string into HTML image tags.
	public static String getHtmlEmoticons(String text) {
		
		// replaceAll treats its first argument as a regex, but "<img kind=" holds no
		// metacharacters, so it works as a literal replace. Only that exact lowercase spelling is
		// normalised. "<Img kind=" or "<img  kind=" with two spaces stays as it is, and none of
		// the replacements below will match it.
		String tmpText = text.replaceAll("<img kind=", "<IMG kind=");
		
		// Reads the font_size setting from the shared ComPreference instance.
		String fontSize = ComPreference.getInstance().getConfigValue("font_size");
		// A missing setting falls back to "14", so parsing below always gets a string.
		if ( fontSize == null ) {
			fontSize = String.valueOf(14);
		}
		
		// Float.parseFloat throws NumberFormatException if the stored setting is not a number, for
		// example "large". The exception leaves this method before any tag is replaced.
		float fSize = Float.parseFloat(fontSize);

		// Each emoji tag becomes a self-closing img element whose src is the android_res drawable
		// URL of that png, followed by two spaces; a WebView resolves such URLs to the app's
		// drawable resources. String.replace replaces every occurrence, so a tag that appears
		// three times yields three img elements. Each step works on the previous result, and no
		// output contains "<IMG kind=", so one replacement never creates text that a later one
		// matches.
		tmpText = tmpText.replace("<IMG kind=\"(방긋)\">", "<img src=\"file:///android_res/drawable/emoji_00.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(하하)\">", "<img src=\"file:///android_res/drawable/emoji_01.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(윙크)\">", "<img src=\"file:///android_res/drawable/emoji_02.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(부끄러)\">", "<img src=\"file:///android_res/drawable/emoji_03.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(살인윙크)\">", "<img src=\"file:///android_res/drawable/emoji_04.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(놀람)\">", "<img src=\"file:///android_res/drawable/emoji_05.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(눈치)\">", "<img src=\"file:///android_res/drawable/emoji_06.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(천사)\">", "<img src=\"file:///android_res/drawable/emoji_07.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(하트윙크)\">", "<img src=\"file:///android_res/drawable/emoji_08.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(쿨쿨)\">", "<img src=\"file:///android_res/drawable/emoji_09.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(흥)\">", "<img src=\"file:///android_res/drawable/emoji_10.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(눈물)\">", "<img src=\"file:///android_res/drawable/emoji_11.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(삐짐)\">", "<img src=\"file:///android_res/drawable/emoji_12.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(메롱)\">", "<img src=\"file:///android_res/drawable/emoji_13.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(허걱)\">", "<img src=\"file:///android_res/drawable/emoji_14.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(화남)\">", "<img src=\"file:///android_res/drawable/emoji_15.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(쉿)\">", "<img src=\"file:///android_res/drawable/emoji_16.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(아퍼)\">", "<img src=\"file:///android_res/drawable/emoji_17.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(조용)\">", "<img src=\"file:///android_res/drawable/emoji_18.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(멋져)\">", "<img src=\"file:///android_res/drawable/emoji_19.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(나뻐)\">", "<img src=\"file:///android_res/drawable/emoji_20.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(헤롱)\">", "<img src=\"file:///android_res/drawable/emoji_21.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(삐질)\">", "<img src=\"file:///android_res/drawable/emoji_22.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(큰웃음)\">", "<img src=\"file:///android_res/drawable/emoji_23.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(담배)\">", "<img src=\"file:///android_res/drawable/emoji_24.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(김밥)\">", "<img src=\"file:///android_res/drawable/emoji_25.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(만두)\">", "<img src=\"file:///android_res/drawable/emoji_26.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(밥)\">", "<img src=\"file:///android_res/drawable/emoji_27.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(소주)\">", "<img src=\"file:///android_res/drawable/emoji_28.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(맥주)\">", "<img src=\"file:///android_res/drawable/emoji_29.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(도깨비)\">", "<img src=\"file:///android_res/drawable/emoji_30.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(태극기)\">", "<img src=\"file:///android_res/drawable/emoji_31.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(폭탄)\">", "<img src=\"file:///android_res/drawable/emoji_32.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(별)\">", "<img src=\"file:///android_res/drawable/emoji_33.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(달)\">", "<img src=\"file:///android_res/drawable/emoji_34.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(입술)\">", "<img src=\"file:///android_res/drawable/emoji_35.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(돈)\">", "<img src=\"file:///android_res/drawable/emoji_36.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(케익)\">", "<img src=\"file:///android_res/drawable/emoji_37.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(당근)\">", "<img src=\"file:///android_res/drawable/emoji_38.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(커피)\">", "<img src=\"file:///android_res/drawable/emoji_39.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(사랑)\">", "<img src=\"file:///android_res/drawable/emoji_40.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(이별)\">", "<img src=\"file:///android_res/drawable/emoji_41.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(똥)\">", "<img src=\"file:///android_res/drawable/emoji_42.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(해)\">", "<img src=\"file:///android_res/drawable/emoji_43.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(선물)\">", "<img src=\"file:///android_res/drawable/emoji_44.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(음악)\">", "<img src=\"file:///android_res/drawable/emoji_45.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(사과)\">", "<img src=\"file:///android_res/drawable/emoji_46.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(고양이)\">", "<img src=\"file:///android_res/drawable/emoji_47.png\"/>  ");
		// emoji_48 to emoji_55 are handled only by the HTML helpers; neither span table has
		// entries for those drawables.
		tmpText = tmpText.replace("<IMG kind=\"(휴대폰)\">", "<img src=\"file:///android_res/drawable/emoji_48.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(메달)\">", "<img src=\"file:///android_res/drawable/emoji_49.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(시계)\">", "<img src=\"file:///android_res/drawable/emoji_50.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(별)\">", "<img src=\"file:///android_res/drawable/emoji_51.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(하트)\">", "<img src=\"file:///android_res/drawable/emoji_52.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(구름)\">", "<img src=\"file:///android_res/drawable/emoji_53.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(편지)\">", "<img src=\"file:///android_res/drawable/emoji_54.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(우산)\">", "<img src=\"file:///android_res/drawable/emoji_55.png\"/>  ");
		
		// Character tags get no trailing spaces, unlike the emoji tags above, so the image sits
		// directly against the text that follows it.
		tmpText = tmpText.replace("<IMG kind=\"(CH000)\">", "<img src=\"file:///android_res/drawable/character_000.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH001)\">", "<img src=\"file:///android_res/drawable/character_001.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH002)\">", "<img src=\"file:///android_res/drawable/character_002.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH003)\">", "<img src=\"file:///android_res/drawable/character_003.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH004)\">", "<img src=\"file:///android_res/drawable/character_004.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH005)\">", "<img src=\"file:///android_res/drawable/character_005.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH006)\">", "<img src=\"file:///android_res/drawable/character_006.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH007)\">", "<img src=\"file:///android_res/drawable/character_007.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH008)\">", "<img src=\"file:///android_res/drawable/character_008.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH009)\">", "<img src=\"file:///android_res/drawable/character_009.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH010)\">", "<img src=\"file:///android_res/drawable/character_010.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH011)\">", "<img src=\"file:///android_res/drawable/character_011.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH012)\">", "<img src=\"file:///android_res/drawable/character_012.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH013)\">", "<img src=\"file:///android_res/drawable/character_013.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH014)\">", "<img src=\"file:///android_res/drawable/character_014.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH015)\">", "<img src=\"file:///android_res/drawable/character_015.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH016)\">", "<img src=\"file:///android_res/drawable/character_016.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH017)\">", "<img src=\"file:///android_res/drawable/character_017.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH018)\">", "<img src=\"file:///android_res/drawable/character_018.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH019)\">", "<img src=\"file:///android_res/drawable/character_019.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH020)\">", "<img src=\"file:///android_res/drawable/character_020.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH021)\">", "<img src=\"file:///android_res/drawable/character_021.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH022)\">", "<img src=\"file:///android_res/drawable/character_022.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH023)\">", "<img src=\"file:///android_res/drawable/character_023.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH024)\">", "<img src=\"file:///android_res/drawable/character_024.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH025)\">", "<img src=\"file:///android_res/drawable/character_025.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH026)\">", "<img src=\"file:///android_res/drawable/character_026.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH027)\">", "<img src=\"file:///android_res/drawable/character_027.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH028)\">", "<img src=\"file:///android_res/drawable/character_028.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH029)\">", "<img src=\"file:///android_res/drawable/character_029.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH030)\">", "<img src=\"file:///android_res/drawable/character_030.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH031)\">", "<img src=\"file:///android_res/drawable/character_031.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH032)\">", "<img src=\"file:///android_res/drawable/character_032.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH033)\">", "<img src=\"file:///android_res/drawable/character_033.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH034)\">", "<img src=\"file:///android_res/drawable/character_034.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH035)\">", "<img src=\"file:///android_res/drawable/character_035.png\"/>");
		
		
		// KRK tags become img elements pointing at koruscharacter_NNN.png, covering KRK000 to
		// KRK027 like the display table.
		tmpText = tmpText.replace("<IMG kind=\"(KRK000)\">", "<img src=\"file:///android_res/drawable/koruscharacter_000.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK001)\">", "<img src=\"file:///android_res/drawable/koruscharacter_001.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK002)\">", "<img src=\"file:///android_res/drawable/koruscharacter_002.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK003)\">", "<img src=\"file:///android_res/drawable/koruscharacter_003.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK004)\">", "<img src=\"file:///android_res/drawable/koruscharacter_004.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK005)\">", "<img src=\"file:///android_res/drawable/koruscharacter_005.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK006)\">", "<img src=\"file:///android_res/drawable/koruscharacter_006.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK007)\">", "<img src=\"file:///android_res/drawable/koruscharacter_007.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK008)\">", "<img src=\"file:///android_res/drawable/koruscharacter_008.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK009)\">", "<img src=\"file:///android_res/drawable/koruscharacter_009.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK010)\">", "<img src=\"file:///android_res/drawable/koruscharacter_010.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK011)\">", "<img src=\"file:///android_res/drawable/koruscharacter_011.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK012)\">", "<img src=\"file:///android_res/drawable/koruscharacter_012.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK013)\">", "<img src=\"file:///android_res/drawable/koruscharacter_013.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK014)\">", "<img src=\"file:///android_res/drawable/koruscharacter_014.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK015)\">", "<img src=\"file:///android_res/drawable/koruscharacter_015.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK016)\">", "<img src=\"file:///android_res/drawable/koruscharacter_016.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK017)\">", "<img src=\"file:///android_res/drawable/koruscharacter_017.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK018)\">", "<img src=\"file:///android_res/drawable/koruscharacter_018.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK019)\">", "<img src=\"file:///android_res/drawable/koruscharacter_019.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK020)\">", "<img src=\"file:///android_res/drawable/koruscharacter_020.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK021)\">", "<img src=\"file:///android_res/drawable/koruscharacter_021.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK022)\">", "<img src=\"file:///android_res/drawable/koruscharacter_022.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK023)\">", "<img src=\"file:///android_res/drawable/koruscharacter_023.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK024)\">", "<img src=\"file:///android_res/drawable/koruscharacter_024.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK025)\">", "<img src=\"file:///android_res/drawable/koruscharacter_025.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK026)\">", "<img src=\"file:///android_res/drawable/koruscharacter_026.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(KRK027)\">", "<img src=\"file:///android_res/drawable/koruscharacter_027.png\"/>");
		
		
		
		// The character series continues from CH036 to CH155, the same range the display table
		// covers.
		tmpText = tmpText.replace("<IMG kind=\"(CH036)\">", "<img src=\"file:///android_res/drawable/character_036.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH037)\">", "<img src=\"file:///android_res/drawable/character_037.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH038)\">", "<img src=\"file:///android_res/drawable/character_038.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH039)\">", "<img src=\"file:///android_res/drawable/character_039.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH040)\">", "<img src=\"file:///android_res/drawable/character_040.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH041)\">", "<img src=\"file:///android_res/drawable/character_041.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH042)\">", "<img src=\"file:///android_res/drawable/character_042.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH043)\">", "<img src=\"file:///android_res/drawable/character_043.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH044)\">", "<img src=\"file:///android_res/drawable/character_044.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH045)\">", "<img src=\"file:///android_res/drawable/character_045.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH046)\">", "<img src=\"file:///android_res/drawable/character_046.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH047)\">", "<img src=\"file:///android_res/drawable/character_047.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH048)\">", "<img src=\"file:///android_res/drawable/character_048.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH049)\">", "<img src=\"file:///android_res/drawable/character_049.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH050)\">", "<img src=\"file:///android_res/drawable/character_050.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH051)\">", "<img src=\"file:///android_res/drawable/character_051.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH052)\">", "<img src=\"file:///android_res/drawable/character_052.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH053)\">", "<img src=\"file:///android_res/drawable/character_053.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH054)\">", "<img src=\"file:///android_res/drawable/character_054.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH055)\">", "<img src=\"file:///android_res/drawable/character_055.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH056)\">", "<img src=\"file:///android_res/drawable/character_056.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH057)\">", "<img src=\"file:///android_res/drawable/character_057.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH058)\">", "<img src=\"file:///android_res/drawable/character_058.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH059)\">", "<img src=\"file:///android_res/drawable/character_059.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH060)\">", "<img src=\"file:///android_res/drawable/character_060.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH061)\">", "<img src=\"file:///android_res/drawable/character_061.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH062)\">", "<img src=\"file:///android_res/drawable/character_062.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH063)\">", "<img src=\"file:///android_res/drawable/character_063.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH064)\">", "<img src=\"file:///android_res/drawable/character_064.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH065)\">", "<img src=\"file:///android_res/drawable/character_065.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH066)\">", "<img src=\"file:///android_res/drawable/character_066.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH067)\">", "<img src=\"file:///android_res/drawable/character_067.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH068)\">", "<img src=\"file:///android_res/drawable/character_068.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH069)\">", "<img src=\"file:///android_res/drawable/character_069.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH070)\">", "<img src=\"file:///android_res/drawable/character_070.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH071)\">", "<img src=\"file:///android_res/drawable/character_071.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH072)\">", "<img src=\"file:///android_res/drawable/character_072.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH073)\">", "<img src=\"file:///android_res/drawable/character_073.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH074)\">", "<img src=\"file:///android_res/drawable/character_074.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH075)\">", "<img src=\"file:///android_res/drawable/character_075.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH076)\">", "<img src=\"file:///android_res/drawable/character_076.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH077)\">", "<img src=\"file:///android_res/drawable/character_077.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH078)\">", "<img src=\"file:///android_res/drawable/character_078.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH079)\">", "<img src=\"file:///android_res/drawable/character_079.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH080)\">", "<img src=\"file:///android_res/drawable/character_080.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH081)\">", "<img src=\"file:///android_res/drawable/character_081.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH082)\">", "<img src=\"file:///android_res/drawable/character_082.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH083)\">", "<img src=\"file:///android_res/drawable/character_083.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH084)\">", "<img src=\"file:///android_res/drawable/character_084.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH085)\">", "<img src=\"file:///android_res/drawable/character_085.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH086)\">", "<img src=\"file:///android_res/drawable/character_086.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH087)\">", "<img src=\"file:///android_res/drawable/character_087.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH088)\">", "<img src=\"file:///android_res/drawable/character_088.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH089)\">", "<img src=\"file:///android_res/drawable/character_089.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH090)\">", "<img src=\"file:///android_res/drawable/character_090.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH091)\">", "<img src=\"file:///android_res/drawable/character_091.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH092)\">", "<img src=\"file:///android_res/drawable/character_092.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH093)\">", "<img src=\"file:///android_res/drawable/character_093.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH094)\">", "<img src=\"file:///android_res/drawable/character_094.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH095)\">", "<img src=\"file:///android_res/drawable/character_095.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH096)\">", "<img src=\"file:///android_res/drawable/character_096.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH097)\">", "<img src=\"file:///android_res/drawable/character_097.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH098)\">", "<img src=\"file:///android_res/drawable/character_098.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH099)\">", "<img src=\"file:///android_res/drawable/character_099.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH100)\">", "<img src=\"file:///android_res/drawable/character_100.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH101)\">", "<img src=\"file:///android_res/drawable/character_101.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH102)\">", "<img src=\"file:///android_res/drawable/character_102.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH103)\">", "<img src=\"file:///android_res/drawable/character_103.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH104)\">", "<img src=\"file:///android_res/drawable/character_104.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH105)\">", "<img src=\"file:///android_res/drawable/character_105.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH106)\">", "<img src=\"file:///android_res/drawable/character_106.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH107)\">", "<img src=\"file:///android_res/drawable/character_107.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH108)\">", "<img src=\"file:///android_res/drawable/character_108.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH109)\">", "<img src=\"file:///android_res/drawable/character_109.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH110)\">", "<img src=\"file:///android_res/drawable/character_110.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH111)\">", "<img src=\"file:///android_res/drawable/character_111.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH112)\">", "<img src=\"file:///android_res/drawable/character_112.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH113)\">", "<img src=\"file:///android_res/drawable/character_113.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH114)\">", "<img src=\"file:///android_res/drawable/character_114.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH115)\">", "<img src=\"file:///android_res/drawable/character_115.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH116)\">", "<img src=\"file:///android_res/drawable/character_116.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH117)\">", "<img src=\"file:///android_res/drawable/character_117.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH118)\">", "<img src=\"file:///android_res/drawable/character_118.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH119)\">", "<img src=\"file:///android_res/drawable/character_119.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH120)\">", "<img src=\"file:///android_res/drawable/character_120.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH121)\">", "<img src=\"file:///android_res/drawable/character_121.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH122)\">", "<img src=\"file:///android_res/drawable/character_122.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH123)\">", "<img src=\"file:///android_res/drawable/character_123.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH124)\">", "<img src=\"file:///android_res/drawable/character_124.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH125)\">", "<img src=\"file:///android_res/drawable/character_125.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH126)\">", "<img src=\"file:///android_res/drawable/character_126.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH127)\">", "<img src=\"file:///android_res/drawable/character_127.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH128)\">", "<img src=\"file:///android_res/drawable/character_128.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH129)\">", "<img src=\"file:///android_res/drawable/character_129.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH130)\">", "<img src=\"file:///android_res/drawable/character_130.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH131)\">", "<img src=\"file:///android_res/drawable/character_131.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH132)\">", "<img src=\"file:///android_res/drawable/character_132.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH133)\">", "<img src=\"file:///android_res/drawable/character_133.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH134)\">", "<img src=\"file:///android_res/drawable/character_134.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH135)\">", "<img src=\"file:///android_res/drawable/character_135.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH136)\">", "<img src=\"file:///android_res/drawable/character_136.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH137)\">", "<img src=\"file:///android_res/drawable/character_137.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH138)\">", "<img src=\"file:///android_res/drawable/character_138.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH139)\">", "<img src=\"file:///android_res/drawable/character_139.png\"/>");
		
		tmpText = tmpText.replace("<IMG kind=\"(CH140)\">", "<img src=\"file:///android_res/drawable/character_140.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH141)\">", "<img src=\"file:///android_res/drawable/character_141.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH142)\">", "<img src=\"file:///android_res/drawable/character_142.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH143)\">", "<img src=\"file:///android_res/drawable/character_143.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH144)\">", "<img src=\"file:///android_res/drawable/character_144.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH145)\">", "<img src=\"file:///android_res/drawable/character_145.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH146)\">", "<img src=\"file:///android_res/drawable/character_146.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH147)\">", "<img src=\"file:///android_res/drawable/character_147.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH148)\">", "<img src=\"file:///android_res/drawable/character_148.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH149)\">", "<img src=\"file:///android_res/drawable/character_149.png\"/>");

		tmpText = tmpText.replace("<IMG kind=\"(CH150)\">", "<img src=\"file:///android_res/drawable/character_150.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH151)\">", "<img src=\"file:///android_res/drawable/character_151.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH152)\">", "<img src=\"file:///android_res/drawable/character_152.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH153)\">", "<img src=\"file:///android_res/drawable/character_153.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH154)\">", "<img src=\"file:///android_res/drawable/character_154.png\"/>");
		tmpText = tmpText.replace("<IMG kind=\"(CH155)\">", "<img src=\"file:///android_res/drawable/character_155.png\"/>");
		
		// A tag whose name is not listed, or whose spelling differs in case or spacing, comes back
		// unchanged in the returned HTML.
		return tmpText;
	}

	/**
	 * html emoticons 값을 텍스트로 변환한다.
	 */
	public static String getHtmlEmoticonsToDstring(String body) {
		
		// Turns every listed IMG tag back into its bare "(name)" text, and every exact <br> or
		// <BR> into the literal marker [lineFeed]. For CH and KRK names the result is exactly the
		// "(CH000)" form that chatDisplayEmoticons matches. As in getHtmlEmoticons, the exact
		// lowercase "<img kind=" spelling is upper-cased first.
		body = body.replaceAll("<img kind=", "<IMG kind=");
		// Reads the font_size setting from ComPreference, as getHtmlEmoticons does.
		String strfont = ComPreference.getInstance().getConfigValue("font_size");
		
		if (strfont == null)
		{
			// A missing setting becomes "14", as in getHtmlEmoticons.
			strfont = String.valueOf(14);
		}
		
		// Parsing happens before any replacement, so a non-numeric font_size setting makes this
		// method throw NumberFormatException even for a body that has no tags at all.
		float fontSize = Float.parseFloat(strfont);
		
		// One chained expression in which each replace works on the previous result. Worked
		// example: the body <IMG kind="(CH001)">hi<br>there becomes (CH001)hi[lineFeed]there. A
		// tag with an unlisted name keeps its markup. "<br/>", "<br />" and "<Br>" are not
		// converted, because only the two exact spellings are listed.
		return body.replace("<IMG kind=\"(방긋)\">", "(방긋)")
		.replace("<IMG kind=\"(하하)\">", "(하하)")
		.replace("<IMG kind=\"(윙크)\">", "(윙크)")
		.replace("<IMG kind=\"(부끄러)\">", "(부끄러)")
		.replace("<IMG kind=\"(살인윙크)\">", "(살인윙크)")
		.replace("<IMG kind=\"(놀람)\">", "(놀람)")
		.replace("<IMG kind=\"(눈치)\">", "(눈치)")
		.replace("<IMG kind=\"(천사)\">", "(천사)")
		.replace("<IMG kind=\"(하트윙크)\">", "(하트윙크)")
		.replace("<IMG kind=\"(쿨쿨)\">", "(쿨쿨)")
		.replace("<IMG kind=\"(흥)\">", "(흥)")
		.replace("<IMG kind=\"(눈물)\">", "(눈물)")
		.replace("<IMG kind=\"(삐짐)\">", "(삐짐)")
		.replace("<IMG kind=\"(메롱)\">", "(메롱)")
		.replace("<IMG kind=\"(허걱)\">", "(허걱)")
		.replace("<IMG kind=\"(화남)\">", "(화남)")
		.replace("<IMG kind=\"(쉿)\">", "(쉿)")
		.replace("<IMG kind=\"(아퍼)\">", "(아퍼)")
		.replace("<IMG kind=\"(조용)\">", "(조용)")
		.replace("<IMG kind=\"(멋져)\">", "(멋져)")
		.replace("<IMG kind=\"(나뻐)\">", "(나뻐)")
		.replace("<IMG kind=\"(헤롱)\">", "(헤롱)")
		.replace("<IMG kind=\"(삐질)\">", "(삐질)")
		.replace("<IMG kind=\"(큰웃음)\">", "(큰웃음)")
		.replace("<IMG kind=\"(담배)\">", "(담배)")
		.replace("<IMG kind=\"(김밥)\">", "(김밥)")
		.replace("<IMG kind=\"(만두)\">", "(만두)")
		.replace("<IMG kind=\"(밥)\">", "(밥)")
		.replace("<IMG kind=\"(소주)\">", "(소주)")
		.replace("<IMG kind=\"(맥주)\">", "(맥주)")
		.replace("<IMG kind=\"(도깨비)\">", "(도깨비)")
		.replace("<IMG kind=\"(태극기)\">", "(태극기)")
		.replace("<IMG kind=\"(폭탄)\">", "(폭탄)")
		.replace("<IMG kind=\"(별)\">", "(별)")
		.replace("<IMG kind=\"(달)\">", "(달)")
		.replace("<IMG kind=\"(입술)\">", "(입술)")
		.replace("<IMG kind=\"(돈)\">", "(돈)")
		.replace("<IMG kind=\"(케익)\">", "(케익)")
		.replace("<IMG kind=\"(당근)\">", "(당근)")
		.replace("<IMG kind=\"(커피)\">", "(커피)")
		.replace("<IMG kind=\"(사랑)\">", "(사랑)")
		.replace("<IMG kind=\"(이별)\">", "(이별)")
		.replace("<IMG kind=\"(똥)\">", "(똥)")
		.replace("<IMG kind=\"(해)\">", "(해)")
		.replace("<IMG kind=\"(선물)\">", "(선물)")
		.replace("<IMG kind=\"(음악)\">", "(음악)")
		.replace("<IMG kind=\"(사과)\">", "(사과)")
		.replace("<IMG kind=\"(고양이)\">", "(고양이)")
		.replace("<IMG kind=\"(휴대폰)\">", "(휴대폰)")
		.replace("<IMG kind=\"(메달)\">", "(메달)")
		.replace("<IMG kind=\"(시계)\">", "(시계)")
		.replace("<IMG kind=\"(별)\">", "(별)")
		.replace("<IMG kind=\"(하트)\">", "(하트)")
		.replace("<IMG kind=\"(구름)\">", "(구름)")
		.replace("<IMG kind=\"(편지)\">", "(편지)")
		.replace("<IMG kind=\"(우산)\">", "(우산)")
		.replace("<IMG kind=\"(CH000)\">", "(CH000)")
		.replace("<IMG kind=\"(CH001)\">", "(CH001)")
		.replace("<IMG kind=\"(CH002)\">", "(CH002)")
		.replace("<IMG kind=\"(CH003)\">", "(CH003)")
		.replace("<IMG kind=\"(CH004)\">", "(CH004)")
		.replace("<IMG kind=\"(CH005)\">", "(CH005)")
		.replace("<IMG kind=\"(CH006)\">", "(CH006)")
		.replace("<IMG kind=\"(CH007)\">", "(CH007)")
		.replace("<IMG kind=\"(CH008)\">", "(CH008)")
		.replace("<IMG kind=\"(CH009)\">", "(CH009)")
		.replace("<IMG kind=\"(CH010)\">", "(CH010)")
		.replace("<IMG kind=\"(CH011)\">", "(CH011)")
		.replace("<IMG kind=\"(CH012)\">", "(CH012)")
		.replace("<IMG kind=\"(CH013)\">", "(CH013)")
		.replace("<IMG kind=\"(CH014)\">", "(CH014)")
		.replace("<IMG kind=\"(CH015)\">", "(CH015)")
		.replace("<IMG kind=\"(CH016)\">", "(CH016)")
		.replace("<IMG kind=\"(CH017)\">", "(CH017)")
		.replace("<IMG kind=\"(CH018)\">", "(CH018)")
		.replace("<IMG kind=\"(CH019)\">", "(CH019)")
		.replace("<IMG kind=\"(CH020)\">", "(CH020)")
		.replace("<IMG kind=\"(CH021)\">", "(CH021)")
		.replace("<IMG kind=\"(CH022)\">", "(CH022)")
		.replace("<IMG kind=\"(CH023)\">", "(CH023)")
		.replace("<IMG kind=\"(CH024)\">", "(CH024)")
		.replace("<IMG kind=\"(CH025)\">", "(CH025)")
		.replace("<IMG kind=\"(CH026)\">", "(CH026)")
		.replace("<IMG kind=\"(CH027)\">", "(CH027)")
		.replace("<IMG kind=\"(CH028)\">", "(CH028)")
		.replace("<IMG kind=\"(CH029)\">", "(CH029)")
		.replace("<IMG kind=\"(CH030)\">", "(CH030)")
		.replace("<IMG kind=\"(CH031)\">", "(CH031)")
		.replace("<IMG kind=\"(CH032)\">", "(CH032)")
		.replace("<IMG kind=\"(CH033)\">", "(CH033)")
		.replace("<IMG kind=\"(CH034)\">", "(CH034)")
		.replace("<IMG kind=\"(CH035)\">", "(CH035)")
		.replace("<IMG kind=\"(KRK000)\">", "(KRK000)")
		.replace("<IMG kind=\"(KRK001)\">", "(KRK001)")
		.replace("<IMG kind=\"(KRK002)\">", "(KRK002)")
		.replace("<IMG kind=\"(KRK003)\">", "(KRK003)")
		.replace("<IMG kind=\"(KRK004)\">", "(KRK004)")
		.replace("<IMG kind=\"(KRK005)\">", "(KRK005)")
		.replace("<IMG kind=\"(KRK006)\">", "(KRK006)")
		.replace("<IMG kind=\"(KRK007)\">", "(KRK007)")
		.replace("<IMG kind=\"(KRK008)\">", "(KRK008)")
		.replace("<IMG kind=\"(KRK009)\">", "(KRK009)")
		.replace("<IMG kind=\"(KRK010)\">", "(KRK010)")
		.replace("<IMG kind=\"(KRK011)\">", "(KRK011)")
		.replace("<IMG kind=\"(공백)\">", "(공백)")
		.replace("<IMG kind=\"(KRK012)\">", "(KRK012)")
		.replace("<IMG kind=\"(KRK013)\">", "(KRK013)")
		.replace("<IMG kind=\"(KRK014)\">", "(KRK014)")
		.replace("<IMG kind=\"(KRK015)\">", "(KRK015)")
		.replace("<IMG kind=\"(KRK016)\">", "(KRK016)")
		.replace("<IMG kind=\"(KRK017)\">", "(KRK017)")
		.replace("<IMG kind=\"(KRK018)\">", "(KRK018)")
		.replace("<IMG kind=\"(KRK019)\">", "(KRK019)")
		.replace("<IMG kind=\"(KRK020)\">", "(KRK020)")
		.replace("<IMG kind=\"(KRK021)\">", "(KRK021)")
		.replace("<IMG kind=\"(KRK022)\">", "(KRK022)")
		.replace("<IMG kind=\"(KRK023)\">", "(KRK023)")
		.replace("<IMG kind=\"(KRK024)\">", "(KRK024)")
		.replace("<IMG kind=\"(KRK025)\">", "(KRK025)")
		.replace("<IMG kind=\"(KRK026)\">", "(KRK026)")
		.replace("<IMG kind=\"(KRK027)\">", "(KRK027)")
		.replace("<IMG kind=\"(CH036)\">", "(CH036)")
		.replace("<IMG kind=\"(CH037)\">", "(CH037)")
		.replace("<IMG kind=\"(CH038)\">", "(CH038)")
		.replace("<IMG kind=\"(CH039)\">", "(CH039)")
		.replace("<IMG kind=\"(CH040)\">", "(CH040)")
		.replace("<IMG kind=\"(CH041)\">", "(CH041)")
		.replace("<IMG kind=\"(CH042)\">", "(CH042)")
		.replace("<IMG kind=\"(CH043)\">", "(CH043)")
		.replace("<IMG kind=\"(CH044)\">", "(CH044)")
		.replace("<IMG kind=\"(CH045)\">", "(CH045)")
		.replace("<IMG kind=\"(CH046)\">", "(CH046)")
		.replace("<IMG kind=\"(CH047)\">", "(CH047)")
		.replace("<IMG kind=\"(CH048)\">", "(CH048)")
		.replace("<IMG kind=\"(CH049)\">", "(CH049)")
		.replace("<IMG kind=\"(CH050)\">", "(CH050)")
		.replace("<IMG kind=\"(CH051)\">", "(CH051)")
		.replace("<IMG kind=\"(CH052)\">", "(CH052)")
		.replace("<IMG kind=\"(CH053)\">", "(CH053)")
		.replace("<IMG kind=\"(CH054)\">", "(CH054)")
		.replace("<IMG kind=\"(CH055)\">", "(CH055)")
		.replace("<IMG kind=\"(CH056)\">", "(CH056)")
		.replace("<IMG kind=\"(CH057)\">", "(CH057)")
		.replace("<IMG kind=\"(CH058)\">", "(CH058)")
		.replace("<IMG kind=\"(CH059)\">", "(CH059)")
		.replace("<IMG kind=\"(CH060)\">", "(CH060)")
		.replace("<IMG kind=\"(CH061)\">", "(CH061)")
		.replace("<IMG kind=\"(CH062)\">", "(CH062)")
		.replace("<IMG kind=\"(CH063)\">", "(CH063)")
		.replace("<IMG kind=\"(CH064)\">", "(CH064)")
		.replace("<IMG kind=\"(CH065)\">", "(CH065)")
		.replace("<IMG kind=\"(CH066)\">", "(CH066)")
		.replace("<IMG kind=\"(CH067)\">", "(CH067)")
		.replace("<IMG kind=\"(CH068)\">", "(CH068)")
		.replace("<IMG kind=\"(CH069)\">", "(CH069)")
		.replace("<IMG kind=\"(CH070)\">", "(CH070)")
		.replace("<IMG kind=\"(CH071)\">", "(CH071)")
		.replace("<IMG kind=\"(CH072)\">", "(CH072)")
		.replace("<IMG kind=\"(CH073)\">", "(CH073)")
		.replace("<IMG kind=\"(CH074)\">", "(CH074)")
		.replace("<IMG kind=\"(CH075)\">", "(CH075)")
		.replace("<IMG kind=\"(CH076)\">", "(CH076)")
		.replace("<IMG kind=\"(CH077)\">", "(CH077)")
		.replace("<IMG kind=\"(CH078)\">", "(CH078)")
		.replace("<IMG kind=\"(CH079)\">", "(CH079)")
		.replace("<IMG kind=\"(CH080)\">", "(CH080)")
		.replace("<IMG kind=\"(CH081)\">", "(CH081)")
		.replace("<IMG kind=\"(CH082)\">", "(CH082)")
		.replace("<IMG kind=\"(CH083)\">", "(CH083)")
		.replace("<IMG kind=\"(CH084)\">", "(CH084)")
		.replace("<IMG kind=\"(CH085)\">", "(CH085)")
		.replace("<IMG kind=\"(CH086)\">", "(CH086)")
		.replace("<IMG kind=\"(CH087)\">", "(CH087)")
		.replace("<IMG kind=\"(CH088)\">", "(CH088)")
		.replace("<IMG kind=\"(CH089)\">", "(CH089)")
		.replace("<IMG kind=\"(CH090)\">", "(CH090)")
		.replace("<IMG kind=\"(CH091)\">", "(CH091)")
		.replace("<IMG kind=\"(CH092)\">", "(CH092)")
		.replace("<IMG kind=\"(CH093)\">", "(CH093)")
		.replace("<IMG kind=\"(CH094)\">", "(CH094)")
		.replace("<IMG kind=\"(CH095)\">", "(CH095)")
		.replace("<IMG kind=\"(CH096)\">", "(CH096)")
		.replace("<IMG kind=\"(CH097)\">", "(CH097)")
		.replace("<IMG kind=\"(CH098)\">", "(CH098)")
		.replace("<IMG kind=\"(CH099)\">", "(CH099)")
		.replace("<IMG kind=\"(CH100)\">", "(CH100)")
		.replace("<IMG kind=\"(CH101)\">", "(CH101)")
		.replace("<IMG kind=\"(CH102)\">", "(CH102)")
		.replace("<IMG kind=\"(CH103)\">", "(CH103)")
		.replace("<IMG kind=\"(CH104)\">", "(CH104)")
		.replace("<IMG kind=\"(CH105)\">", "(CH105)")
		.replace("<IMG kind=\"(CH106)\">", "(CH106)")
		.replace("<IMG kind=\"(CH107)\">", "(CH107)")
		.replace("<IMG kind=\"(CH108)\">", "(CH108)")
		.replace("<IMG kind=\"(CH109)\">", "(CH109)")
		.replace("<IMG kind=\"(CH110)\">", "(CH110)")
		.replace("<IMG kind=\"(CH111)\">", "(CH111)")
		.replace("<IMG kind=\"(CH112)\">", "(CH112)")
		.replace("<IMG kind=\"(CH113)\">", "(CH113)")
		.replace("<IMG kind=\"(CH114)\">", "(CH114)")
		.replace("<IMG kind=\"(CH115)\">", "(CH115)")
		.replace("<IMG kind=\"(CH116)\">", "(CH116)")
		.replace("<IMG kind=\"(CH117)\">", "(CH117)")
		.replace("<IMG kind=\"(CH118)\">", "(CH118)")
		.replace("<IMG kind=\"(CH119)\">", "(CH119)")
		.replace("<IMG kind=\"(CH120)\">", "(CH120)")
		.replace("<IMG kind=\"(CH121)\">", "(CH121)")
		.replace("<IMG kind=\"(CH122)\">", "(CH122)")
		.replace("<IMG kind=\"(CH123)\">", "(CH123)")
		.replace("<IMG kind=\"(CH124)\">", "(CH124)")
		.replace("<IMG kind=\"(CH125)\">", "(CH125)")
		.replace("<IMG kind=\"(CH126)\">", "(CH126)")
		.replace("<IMG kind=\"(CH127)\">", "(CH127)")
		.replace("<IMG kind=\"(CH128)\">", "(CH128)")
		.replace("<IMG kind=\"(CH129)\">", "(CH129)")
		.replace("<IMG kind=\"(CH130)\">", "(CH130)")
		.replace("<IMG kind=\"(CH131)\">", "(CH131)")
		.replace("<IMG kind=\"(CH132)\">", "(CH132)")
		.replace("<IMG kind=\"(CH133)\">", "(CH133)")
		.replace("<IMG kind=\"(CH134)\">", "(CH134)")
		.replace("<IMG kind=\"(CH135)\">", "(CH135)")
		.replace("<IMG kind=\"(CH136)\">", "(CH136)")
		.replace("<IMG kind=\"(CH137)\">", "(CH137)")
		.replace("<IMG kind=\"(CH138)\">", "(CH138)")
		.replace("<IMG kind=\"(CH139)\">", "(CH139)")
		.replace("<IMG kind=\"(CH140)\">", "(CH140)")
		.replace("<IMG kind=\"(CH141)\">", "(CH141)")
		.replace("<IMG kind=\"(CH142)\">", "(CH142)")
		.replace("<IMG kind=\"(CH143)\">", "(CH143)")
		.replace("<IMG kind=\"(CH144)\">", "(CH144)")
		.replace("<IMG kind=\"(CH145)\">", "(CH145)")
		.replace("<IMG kind=\"(CH146)\">", "(CH146)")
		.replace("<IMG kind=\"(CH147)\">", "(CH147)")
		.replace("<IMG kind=\"(CH148)\">", "(CH148)")
		.replace("<IMG kind=\"(CH149)\">", "(CH149)")
		.replace("<IMG kind=\"(CH150)\">", "(CH150)")
		.replace("<IMG kind=\"(CH151)\">", "(CH151)")
		.replace("<IMG kind=\"(CH152)\">", "(CH152)")
		.replace("<IMG kind=\"(CH153)\">", "(CH153)")
		.replace("<IMG kind=\"(CH154)\">", "(CH154)")
		.replace("<IMG kind=\"(CH155)\">", "(CH155)")
		.replace("<br>", "[lineFeed]")
		.replace("<BR>", "[lineFeed]");
	}

    // Rewrites emoticon and character image tags in a string into drawable file URLs.
    public static String getEmoticonsToHtmlInserttring(String message) {

        // Replaces each listed tag with the bare drawable URL, with no img element around it, so
        // the URL text appears exactly where the tag was. Worked example: "a" + <IMG
        // kind="(CH002)"> + "b" becomes "a", the character_002.png URL and "b" with nothing in
        // between. The exact lowercase "<img kind=" spelling is normalised first, and unlike the
        // two helpers above, no setting is read.
        message =   message.replaceAll("<img kind=", "<IMG kind=");

        //==============================이모티콘===============================//
        message =   message.replace("<IMG kind=\"(방긋)\">", "file:///android_res/drawable/emoji_00.png");
        message =   message.replace("<IMG kind=\"(하하)\">", "file:///android_res/drawable/emoji_01.png");
        message =   message.replace("<IMG kind=\"(윙크)\">", "file:///android_res/drawable/emoji_02.png");
        message =   message.replace("<IMG kind=\"(부끄러)\">", "file:///android_res/drawable/emoji_03.png");
        message =   message.replace("<IMG kind=\"(살인윙크)\">", "file:///android_res/drawable/emoji_04.png");
        message =   message.replace("<IMG kind=\"(놀람)\">", "file:///android_res/drawable/emoji_05.png");
        message =   message.replace("<IMG kind=\"(눈치)\">", "file:///android_res/drawable/emoji_06.png");
        message =   message.replace("<IMG kind=\"(천사)\">", "file:///android_res/drawable/emoji_07.png");
        message =   message.replace("<IMG kind=\"(하트윙크)\">", "file:///android_res/drawable/emoji_08.png");
        message =   message.replace("<IMG kind=\"(쿨쿨)\">", "file:///android_res/drawable/emoji_09.png");
        message =   message.replace("<IMG kind=\"(흥)\">", "file:///android_res/drawable/emoji_10.png");
        message =   message.replace("<IMG kind=\"(눈물)\">", "file:///android_res/drawable/emoji_11.png");
        message =   message.replace("<IMG kind=\"(삐짐)\">", "file:///android_res/drawable/emoji_12.png");
        message =   message.replace("<IMG kind=\"(메롱)\">", "file:///android_res/drawable/emoji_13.png");
        message =   message.replace("<IMG kind=\"(허걱)\">", "file:///android_res/drawable/emoji_14.png");
        message =   message.replace("<IMG kind=\"(화남)\">", "file:///android_res/drawable/emoji_15.png");
        message =   message.replace("<IMG kind=\"(쉿)\">", "file:///android_res/drawable/emoji_16.png");
        message =   message.replace("<IMG kind=\"(아퍼)\">", "file:///android_res/drawable/emoji_17.png");
        message =   message.replace("<IMG kind=\"(조용)\">", "file:///android_res/drawable/emoji_18.png");
        message =   message.replace("<IMG kind=\"(멋져)\">", "file:///android_res/drawable/emoji_19.png");
        message =   message.replace("<IMG kind=\"(나뻐)\">", "file:///android_res/drawable/emoji_20.png");
        message =   message.replace("<IMG kind=\"(헤롱)\">", "file:///android_res/drawable/emoji_21.png");
        message =   message.replace("<IMG kind=\"(삐질)\">", "file:///android_res/drawable/emoji_22.png");
        message =   message.replace("<IMG kind=\"(큰웃음)\">", "file:///android_res/drawable/emoji_23.png");
        message =   message.replace("<IMG kind=\"(담배)\">", "file:///android_res/drawable/emoji_24.png");
        message =   message.replace("<IMG kind=\"(김밥)\">", "file:///android_res/drawable/emoji_25.png");
        message =   message.replace("<IMG kind=\"(만두)\">", "file:///android_res/drawable/emoji_26.png");
        message =   message.replace("<IMG kind=\"(밥)\">", "file:///android_res/drawable/emoji_27.png");
        message =   message.replace("<IMG kind=\"(소주)\">", "file:///android_res/drawable/emoji_28.png");
        message =   message.replace("<IMG kind=\"(맥주)\">", "file:///android_res/drawable/emoji_29.png");
        message =   message.replace("<IMG kind=\"(도깨비)\">", "file:///android_res/drawable/emoji_30.png");
        message =   message.replace("<IMG kind=\"(태극기)\">", "file:///android_res/drawable/emoji_31.png");
        message =   message.replace("<IMG kind=\"(폭탄)\">", "file:///android_res/drawable/emoji_32.png");
        message =   message.replace("<IMG kind=\"(별)\">", "file:///android_res/drawable/emoji_33.png");
        message =   message.replace("<IMG kind=\"(달)\">", "file:///android_res/drawable/emoji_34.png");
        message =   message.replace("<IMG kind=\"(입술)\">", "file:///android_res/drawable/emoji_35.png");
        message =   message.replace("<IMG kind=\"(돈)\">", "file:///android_res/drawable/emoji_36.png");
        message =   message.replace("<IMG kind=\"(케익)\">", "file:///android_res/drawable/emoji_37.png");
        message =   message.replace("<IMG kind=\"(당근)\">", "file:///android_res/drawable/emoji_38.png");
        message =   message.replace("<IMG kind=\"(커피)\">", "file:///android_res/drawable/emoji_39.png");
        message =   message.replace("<IMG kind=\"(사랑)\">", "file:///android_res/drawable/emoji_40.png");
        message =   message.replace("<IMG kind=\"(이별)\">", "file:///android_res/drawable/emoji_41.png");
        message =   message.replace("<IMG kind=\"(똥)\">", "file:///android_res/drawable/emoji_42.png");
        message =   message.replace("<IMG kind=\"(해)\">", "file:///android_res/drawable/emoji_43.png");
        message =   message.replace("<IMG kind=\"(선물)\">", "file:///android_res/drawable/emoji_44.png");
        message =   message.replace("<IMG kind=\"(음악)\">", "file:///android_res/drawable/emoji_45.png");
        message =   message.replace("<IMG kind=\"(사과)\">", "file:///android_res/drawable/emoji_46.png");
        message =   message.replace("<IMG kind=\"(고양이)\">", "file:///android_res/drawable/emoji_47.png");
        // As in getHtmlEmoticons, names for emoji_48 to emoji_55 get URLs here even though no span
        // table draws them.
        message =   message.replace("<IMG kind=\"(휴대폰)\">", "file:///android_res/drawable/emoji_48.png");
        message =   message.replace("<IMG kind=\"(메달)\">", "file:///android_res/drawable/emoji_49.png");
        message =   message.replace("<IMG kind=\"(시계)\">", "file:///android_res/drawable/emoji_50.png");
        message =   message.replace("<IMG kind=\"(별)\">", "file:///android_res/drawable/emoji_51.png");
        message =   message.replace("<IMG kind=\"(하트)\">", "file:///android_res/drawable/emoji_52.png");
        message =   message.replace("<IMG kind=\"(구름)\">", "file:///android_res/drawable/emoji_53.png");
        message =   message.replace("<IMG kind=\"(편지)\">", "file:///android_res/drawable/emoji_54.png");
        message =   message.replace("<IMG kind=\"(우산)\">", "file:///android_res/drawable/emoji_55.png");
        //==============================케릭===============================//
        message =   message.replace("<IMG kind=\"(CH000)\">", "file:///android_res/drawable/character_000.png");
        // Character URLs keep the three-digit number from the token, so CH007 maps to
        // character_007.png; both sides are zero-padded to three digits.
        message =   message.replace("<IMG kind=\"(CH001)\">", "file:///android_res/drawable/character_001.png");
        message =   message.replace("<IMG kind=\"(CH002)\">", "file:///android_res/drawable/character_002.png");
        message =   message.replace("<IMG kind=\"(CH003)\">", "file:///android_res/drawable/character_003.png");
        message =   message.replace("<IMG kind=\"(CH004)\">", "file:///android_res/drawable/character_004.png");
        message =   message.replace("<IMG kind=\"(CH005)\">", "file:///android_res/drawable/character_005.png");
        message =   message.replace("<IMG kind=\"(CH006)\">", "file:///android_res/drawable/character_006.png");
        message =   message.replace("<IMG kind=\"(CH007)\">", "file:///android_res/drawable/character_007.png");
        message =   message.replace("<IMG kind=\"(CH008)\">", "file:///android_res/drawable/character_008.png");
        message =   message.replace("<IMG kind=\"(CH009)\">", "file:///android_res/drawable/character_009.png");
        message =   message.replace("<IMG kind=\"(CH010)\">", "file:///android_res/drawable/character_010.png");
        message =   message.replace("<IMG kind=\"(CH011)\">", "file:///android_res/drawable/character_011.png");
        message =   message.replace("<IMG kind=\"(CH012)\">", "file:///android_res/drawable/character_012.png");
        message =   message.replace("<IMG kind=\"(CH013)\">", "file:///android_res/drawable/character_013.png");
        message =   message.replace("<IMG kind=\"(CH014)\">", "file:///android_res/drawable/character_014.png");
        message =   message.replace("<IMG kind=\"(CH015)\">", "file:///android_res/drawable/character_015.png");
        message =   message.replace("<IMG kind=\"(CH016)\">", "file:///android_res/drawable/character_016.png");
        message =   message.replace("<IMG kind=\"(CH017)\">", "file:///android_res/drawable/character_017.png");
        message =   message.replace("<IMG kind=\"(CH018)\">", "file:///android_res/drawable/character_018.png");
        message =   message.replace("<IMG kind=\"(CH019)\">", "file:///android_res/drawable/character_019.png");
        message =   message.replace("<IMG kind=\"(CH020)\">", "file:///android_res/drawable/character_020.png");
        message =   message.replace("<IMG kind=\"(CH021)\">", "file:///android_res/drawable/character_021.png");
        message =   message.replace("<IMG kind=\"(CH022)\">", "file:///android_res/drawable/character_022.png");
        message =   message.replace("<IMG kind=\"(CH023)\">", "file:///android_res/drawable/character_023.png");
        message =   message.replace("<IMG kind=\"(CH024)\">", "file:///android_res/drawable/character_024.png");
        message =   message.replace("<IMG kind=\"(CH025)\">", "file:///android_res/drawable/character_025.png");
        message =   message.replace("<IMG kind=\"(CH026)\">", "file:///android_res/drawable/character_026.png");
        message =   message.replace("<IMG kind=\"(CH027)\">", "file:///android_res/drawable/character_027.png");
        message =   message.replace("<IMG kind=\"(CH028)\">", "file:///android_res/drawable/character_028.png");
        message =   message.replace("<IMG kind=\"(CH029)\">", "file:///android_res/drawable/character_029.png");
        message =   message.replace("<IMG kind=\"(CH030)\">", "file:///android_res/drawable/character_030.png");
        message =   message.replace("<IMG kind=\"(CH031)\">", "file:///android_res/drawable/character_031.png");
        message =   message.replace("<IMG kind=\"(CH032)\">", "file:///android_res/drawable/character_032.png");
        message =   message.replace("<IMG kind=\"(CH033)\">", "file:///android_res/drawable/character_033.png");
        message =   message.replace("<IMG kind=\"(CH034)\">", "file:///android_res/drawable/character_034.png");
        message =   message.replace("<IMG kind=\"(CH035)\">", "file:///android_res/drawable/character_035.png");

        //KRK 캐릭터
        message =   message.replace("<IMG kind=\"(KRK000)\">", "file:///android_res/drawable/koruscharacter_000.png");
        // KRK tokens point at koruscharacter_NNN.png rather than character_NNN.png.
        message =   message.replace("<IMG kind=\"(KRK001)\">", "file:///android_res/drawable/koruscharacter_001.png");
        message =   message.replace("<IMG kind=\"(KRK002)\">", "file:///android_res/drawable/koruscharacter_002.png");
        message =   message.replace("<IMG kind=\"(KRK003)\">", "file:///android_res/drawable/koruscharacter_003.png");
        message =   message.replace("<IMG kind=\"(KRK004)\">", "file:///android_res/drawable/koruscharacter_004.png");
        message =   message.replace("<IMG kind=\"(KRK005)\">", "file:///android_res/drawable/koruscharacter_005.png");
        message =   message.replace("<IMG kind=\"(KRK006)\">", "file:///android_res/drawable/koruscharacter_006.png");
        message =   message.replace("<IMG kind=\"(KRK007)\">", "file:///android_res/drawable/koruscharacter_007.png");
        message =   message.replace("<IMG kind=\"(KRK008)\">", "file:///android_res/drawable/koruscharacter_008.png");
        message =   message.replace("<IMG kind=\"(KRK009)\">", "file:///android_res/drawable/koruscharacter_009.png");
        message =   message.replace("<IMG kind=\"(KRK010)\">", "file:///android_res/drawable/koruscharacter_010.png");
        message =   message.replace("<IMG kind=\"(KRK011)\">", "file:///android_res/drawable/koruscharacter_011.png");
        message =   message.replace("<IMG kind=\"(KRK012)\">", "file:///android_res/drawable/koruscharacter_012.png");
        message =   message.replace("<IMG kind=\"(KRK013)\">", "file:///android_res/drawable/koruscharacter_013.png");
        message =   message.replace("<IMG kind=\"(KRK014)\">", "file:///android_res/drawable/koruscharacter_014.png");
        message =   message.replace("<IMG kind=\"(KRK015)\">", "file:///android_res/drawable/koruscharacter_015.png");
        message =   message.replace("<IMG kind=\"(KRK016)\">", "file:///android_res/drawable/koruscharacter_016.png");
        message =   message.replace("<IMG kind=\"(KRK017)\">", "file:///android_res/drawable/koruscharacter_017.png");
        message =   message.replace("<IMG kind=\"(KRK018)\">", "file:///android_res/drawable/koruscharacter_018.png");
        message =   message.replace("<IMG kind=\"(KRK019)\">", "file:///android_res/drawable/koruscharacter_019.png");
        message =   message.replace("<IMG kind=\"(KRK020)\">", "file:///android_res/drawable/koruscharacter_020.png");
        message =   message.replace("<IMG kind=\"(KRK021)\">", "file:///android_res/drawable/koruscharacter_021.png");
        message =   message.replace("<IMG kind=\"(KRK022)\">", "file:///android_res/drawable/koruscharacter_022.png");
        message =   message.replace("<IMG kind=\"(KRK023)\">", "file:///android_res/drawable/koruscharacter_023.png");
        message =   message.replace("<IMG kind=\"(KRK024)\">", "file:///android_res/drawable/koruscharacter_024.png");
        message =   message.replace("<IMG kind=\"(KRK025)\">", "file:///android_res/drawable/koruscharacter_025.png");
        message =   message.replace("<IMG kind=\"(KRK026)\">", "file:///android_res/drawable/koruscharacter_026.png");
        message =   message.replace("<IMG kind=\"(KRK027)\">", "file:///android_res/drawable/koruscharacter_027.png");


        // Character numbering resumes at CH036 after the KRK block. Every token here is distinct,
        // so the order of these calls has no effect on the result.
        message =   message.replace("<IMG kind=\"(CH036)\">", "file:///android_res/drawable/character_036.png");
        message =   message.replace("<IMG kind=\"(CH037)\">", "file:///android_res/drawable/character_037.png");
        message =   message.replace("<IMG kind=\"(CH038)\">", "file:///android_res/drawable/character_038.png");
        message =   message.replace("<IMG kind=\"(CH039)\">", "file:///android_res/drawable/character_039.png");
        message =   message.replace("<IMG kind=\"(CH040)\">", "file:///android_res/drawable/character_040.png");
        message =   message.replace("<IMG kind=\"(CH041)\">", "file:///android_res/drawable/character_041.png");
        message =   message.replace("<IMG kind=\"(CH042)\">", "file:///android_res/drawable/character_042.png");
        message =   message.replace("<IMG kind=\"(CH043)\">", "file:///android_res/drawable/character_043.png");
        message =   message.replace("<IMG kind=\"(CH044)\">", "file:///android_res/drawable/character_044.png");
        message =   message.replace("<IMG kind=\"(CH045)\">", "file:///android_res/drawable/character_045.png");
        message =   message.replace("<IMG kind=\"(CH046)\">", "file:///android_res/drawable/character_046.png");
        message =   message.replace("<IMG kind=\"(CH047)\">", "file:///android_res/drawable/character_047.png");
        message =   message.replace("<IMG kind=\"(CH048)\">", "file:///android_res/drawable/character_048.png");
        message =   message.replace("<IMG kind=\"(CH049)\">", "file:///android_res/drawable/character_049.png");
        message =   message.replace("<IMG kind=\"(CH050)\">", "file:///android_res/drawable/character_050.png");
        message =   message.replace("<IMG kind=\"(CH051)\">", "file:///android_res/drawable/character_051.png");
        message =   message.replace("<IMG kind=\"(CH052)\">", "file:///android_res/drawable/character_052.png");
        message =   message.replace("<IMG kind=\"(CH053)\">", "file:///android_res/drawable/character_053.png");
        message =   message.replace("<IMG kind=\"(CH054)\">", "file:///android_res/drawable/character_054.png");
        message =   message.replace("<IMG kind=\"(CH055)\">", "file:///android_res/drawable/character_055.png");
        message =   message.replace("<IMG kind=\"(CH056)\">", "file:///android_res/drawable/character_056.png");
        message =   message.replace("<IMG kind=\"(CH057)\">", "file:///android_res/drawable/character_057.png");
        message =   message.replace("<IMG kind=\"(CH058)\">", "file:///android_res/drawable/character_058.png");
        message =   message.replace("<IMG kind=\"(CH059)\">", "file:///android_res/drawable/character_059.png");
        message =   message.replace("<IMG kind=\"(CH060)\">", "file:///android_res/drawable/character_060.png");
        message =   message.replace("<IMG kind=\"(CH061)\">", "file:///android_res/drawable/character_061.png");
        message =   message.replace("<IMG kind=\"(CH062)\">", "file:///android_res/drawable/character_062.png");
        message =   message.replace("<IMG kind=\"(CH063)\">", "file:///android_res/drawable/character_063.png");
        message =   message.replace("<IMG kind=\"(CH064)\">", "file:///android_res/drawable/character_064.png");
        message =   message.replace("<IMG kind=\"(CH065)\">", "file:///android_res/drawable/character_065.png");
        message =   message.replace("<IMG kind=\"(CH066)\">", "file:///android_res/drawable/character_066.png");
        message =   message.replace("<IMG kind=\"(CH067)\">", "file:///android_res/drawable/character_067.png");
        message =   message.replace("<IMG kind=\"(CH068)\">", "file:///android_res/drawable/character_068.png");
        message =   message.replace("<IMG kind=\"(CH069)\">", "file:///android_res/drawable/character_069.png");
        message =   message.replace("<IMG kind=\"(CH070)\">", "file:///android_res/drawable/character_070.png");
        message =   message.replace("<IMG kind=\"(CH071)\">", "file:///android_res/drawable/character_071.png");
        message =   message.replace("<IMG kind=\"(CH072)\">", "file:///android_res/drawable/character_072.png");
        message =   message.replace("<IMG kind=\"(CH073)\">", "file:///android_res/drawable/character_073.png");
        message =   message.replace("<IMG kind=\"(CH074)\">", "file:///android_res/drawable/character_074.png");
        message =   message.replace("<IMG kind=\"(CH075)\">", "file:///android_res/drawable/character_075.png");
        message =   message.replace("<IMG kind=\"(CH076)\">", "file:///android_res/drawable/character_076.png");
        message =   message.replace("<IMG kind=\"(CH077)\">", "file:///android_res/drawable/character_077.png");
        message =   message.replace("<IMG kind=\"(CH078)\">", "file:///android_res/drawable/character_078.png");
        message =   message.replace("<IMG kind=\"(CH079)\">", "file:///android_res/drawable/character_079.png");
        message =   message.replace("<IMG kind=\"(CH080)\">", "file:///android_res/drawable/character_080.png");
        message =   message.replace("<IMG kind=\"(CH081)\">", "file:///android_res/drawable/character_081.png");
        message =   message.replace("<IMG kind=\"(CH082)\">", "file:///android_res/drawable/character_082.png");
        message =   message.replace("<IMG kind=\"(CH083)\">", "file:///android_res/drawable/character_083.png");
        message =   message.replace("<IMG kind=\"(CH084)\">", "file:///android_res/drawable/character_084.png");
        message =   message.replace("<IMG kind=\"(CH085)\">", "file:///android_res/drawable/character_085.png");
        message =   message.replace("<IMG kind=\"(CH086)\">", "file:///android_res/drawable/character_086.png");
        message =   message.replace("<IMG kind=\"(CH087)\">", "file:///android_res/drawable/character_087.png");
        message =   message.replace("<IMG kind=\"(CH088)\">", "file:///android_res/drawable/character_088.png");
        message =   message.replace("<IMG kind=\"(CH089)\">", "file:///android_res/drawable/character_089.png");
        message =   message.replace("<IMG kind=\"(CH090)\">", "file:///android_res/drawable/character_090.png");
        message =   message.replace("<IMG kind=\"(CH091)\">", "file:///android_res/drawable/character_091.png");
        message =   message.replace("<IMG kind=\"(CH092)\">", "file:///android_res/drawable/character_092.png");
        message =   message.replace("<IMG kind=\"(CH093)\">", "file:///android_res/drawable/character_093.png");
        message =   message.replace("<IMG kind=\"(CH094)\">", "file:///android_res/drawable/character_094.png");
        message =   message.replace("<IMG kind=\"(CH095)\">", "file:///android_res/drawable/character_095.png");
        message =   message.replace("<IMG kind=\"(CH096)\">", "file:///android_res/drawable/character_096.png");
        message =   message.replace("<IMG kind=\"(CH097)\">", "file:///android_res/drawable/character_097.png");
        message =   message.replace("<IMG kind=\"(CH098)\">", "file:///android_res/drawable/character_098.png");
        message =   message.replace("<IMG kind=\"(CH099)\">", "file:///android_res/drawable/character_099.png");
        message =   message.replace("<IMG kind=\"(CH100)\">", "file:///android_res/drawable/character_100.png");
        message =   message.replace("<IMG kind=\"(CH101)\">", "file:///android_res/drawable/character_101.png");
        message =   message.replace("<IMG kind=\"(CH102)\">", "file:///android_res/drawable/character_102.png");
        message =   message.replace("<IMG kind=\"(CH103)\">", "file:///android_res/drawable/character_103.png");
        message =   message.replace("<IMG kind=\"(CH104)\">", "file:///android_res/drawable/character_104.png");
        message =   message.replace("<IMG kind=\"(CH105)\">", "file:///android_res/drawable/character_105.png");
        message =   message.replace("<IMG kind=\"(CH106)\">", "file:///android_res/drawable/character_106.png");
        message =   message.replace("<IMG kind=\"(CH107)\">", "file:///android_res/drawable/character_107.png");
        message =   message.replace("<IMG kind=\"(CH108)\">", "file:///android_res/drawable/character_108.png");
        message =   message.replace("<IMG kind=\"(CH109)\">", "file:///android_res/drawable/character_109.png");
        message =   message.replace("<IMG kind=\"(CH110)\">", "file:///android_res/drawable/character_110.png");
        message =   message.replace("<IMG kind=\"(CH111)\">", "file:///android_res/drawable/character_111.png");
        message =   message.replace("<IMG kind=\"(CH112)\">", "file:///android_res/drawable/character_112.png");
        message =   message.replace("<IMG kind=\"(CH113)\">", "file:///android_res/drawable/character_113.png");
        message =   message.replace("<IMG kind=\"(CH114)\">", "file:///android_res/drawable/character_114.png");
        message =   message.replace("<IMG kind=\"(CH115)\">", "file:///android_res/drawable/character_115.png");
        message =   message.replace("<IMG kind=\"(CH116)\">", "file:///android_res/drawable/character_116.png");
        message =   message.replace("<IMG kind=\"(CH117)\">", "file:///android_res/drawable/character_117.png");
        message =   message.replace("<IMG kind=\"(CH118)\">", "file:///android_res/drawable/character_118.png");
        message =   message.replace("<IMG kind=\"(CH119)\">", "file:///android_res/drawable/character_119.png");
        message =   message.replace("<IMG kind=\"(CH120)\">", "file:///android_res/drawable/character_120.png");
        message =   message.replace("<IMG kind=\"(CH121)\">", "file:///android_res/drawable/character_121.png");
        message =   message.replace("<IMG kind=\"(CH122)\">", "file:///android_res/drawable/character_122.png");
        message =   message.replace("<IMG kind=\"(CH123)\">", "file:///android_res/drawable/character_123.png");
        message =   message.replace("<IMG kind=\"(CH124)\">", "file:///android_res/drawable/character_124.png");
        message =   message.replace("<IMG kind=\"(CH125)\">", "file:///android_res/drawable/character_125.png");
        message =   message.replace("<IMG kind=\"(CH126)\">", "file:///android_res/drawable/character_126.png");
        message =   message.replace("<IMG kind=\"(CH127)\">", "file:///android_res/drawable/character_127.png");
        message =   message.replace("<IMG kind=\"(CH128)\">", "file:///android_res/drawable/character_128.png");
        message =   message.replace("<IMG kind=\"(CH129)\">", "file:///android_res/drawable/character_129.png");
        message =   message.replace("<IMG kind=\"(CH130)\">", "file:///android_res/drawable/character_130.png");
        message =   message.replace("<IMG kind=\"(CH131)\">", "file:///android_res/drawable/character_131.png");
        message =   message.replace("<IMG kind=\"(CH132)\">", "file:///android_res/drawable/character_132.png");
        message =   message.replace("<IMG kind=\"(CH133)\">", "file:///android_res/drawable/character_133.png");
        message =   message.replace("<IMG kind=\"(CH134)\">", "file:///android_res/drawable/character_134.png");
        message =   message.replace("<IMG kind=\"(CH135)\">", "file:///android_res/drawable/character_135.png");
        message =   message.replace("<IMG kind=\"(CH136)\">", "file:///android_res/drawable/character_136.png");
        message =   message.replace("<IMG kind=\"(CH137)\">", "file:///android_res/drawable/character_137.png");
        message =   message.replace("<IMG kind=\"(CH138)\">", "file:///android_res/drawable/character_138.png");
        message =   message.replace("<IMG kind=\"(CH139)\">", "file:///android_res/drawable/character_139.png");
        message =   message.replace("<IMG kind=\"(CH140)\">", "file:///android_res/drawable/character_140.png");
        message =   message.replace("<IMG kind=\"(CH141)\">", "file:///android_res/drawable/character_141.png");
        message =   message.replace("<IMG kind=\"(CH142)\">", "file:///android_res/drawable/character_142.png");
        message =   message.replace("<IMG kind=\"(CH143)\">", "file:///android_res/drawable/character_143.png");
        message =   message.replace("<IMG kind=\"(CH144)\">", "file:///android_res/drawable/character_144.png");
        message =   message.replace("<IMG kind=\"(CH145)\">", "file:///android_res/drawable/character_145.png");
        message =   message.replace("<IMG kind=\"(CH146)\">", "file:///android_res/drawable/character_146.png");
        message =   message.replace("<IMG kind=\"(CH147)\">", "file:///android_res/drawable/character_147.png");
        message =   message.replace("<IMG kind=\"(CH148)\">", "file:///android_res/drawable/character_148.png");
        message =   message.replace("<IMG kind=\"(CH149)\">", "file:///android_res/drawable/character_149.png");
        message =   message.replace("<IMG kind=\"(CH150)\">", "file:///android_res/drawable/character_150.png");
        message =   message.replace("<IMG kind=\"(CH151)\">", "file:///android_res/drawable/character_151.png");
        message =   message.replace("<IMG kind=\"(CH152)\">", "file:///android_res/drawable/character_152.png");
        message =   message.replace("<IMG kind=\"(CH153)\">", "file:///android_res/drawable/character_153.png");
        message =   message.replace("<IMG kind=\"(CH154)\">", "file:///android_res/drawable/character_154.png");
        message =   message.replace("<IMG kind=\"(CH155)\">", "file:///android_res/drawable/character_155.png");

        // Unlisted or differently spelled tags pass through unchanged, so the result can mix URLs
        // with leftover markup.
        return message;
    }

	
	/**
	 * Turns img elements whose src is a listed android_res drawable URL back into `<IMG
	 * kind="(name)">` markup, reversing the HTML conversion so edited HTML returns to the token
	 * form the other methods read. Matching is exact substring replacement. The element must use
	 * lowercase img, double quotes, and be written either as <img src="..."> or as <img src="..."
	 * alt="">, with nothing else inside. Any other spelling, including a trailing slash, stays as
	 * HTML.
	 */
	public static String getHtmlToEmoticonsInsertString(String mMsgContent) {
		// Holds the text as it is rewritten; every step below reassigns it.
		String content;
		// First pass: emoji images that carry an empty alt attribute, which must follow the src
		// exactly as ` alt=""`. The replacement concatenates "<IMG kind=\"", "(", the name, ")"
		// and "\">", which yields <IMG kind="(name)">.
		content = mMsgContent.replace("<img src=\"file:///android_res/drawable/emoji_00.png\" alt=\"\">", "<IMG kind=\"" + "(" + "방긋" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_01.png\" alt=\"\">", "<IMG kind=\"" + "(" + "하하" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_02.png\" alt=\"\">", "<IMG kind=\"" + "(" + "윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_03.png\" alt=\"\">", "<IMG kind=\"" + "(" + "부끄러" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_04.png\" alt=\"\">", "<IMG kind=\"" + "(" + "살인윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_05.png\" alt=\"\">", "<IMG kind=\"" + "(" + "놀람" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_06.png\" alt=\"\">", "<IMG kind=\"" + "(" + "눈치" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_07.png\" alt=\"\">", "<IMG kind=\"" + "(" + "천사" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_08.png\" alt=\"\">", "<IMG kind=\"" + "(" + "하트윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_09.png\" alt=\"\">", "<IMG kind=\"" + "(" + "쿨쿨" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_10.png\" alt=\"\">", "<IMG kind=\"" + "(" + "흥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_11.png\" alt=\"\">", "<IMG kind=\"" + "(" + "눈물" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_12.png\" alt=\"\">", "<IMG kind=\"" + "(" + "삐짐" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_13.png\" alt=\"\">", "<IMG kind=\"" + "(" + "메롱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_14.png\" alt=\"\">", "<IMG kind=\"" + "(" + "허걱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_15.png\" alt=\"\">", "<IMG kind=\"" + "(" + "화남" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_16.png\" alt=\"\">", "<IMG kind=\"" + "(" + "쉿" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_17.png\" alt=\"\">", "<IMG kind=\"" + "(" + "아퍼" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_18.png\" alt=\"\">", "<IMG kind=\"" + "(" + "조용" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_19.png\" alt=\"\">", "<IMG kind=\"" + "(" + "멋져" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_20.png\" alt=\"\">", "<IMG kind=\"" + "(" + "나뻐" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_21.png\" alt=\"\">", "<IMG kind=\"" + "(" + "헤롱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_22.png\" alt=\"\">", "<IMG kind=\"" + "(" + "삐질" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_23.png\" alt=\"\">", "<IMG kind=\"" + "(" + "큰웃음" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_24.png\" alt=\"\">", "<IMG kind=\"" + "(" + "담배" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_25.png\" alt=\"\">", "<IMG kind=\"" + "(" + "김밥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_26.png\" alt=\"\">", "<IMG kind=\"" + "(" + "만두" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_27.png\" alt=\"\">", "<IMG kind=\"" + "(" + "밥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_28.png\" alt=\"\">", "<IMG kind=\"" + "(" + "소주" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_29.png\" alt=\"\">", "<IMG kind=\"" + "(" + "맥주" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_30.png\" alt=\"\">", "<IMG kind=\"" + "(" + "도깨비" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_31.png\" alt=\"\">", "<IMG kind=\"" + "(" + "태극기" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_32.png\" alt=\"\">", "<IMG kind=\"" + "(" + "폭탄" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_33.png\" alt=\"\">", "<IMG kind=\"" + "(" + "별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_34.png\" alt=\"\">", "<IMG kind=\"" + "(" + "달" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_35.png\" alt=\"\">", "<IMG kind=\"" + "(" + "입술" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_36.png\" alt=\"\">", "<IMG kind=\"" + "(" + "돈" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_37.png\" alt=\"\">", "<IMG kind=\"" + "(" + "케익" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_38.png\" alt=\"\">", "<IMG kind=\"" + "(" + "당근" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_39.png\" alt=\"\">", "<IMG kind=\"" + "(" + "커피" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_40.png\" alt=\"\">", "<IMG kind=\"" + "(" + "사랑" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_41.png\" alt=\"\">", "<IMG kind=\"" + "(" + "이별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_42.png\" alt=\"\">", "<IMG kind=\"" + "(" + "똥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_43.png\" alt=\"\">", "<IMG kind=\"" + "(" + "해" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_44.png\" alt=\"\">", "<IMG kind=\"" + "(" + "선물" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_45.png\" alt=\"\">", "<IMG kind=\"" + "(" + "음악" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_46.png\" alt=\"\">", "<IMG kind=\"" + "(" + "사과" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_47.png\" alt=\"\">", "<IMG kind=\"" + "(" + "고양이" + ")" + "\">");
		// emoji_48 to emoji_55 are turned back into markup as well, even though the span tables do
		// not draw them.
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_48.png\" alt=\"\">", "<IMG kind=\"" + "(" + "휴대폰" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_49.png\" alt=\"\">", "<IMG kind=\"" + "(" + "메달" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_50.png\" alt=\"\">", "<IMG kind=\"" + "(" + "시계" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_51.png\" alt=\"\">", "<IMG kind=\"" + "(" + "별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_52.png\" alt=\"\">", "<IMG kind=\"" + "(" + "하트" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_53.png\" alt=\"\">", "<IMG kind=\"" + "(" + "구름" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_54.png\" alt=\"\">", "<IMG kind=\"" + "(" + "편지" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_55.png\" alt=\"\">", "<IMG kind=\"" + "(" + "우산" + ")" + "\">");
		
		// Second pass: the same emoji URLs without an alt attribute. The two spellings cannot
		// match each other: in one the closing quote of src is followed by a space, in the other
		// by '>'. The order of the two passes therefore does not change the result.
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_00.png\">", "<IMG kind=\"" + "(" + "방긋" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_01.png\">", "<IMG kind=\"" + "(" + "하하" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_02.png\">", "<IMG kind=\"" + "(" + "윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_03.png\">", "<IMG kind=\"" + "(" + "부끄러" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_04.png\">", "<IMG kind=\"" + "(" + "살인윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_05.png\">", "<IMG kind=\"" + "(" + "놀람" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_06.png\">", "<IMG kind=\"" + "(" + "눈치" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_07.png\">", "<IMG kind=\"" + "(" + "천사" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_08.png\">", "<IMG kind=\"" + "(" + "하트윙크" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_09.png\">", "<IMG kind=\"" + "(" + "쿨쿨" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_10.png\">", "<IMG kind=\"" + "(" + "흥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_11.png\">", "<IMG kind=\"" + "(" + "눈물" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_12.png\">", "<IMG kind=\"" + "(" + "삐짐" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_13.png\">", "<IMG kind=\"" + "(" + "메롱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_14.png\">", "<IMG kind=\"" + "(" + "허걱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_15.png\">", "<IMG kind=\"" + "(" + "화남" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_16.png\">", "<IMG kind=\"" + "(" + "쉿" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_17.png\">", "<IMG kind=\"" + "(" + "아퍼" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_18.png\">", "<IMG kind=\"" + "(" + "조용" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_19.png\">", "<IMG kind=\"" + "(" + "멋져" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_20.png\">", "<IMG kind=\"" + "(" + "나뻐" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_21.png\">", "<IMG kind=\"" + "(" + "헤롱" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_22.png\">", "<IMG kind=\"" + "(" + "삐질" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_23.png\">", "<IMG kind=\"" + "(" + "큰웃음" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_24.png\">", "<IMG kind=\"" + "(" + "담배" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_25.png\">", "<IMG kind=\"" + "(" + "김밥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_26.png\">", "<IMG kind=\"" + "(" + "만두" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_27.png\">", "<IMG kind=\"" + "(" + "밥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_28.png\">", "<IMG kind=\"" + "(" + "소주" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_29.png\">", "<IMG kind=\"" + "(" + "맥주" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_30.png\">", "<IMG kind=\"" + "(" + "도깨비" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_31.png\">", "<IMG kind=\"" + "(" + "태극기" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_32.png\">", "<IMG kind=\"" + "(" + "폭탄" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_33.png\">", "<IMG kind=\"" + "(" + "별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_34.png\">", "<IMG kind=\"" + "(" + "달" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_35.png\">", "<IMG kind=\"" + "(" + "입술" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_36.png\">", "<IMG kind=\"" + "(" + "돈" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_37.png\">", "<IMG kind=\"" + "(" + "케익" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_38.png\">", "<IMG kind=\"" + "(" + "당근" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_39.png\">", "<IMG kind=\"" + "(" + "커피" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_40.png\">", "<IMG kind=\"" + "(" + "사랑" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_41.png\">", "<IMG kind=\"" + "(" + "이별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_42.png\">", "<IMG kind=\"" + "(" + "똥" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_43.png\">", "<IMG kind=\"" + "(" + "해" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_44.png\">", "<IMG kind=\"" + "(" + "선물" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_45.png\">", "<IMG kind=\"" + "(" + "음악" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_46.png\">", "<IMG kind=\"" + "(" + "사과" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_47.png\">", "<IMG kind=\"" + "(" + "고양이" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_48.png\">", "<IMG kind=\"" + "(" + "휴대폰" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_49.png\">", "<IMG kind=\"" + "(" + "메달" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_50.png\">", "<IMG kind=\"" + "(" + "시계" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_51.png\">", "<IMG kind=\"" + "(" + "별" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_52.png\">", "<IMG kind=\"" + "(" + "하트" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_53.png\">", "<IMG kind=\"" + "(" + "구름" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_54.png\">", "<IMG kind=\"" + "(" + "편지" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/emoji_55.png\">", "<IMG kind=\"" + "(" + "우산" + ")" + "\">");
		
		// Character images without alt. A token produced by any step never contains "<img src=",
		// so no later replacement can rewrite a token made earlier.
		content = content.replace("<img src=\"file:///android_res/drawable/character_000.png\">", "<IMG kind=\"" + "(" + "CH000" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_001.png\">", "<IMG kind=\"" + "(" + "CH001" + ")" + "\">");
		// CH004 is listed before CH002 and CH003. Each src URL is distinct and none contains
		// another, so the order of these lines has no effect on the output.
		content = content.replace("<img src=\"file:///android_res/drawable/character_004.png\">", "<IMG kind=\"" + "(" + "CH004" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_002.png\">", "<IMG kind=\"" + "(" + "CH002" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_003.png\">", "<IMG kind=\"" + "(" + "CH003" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_005.png\">", "<IMG kind=\"" + "(" + "CH005" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_006.png\">", "<IMG kind=\"" + "(" + "CH006" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_007.png\">", "<IMG kind=\"" + "(" + "CH007" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_008.png\">", "<IMG kind=\"" + "(" + "CH008" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_009.png\">", "<IMG kind=\"" + "(" + "CH009" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_010.png\">", "<IMG kind=\"" + "(" + "CH010" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_011.png\">", "<IMG kind=\"" + "(" + "CH011" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_012.png\">", "<IMG kind=\"" + "(" + "CH012" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_013.png\">", "<IMG kind=\"" + "(" + "CH013" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_014.png\">", "<IMG kind=\"" + "(" + "CH014" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_015.png\">", "<IMG kind=\"" + "(" + "CH015" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_016.png\">", "<IMG kind=\"" + "(" + "CH016" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_017.png\">", "<IMG kind=\"" + "(" + "CH017" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_018.png\">", "<IMG kind=\"" + "(" + "CH018" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_019.png\">", "<IMG kind=\"" + "(" + "CH019" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_020.png\">", "<IMG kind=\"" + "(" + "CH020" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_021.png\">", "<IMG kind=\"" + "(" + "CH021" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_022.png\">", "<IMG kind=\"" + "(" + "CH022" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_023.png\">", "<IMG kind=\"" + "(" + "CH023" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_024.png\">", "<IMG kind=\"" + "(" + "CH024" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_025.png\">", "<IMG kind=\"" + "(" + "CH025" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_026.png\">", "<IMG kind=\"" + "(" + "CH026" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_027.png\">", "<IMG kind=\"" + "(" + "CH027" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_028.png\">", "<IMG kind=\"" + "(" + "CH028" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_029.png\">", "<IMG kind=\"" + "(" + "CH029" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_030.png\">", "<IMG kind=\"" + "(" + "CH030" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_031.png\">", "<IMG kind=\"" + "(" + "CH031" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_032.png\">", "<IMG kind=\"" + "(" + "CH032" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_033.png\">", "<IMG kind=\"" + "(" + "CH033" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_034.png\">", "<IMG kind=\"" + "(" + "CH034" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_035.png\">", "<IMG kind=\"" + "(" + "CH035" + ")" + "\">");
		// KRK images without alt turn back into "(KRK000)" through "(KRK027)" inside an IMG tag.
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_000.png\">", "<IMG kind=\"" + "(" + "KRK000" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_001.png\">", "<IMG kind=\"" + "(" + "KRK001" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_002.png\">", "<IMG kind=\"" + "(" + "KRK002" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_003.png\">", "<IMG kind=\"" + "(" + "KRK003" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_004.png\">", "<IMG kind=\"" + "(" + "KRK004" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_005.png\">", "<IMG kind=\"" + "(" + "KRK005" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_006.png\">", "<IMG kind=\"" + "(" + "KRK006" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_007.png\">", "<IMG kind=\"" + "(" + "KRK007" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_008.png\">", "<IMG kind=\"" + "(" + "KRK008" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_009.png\">", "<IMG kind=\"" + "(" + "KRK009" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_010.png\">", "<IMG kind=\"" + "(" + "KRK010" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_011.png\">", "<IMG kind=\"" + "(" + "KRK011" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_012.png\">", "<IMG kind=\"" + "(" + "KRK012" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_013.png\">", "<IMG kind=\"" + "(" + "KRK013" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_014.png\">", "<IMG kind=\"" + "(" + "KRK014" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_015.png\">", "<IMG kind=\"" + "(" + "KRK015" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_016.png\">", "<IMG kind=\"" + "(" + "KRK016" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_017.png\">", "<IMG kind=\"" + "(" + "KRK017" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_018.png\">", "<IMG kind=\"" + "(" + "KRK018" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_019.png\">", "<IMG kind=\"" + "(" + "KRK019" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_020.png\">", "<IMG kind=\"" + "(" + "KRK020" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_021.png\">", "<IMG kind=\"" + "(" + "KRK021" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_022.png\">", "<IMG kind=\"" + "(" + "KRK022" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_023.png\">", "<IMG kind=\"" + "(" + "KRK023" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_024.png\">", "<IMG kind=\"" + "(" + "KRK024" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_025.png\">", "<IMG kind=\"" + "(" + "KRK025" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_026.png\">", "<IMG kind=\"" + "(" + "KRK026" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_027.png\">", "<IMG kind=\"" + "(" + "KRK027" + ")" + "\">");
		// The rest of the character series, CH036 to CH155, without alt.
		content = content.replace("<img src=\"file:///android_res/drawable/character_036.png\">", "<IMG kind=\"" + "(" + "CH036" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_037.png\">", "<IMG kind=\"" + "(" + "CH037" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_038.png\">", "<IMG kind=\"" + "(" + "CH038" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_039.png\">", "<IMG kind=\"" + "(" + "CH039" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_040.png\">", "<IMG kind=\"" + "(" + "CH040" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_041.png\">", "<IMG kind=\"" + "(" + "CH041" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_042.png\">", "<IMG kind=\"" + "(" + "CH042" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_043.png\">", "<IMG kind=\"" + "(" + "CH043" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_044.png\">", "<IMG kind=\"" + "(" + "CH044" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_045.png\">", "<IMG kind=\"" + "(" + "CH045" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_046.png\">", "<IMG kind=\"" + "(" + "CH046" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_047.png\">", "<IMG kind=\"" + "(" + "CH047" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_048.png\">", "<IMG kind=\"" + "(" + "CH048" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_049.png\">", "<IMG kind=\"" + "(" + "CH049" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_050.png\">", "<IMG kind=\"" + "(" + "CH050" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_051.png\">", "<IMG kind=\"" + "(" + "CH051" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_052.png\">", "<IMG kind=\"" + "(" + "CH052" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_053.png\">", "<IMG kind=\"" + "(" + "CH053" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_054.png\">", "<IMG kind=\"" + "(" + "CH054" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_055.png\">", "<IMG kind=\"" + "(" + "CH055" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_056.png\">", "<IMG kind=\"" + "(" + "CH056" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_057.png\">", "<IMG kind=\"" + "(" + "CH057" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_058.png\">", "<IMG kind=\"" + "(" + "CH058" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_059.png\">", "<IMG kind=\"" + "(" + "CH059" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_060.png\">", "<IMG kind=\"" + "(" + "CH060" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_061.png\">", "<IMG kind=\"" + "(" + "CH061" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_062.png\">", "<IMG kind=\"" + "(" + "CH062" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_063.png\">", "<IMG kind=\"" + "(" + "CH063" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_064.png\">", "<IMG kind=\"" + "(" + "CH064" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_065.png\">", "<IMG kind=\"" + "(" + "CH065" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_066.png\">", "<IMG kind=\"" + "(" + "CH066" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_067.png\">", "<IMG kind=\"" + "(" + "CH067" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_068.png\">", "<IMG kind=\"" + "(" + "CH068" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_069.png\">", "<IMG kind=\"" + "(" + "CH069" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_070.png\">", "<IMG kind=\"" + "(" + "CH070" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_071.png\">", "<IMG kind=\"" + "(" + "CH071" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_072.png\">", "<IMG kind=\"" + "(" + "CH072" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_073.png\">", "<IMG kind=\"" + "(" + "CH073" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_074.png\">", "<IMG kind=\"" + "(" + "CH074" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_075.png\">", "<IMG kind=\"" + "(" + "CH075" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_076.png\">", "<IMG kind=\"" + "(" + "CH076" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_077.png\">", "<IMG kind=\"" + "(" + "CH077" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_078.png\">", "<IMG kind=\"" + "(" + "CH078" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_079.png\">", "<IMG kind=\"" + "(" + "CH079" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_080.png\">", "<IMG kind=\"" + "(" + "CH080" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_081.png\">", "<IMG kind=\"" + "(" + "CH081" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_082.png\">", "<IMG kind=\"" + "(" + "CH082" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_083.png\">", "<IMG kind=\"" + "(" + "CH083" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_084.png\">", "<IMG kind=\"" + "(" + "CH084" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_085.png\">", "<IMG kind=\"" + "(" + "CH085" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_086.png\">", "<IMG kind=\"" + "(" + "CH086" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_087.png\">", "<IMG kind=\"" + "(" + "CH087" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_088.png\">", "<IMG kind=\"" + "(" + "CH088" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_089.png\">", "<IMG kind=\"" + "(" + "CH089" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_090.png\">", "<IMG kind=\"" + "(" + "CH090" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_091.png\">", "<IMG kind=\"" + "(" + "CH091" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_092.png\">", "<IMG kind=\"" + "(" + "CH092" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_093.png\">", "<IMG kind=\"" + "(" + "CH093" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_094.png\">", "<IMG kind=\"" + "(" + "CH094" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_095.png\">", "<IMG kind=\"" + "(" + "CH095" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_096.png\">", "<IMG kind=\"" + "(" + "CH096" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_097.png\">", "<IMG kind=\"" + "(" + "CH097" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_098.png\">", "<IMG kind=\"" + "(" + "CH098" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_099.png\">", "<IMG kind=\"" + "(" + "CH099" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_100.png\">", "<IMG kind=\"" + "(" + "CH100" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_101.png\">", "<IMG kind=\"" + "(" + "CH101" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_102.png\">", "<IMG kind=\"" + "(" + "CH102" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_103.png\">", "<IMG kind=\"" + "(" + "CH103" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_104.png\">", "<IMG kind=\"" + "(" + "CH104" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_105.png\">", "<IMG kind=\"" + "(" + "CH105" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_106.png\">", "<IMG kind=\"" + "(" + "CH106" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_107.png\">", "<IMG kind=\"" + "(" + "CH107" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_108.png\">", "<IMG kind=\"" + "(" + "CH108" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_109.png\">", "<IMG kind=\"" + "(" + "CH109" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_110.png\">", "<IMG kind=\"" + "(" + "CH110" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_111.png\">", "<IMG kind=\"" + "(" + "CH111" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_112.png\">", "<IMG kind=\"" + "(" + "CH112" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_113.png\">", "<IMG kind=\"" + "(" + "CH113" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_114.png\">", "<IMG kind=\"" + "(" + "CH114" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_115.png\">", "<IMG kind=\"" + "(" + "CH115" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_116.png\">", "<IMG kind=\"" + "(" + "CH116" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_117.png\">", "<IMG kind=\"" + "(" + "CH117" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_118.png\">", "<IMG kind=\"" + "(" + "CH118" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_119.png\">", "<IMG kind=\"" + "(" + "CH119" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_120.png\">", "<IMG kind=\"" + "(" + "CH120" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_121.png\">", "<IMG kind=\"" + "(" + "CH121" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_122.png\">", "<IMG kind=\"" + "(" + "CH122" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_123.png\">", "<IMG kind=\"" + "(" + "CH123" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_124.png\">", "<IMG kind=\"" + "(" + "CH124" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_125.png\">", "<IMG kind=\"" + "(" + "CH125" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_126.png\">", "<IMG kind=\"" + "(" + "CH126" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_127.png\">", "<IMG kind=\"" + "(" + "CH127" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_128.png\">", "<IMG kind=\"" + "(" + "CH128" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_129.png\">", "<IMG kind=\"" + "(" + "CH129" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_130.png\">", "<IMG kind=\"" + "(" + "CH130" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_131.png\">", "<IMG kind=\"" + "(" + "CH131" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_132.png\">", "<IMG kind=\"" + "(" + "CH132" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_133.png\">", "<IMG kind=\"" + "(" + "CH133" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_134.png\">", "<IMG kind=\"" + "(" + "CH134" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_135.png\">", "<IMG kind=\"" + "(" + "CH135" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_136.png\">", "<IMG kind=\"" + "(" + "CH136" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_137.png\">", "<IMG kind=\"" + "(" + "CH137" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_138.png\">", "<IMG kind=\"" + "(" + "CH138" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_139.png\">", "<IMG kind=\"" + "(" + "CH139" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_140.png\">", "<IMG kind=\"" + "(" + "CH140" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_141.png\">", "<IMG kind=\"" + "(" + "CH141" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_142.png\">", "<IMG kind=\"" + "(" + "CH142" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_143.png\">", "<IMG kind=\"" + "(" + "CH143" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_144.png\">", "<IMG kind=\"" + "(" + "CH144" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_145.png\">", "<IMG kind=\"" + "(" + "CH145" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_146.png\">", "<IMG kind=\"" + "(" + "CH146" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_147.png\">", "<IMG kind=\"" + "(" + "CH147" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_148.png\">", "<IMG kind=\"" + "(" + "CH148" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_149.png\">", "<IMG kind=\"" + "(" + "CH149" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_150.png\">", "<IMG kind=\"" + "(" + "CH150" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_151.png\">", "<IMG kind=\"" + "(" + "CH151" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_152.png\">", "<IMG kind=\"" + "(" + "CH152" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_153.png\">", "<IMG kind=\"" + "(" + "CH153" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_154.png\">", "<IMG kind=\"" + "(" + "CH154" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_155.png\">", "<IMG kind=\"" + "(" + "CH155" + ")" + "\">");
		
		
		// Final pass: character and KRK images that carry ` alt=""`, in the same order as the pass
		// without alt, including CH004 before CH002.
		content = content.replace("<img src=\"file:///android_res/drawable/character_000.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH000" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_001.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH001" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_004.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH004" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_002.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH002" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_003.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH003" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_005.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH005" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_006.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH006" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_007.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH007" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_008.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH008" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_009.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH009" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_010.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH010" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_011.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH011" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_012.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH012" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_013.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH013" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_014.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH014" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_015.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH015" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_016.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH016" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_017.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH017" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_018.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH018" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_019.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH019" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_020.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH020" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_021.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH021" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_022.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH022" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_023.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH023" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_024.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH024" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_025.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH025" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_026.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH026" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_027.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH027" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_028.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH028" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_029.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH029" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_030.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH030" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_031.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH031" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_032.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH032" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_033.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH033" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_034.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH034" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_035.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH035" + ")" + "\">");
		// KRK images with the empty alt attribute map back to the same tokens as those without it.
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_000.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK000" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_001.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK001" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_002.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK002" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_003.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK003" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_004.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK004" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_005.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK005" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_006.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK006" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_007.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK007" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_008.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK008" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_009.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK009" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_010.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK010" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_011.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK011" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_012.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK012" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_013.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK013" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_014.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK014" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_015.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK015" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_016.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK016" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_017.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK017" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_018.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK018" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_019.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK019" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_020.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK020" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_021.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK021" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_022.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK022" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_023.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK023" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_024.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK024" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_025.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK025" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_026.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK026" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/koruscharacter_027.png\" alt=\"\">", "<IMG kind=\"" + "(" + "KRK027" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_036.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH036" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_037.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH037" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_038.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH038" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_039.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH039" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_040.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH040" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_041.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH041" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_042.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH042" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_043.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH043" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_044.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH044" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_045.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH045" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_046.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH046" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_047.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH047" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_048.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH048" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_049.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH049" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_050.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH050" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_051.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH051" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_052.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH052" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_053.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH053" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_054.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH054" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_055.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH055" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_056.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH056" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_057.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH057" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_058.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH058" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_059.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH059" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_060.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH060" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_061.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH061" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_062.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH062" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_063.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH063" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_064.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH064" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_065.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH065" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_066.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH066" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_067.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH067" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_068.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH068" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_069.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH069" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_070.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH070" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_071.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH071" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_072.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH072" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_073.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH073" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_074.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH074" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_075.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH075" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_076.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH076" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_077.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH077" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_078.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH078" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_079.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH079" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_080.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH080" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_081.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH081" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_082.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH082" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_083.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH083" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_084.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH084" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_085.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH085" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_086.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH086" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_087.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH087" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_088.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH088" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_089.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH089" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_090.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH090" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_091.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH091" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_092.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH092" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_093.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH093" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_094.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH094" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_095.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH095" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_096.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH096" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_097.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH097" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_098.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH098" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_099.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH099" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_100.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH100" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_101.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH101" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_102.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH102" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_103.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH103" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_104.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH104" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_105.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH105" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_106.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH106" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_107.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH107" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_108.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH108" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_109.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH109" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_110.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH110" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_111.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH111" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_112.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH112" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_113.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH113" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_114.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH114" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_115.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH115" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_116.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH116" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_117.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH117" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_118.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH118" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_119.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH119" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_120.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH120" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_121.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH121" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_122.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH122" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_123.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH123" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_124.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH124" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_125.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH125" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_126.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH126" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_127.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH127" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_128.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH128" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_129.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH129" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_130.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH130" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_131.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH131" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_132.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH132" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_133.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH133" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_134.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH134" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_135.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH135" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_136.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH136" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_137.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH137" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_138.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH138" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_139.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH139" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_140.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH140" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_141.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH141" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_142.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH142" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_143.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH143" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_144.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH144" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_145.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH145" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_146.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH146" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_147.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH147" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_148.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH148" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_149.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH149" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_150.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH150" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_151.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH151" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_152.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH152" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_153.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH153" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_154.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH154" + ")" + "\">");
		content = content.replace("<img src=\"file:///android_res/drawable/character_155.png\" alt=\"\">", "<IMG kind=\"" + "(" + "CH155" + ")" + "\">");
		// Anything not matched, such as an img element with another src, extra attributes or
		// different quoting, is returned as HTML.
		return content;
	}
}
