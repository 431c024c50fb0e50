package kr.fentevex.korusmessenger.emoticon;
import kr.fentevex.korusmessenger.core.ComPreference;

public class EmoticonsSpannable {

	// Converts emoticon markup in a string into HTML image tags.
	public static String getHtmlEmoticons(String text) {
		
		String tmpText = text.replaceAll("<img kind=", "<IMG kind=");
		
		String fontSize = ComPreference.getInstance().getConfigValue("font_size");
		if ( fontSize == null ) {
			fontSize = String.valueOf(14);
		}
		
		float fSize = Float.parseFloat(fontSize);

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
		tmpText = tmpText.replace("<IMG kind=\"(휴대폰)\">", "<img src=\"file:///android_res/drawable/emoji_48.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(메달)\">", "<img src=\"file:///android_res/drawable/emoji_49.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(시계)\">", "<img src=\"file:///android_res/drawable/emoji_50.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(별)\">", "<img src=\"file:///android_res/drawable/emoji_51.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(하트)\">", "<img src=\"file:///android_res/drawable/emoji_52.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(구름)\">", "<img src=\"file:///android_res/drawable/emoji_53.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(편지)\">", "<img src=\"file:///android_res/drawable/emoji_54.png\"/>  ");
		tmpText = tmpText.replace("<IMG kind=\"(우산)\">", "<img src=\"file:///android_res/drawable/emoji_55.png\"/>  ");
		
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
		
		return tmpText;
	}

}
