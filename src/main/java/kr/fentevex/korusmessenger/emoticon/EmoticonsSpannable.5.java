package kr.fentevex.korusmessenger.emoticon;

// Rewrites emoticon and character image tags in a string into drawable file URLs.
public class EmoticonsSpannable {

    public static String getEmoticonsToHtmlInserttring(String message) {

        // This must run before every lookup below, because those lookups compare case-sensitively
        // and only know the upper-case "<IMG kind=" prefix. The pattern holds no regex
        // metacharacters, so replaceAll acts here as a plain literal replacement. Only the exact
        // lower-case spelling is normalised. A mixed-case prefix such as "<Img kind=" is not
        // changed and will not match any entry.
        message =   message.replaceAll("<img kind=", "<IMG kind=");

        //==============================이모티콘===============================//
        message =   message.replace("<IMG kind=\"(방귀)\">", "file:///android_res/drawable/emoji_00.png");
        // Each replace call swaps every occurrence of its tag, so a repeated emoticon is converted
        // everywhere in one pass. The replacement text holds no "<IMG kind=" sequence, so a
        // converted tag can never be matched again by a later line. Because of this, adding a new
        // mapping anywhere in the list cannot turn an earlier result into something else. Every
        // line builds a new String and scans the whole message again. The total cost therefore
        // grows with the number of mappings times the message length.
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
        // Character tags carry a three-digit zero-padded number that is copied unchanged into the
        // file name. For example, "(CH007)" becomes character_007.png. The closing parenthesis is
        // part of the match, so "(CH00" never matches inside "(CH001)". That makes the order of
        // these lines irrelevant. Matching requires the exact padding: "(CH7)" or "(CH0007)" is
        // left untouched.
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
        // This set uses its own "KRK" prefix and koruscharacter_ file names, with the same
        // three-digit padding. For example, "(KRK012)" becomes koruscharacter_012.png. The set
        // ends at 027, so higher numbers pass through unconverted. "(KRK" and "(CH" cannot overlap
        // because each tag is matched up to its closing ">", so neither set can consume the
        // other's tags.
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


        // This continues the CH numbering from 036 to 155 with the same character_ file pattern.
        // For example, "(CH120)" becomes character_120.png. Placing it after the KRK set changes
        // nothing, because every tag is a distinct full string. Any CH number above 155 is not
        // listed and stays as raw tag text in the result.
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

        // The returned string may still hold "<IMG kind=...>" text for any tag that was not
        // matched. Callers rendering it as HTML or plain text should expect a mix of converted
        // URLs and original tags.
        return message;
    }
}
