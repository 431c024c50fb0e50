package kr.fentevex.korusmessenger.emoticon;

import android.text.Spannable;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import kr.fentevex.korusmessenger.R;

/**
 * Holds two fixed tables that map text tokens to drawable resources. They are built once in the
 * static initializer and are shared by every caller in the process.
 */
public class EmoticonsSpannable {

    /*
    이모티콘, 이미지, 이모지, 등 입력 관리 클래스
     */

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();
    /**
     * Table for tokens wrapped in the IMG kind markup. LinkedHashMap keeps insertion order, so
     * anything that iterates it sees the entries in the order they are added below.
     */
    private static final LinkedHashMap<Pattern, Integer> emoticons = new LinkedHashMap<Pattern, Integer>();
    /**
     * Table for bare tokens with no IMG markup around them. Insertion order is kept here as well,
     * so the emoji block comes first, then the CH and KRK blocks in the order written.
     */
    private final static LinkedHashMap<Pattern, Integer> chatDisplayEmoticons = new LinkedHashMap<Pattern, Integer>();
    /**
     * Static and not final, so a change made through one caller is seen by all others.
     */
    private static float heightSize = 25;
    static {
        // 처음 서버 채팅 이모티콘
        addPattern(emoticons, "<IMG kind=\"(\ubc29\uae0b)\">", R.drawable.emoji_00);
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
        // This entry and the next one map to the backspace and spacebar drawables rather than to
        // an emoji image.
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
        addPattern(emoticons, "<IMG kind=\"(\uace0\uc591\uc774)\">", R.drawable.emoji_47);



        addPattern(emoticons, "<IMG kind=\"(\uc9c0\uc6b0\uae30)\">", R.drawable.emoticon_backspace);
        addPattern(emoticons, "<IMG kind=\"(\ub744\uc6b0\uae30)\">", R.drawable.emoticon_spacebar);

        // Same token order and the same emoji_00 to emoji_47 drawables as the markup table above,
        // but without the IMG kind wrapper. Keep both lists in step when adding or removing an
        // emoji.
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
        // Numbered character tokens map one to one to character_NNN drawables. The three-digit
        // suffix in the token matches the suffix in the resource name, for example CH000 to
        // character_000.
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
        // The KRK tokens use the separate koruscharacter_NNN drawables and follow the same
        // three-digit numbering, for example KRK000 to koruscharacter_000.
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
        // The CH numbering resumes here at 036 after the KRK block. Iteration order therefore does
        // not follow numeric order across the CH and KRK groups.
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
        addPattern (chatDisplayEmoticons, "(CH154)", R.drawable.character_154);
        addPattern (chatDisplayEmoticons, "(CH155)", R.drawable.character_155);
    }

}
