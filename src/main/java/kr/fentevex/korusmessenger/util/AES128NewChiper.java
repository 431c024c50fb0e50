/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, picking one key per
 * message from a fixed table. AESEncryption draws a random table index and returns "AES", the
 * index as two lowercase hex digits, and the Base64 ciphertext. AESDecryption reverses this: it
 * strips line breaks, checks the tag, reads the index back, and decrypts with the same key and the
 * shared ivBytes. Both methods return their input unchanged when a step throws, so a failure looks
 * like an ordinary string. getRandomString is a separate helper that builds strings from lowercase
 * letters and digits.
 */
package kr.fentevex.korusmessenger.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES128NewChiper {

    /**
     * The one IV used by both directions; being public and mutable, any change to this array
     * affects every later call on both sides.
     */
    public static byte[] ivBytes = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
    /**
     * Key table indexed by the value sent after the tag, with 255 entries at indices 0 to 254. The
     * UTF-8 bytes of each entry become the AES key, so each must encode to a valid AES key length.
     * Reordering or editing entries changes which key an index names and breaks decryption of
     * strings already produced.
     */
    private static List<String>  aesKeyList = Arrays.asList(
            "AES_KEY_PLACE_00" ,"AES_KEY_PLACE_01" ,"AES_KEY_PLACE_02" ,"AES_KEY_PLACE_03" ,"AES_KEY_PLACE_04"
            ,"AES_KEY_PLACE_05" ,"AES_KEY_PLACE_06" ,"AES_KEY_PLACE_07" ,"AES_KEY_PLACE_08" ,"AES_KEY_PLACE_09"
            ,"AES_KEY_PLACE_0a" ,"AES_KEY_PLACE_0b" ,"AES_KEY_PLACE_0c" ,"AES_KEY_PLACE_0d" ,"AES_KEY_PLACE_0e"
            ,"AES_KEY_PLACE_0f" ,"AES_KEY_PLACE_10" ,"AES_KEY_PLACE_11" ,"AES_KEY_PLACE_12" ,"AES_KEY_PLACE_13"
            ,"AES_KEY_PLACE_14" ,"AES_KEY_PLACE_15" ,"AES_KEY_PLACE_16" ,"AES_KEY_PLACE_17" ,"AES_KEY_PLACE_18"
            ,"AES_KEY_PLACE_19" ,"AES_KEY_PLACE_1a" ,"AES_KEY_PLACE_1b" ,"AES_KEY_PLACE_1c" ,"AES_KEY_PLACE_1d"
            ,"AES_KEY_PLACE_1e" ,"AES_KEY_PLACE_1f" ,"AES_KEY_PLACE_20" ,"AES_KEY_PLACE_21" ,"AES_KEY_PLACE_22"
            ,"AES_KEY_PLACE_23" ,"AES_KEY_PLACE_24" ,"AES_KEY_PLACE_25" ,"AES_KEY_PLACE_26" ,"AES_KEY_PLACE_27"
            ,"AES_KEY_PLACE_28" ,"AES_KEY_PLACE_29" ,"AES_KEY_PLACE_2a" ,"AES_KEY_PLACE_2b" ,"AES_KEY_PLACE_2c"
            ,"AES_KEY_PLACE_2d" ,"AES_KEY_PLACE_2e" ,"AES_KEY_PLACE_2f" ,"AES_KEY_PLACE_30" ,"AES_KEY_PLACE_31"
            ,"AES_KEY_PLACE_32" ,"AES_KEY_PLACE_33" ,"AES_KEY_PLACE_34" ,"AES_KEY_PLACE_35" ,"AES_KEY_PLACE_36"
            ,"AES_KEY_PLACE_37" ,"AES_KEY_PLACE_38" ,"AES_KEY_PLACE_39" ,"AES_KEY_PLACE_3a" ,"AES_KEY_PLACE_3b"
            ,"AES_KEY_PLACE_3c" ,"AES_KEY_PLACE_3d" ,"AES_KEY_PLACE_3e" ,"AES_KEY_PLACE_3f" ,"AES_KEY_PLACE_40"
            ,"AES_KEY_PLACE_41" ,"AES_KEY_PLACE_42" ,"AES_KEY_PLACE_43" ,"AES_KEY_PLACE_44" ,"AES_KEY_PLACE_45"
            ,"AES_KEY_PLACE_46" ,"AES_KEY_PLACE_47" ,"AES_KEY_PLACE_48" ,"AES_KEY_PLACE_49" ,"AES_KEY_PLACE_4a"
            ,"AES_KEY_PLACE_4b" ,"AES_KEY_PLACE_4c" ,"AES_KEY_PLACE_4d" ,"AES_KEY_PLACE_4e" ,"AES_KEY_PLACE_4f"
            ,"AES_KEY_PLACE_50" ,"AES_KEY_PLACE_51" ,"AES_KEY_PLACE_52" ,"AES_KEY_PLACE_53" ,"AES_KEY_PLACE_54"
            ,"AES_KEY_PLACE_55" ,"AES_KEY_PLACE_56" ,"AES_KEY_PLACE_57" ,"AES_KEY_PLACE_58" ,"AES_KEY_PLACE_59"
            ,"AES_KEY_PLACE_5a" ,"AES_KEY_PLACE_5b" ,"AES_KEY_PLACE_5c" ,"AES_KEY_PLACE_5d" ,"AES_KEY_PLACE_5e"
            ,"AES_KEY_PLACE_5f" ,"AES_KEY_PLACE_60" ,"AES_KEY_PLACE_61" ,"AES_KEY_PLACE_62" ,"AES_KEY_PLACE_63"
            ,"AES_KEY_PLACE_64" ,"AES_KEY_PLACE_65" ,"AES_KEY_PLACE_66" ,"AES_KEY_PLACE_67" ,"AES_KEY_PLACE_68"
            ,"AES_KEY_PLACE_69" ,"AES_KEY_PLACE_6a" ,"AES_KEY_PLACE_6b" ,"AES_KEY_PLACE_6c" ,"AES_KEY_PLACE_6d"
            ,"AES_KEY_PLACE_6e" ,"AES_KEY_PLACE_6f" ,"AES_KEY_PLACE_70" ,"AES_KEY_PLACE_71" ,"AES_KEY_PLACE_72"
            ,"AES_KEY_PLACE_73" ,"AES_KEY_PLACE_74" ,"AES_KEY_PLACE_75" ,"AES_KEY_PLACE_76" ,"AES_KEY_PLACE_77"
            ,"AES_KEY_PLACE_78" ,"AES_KEY_PLACE_79" ,"AES_KEY_PLACE_7a" ,"AES_KEY_PLACE_7b" ,"AES_KEY_PLACE_7c"
            ,"AES_KEY_PLACE_7d" ,"AES_KEY_PLACE_7e" ,"AES_KEY_PLACE_7f" ,"AES_KEY_PLACE_80" ,"AES_KEY_PLACE_81"
            ,"AES_KEY_PLACE_82" ,"AES_KEY_PLACE_83" ,"AES_KEY_PLACE_84" ,"AES_KEY_PLACE_85" ,"AES_KEY_PLACE_86"
            ,"AES_KEY_PLACE_87" ,"AES_KEY_PLACE_88" ,"AES_KEY_PLACE_89" ,"AES_KEY_PLACE_8a" ,"AES_KEY_PLACE_8b"
            ,"AES_KEY_PLACE_8c" ,"AES_KEY_PLACE_8d" ,"AES_KEY_PLACE_8e" ,"AES_KEY_PLACE_8f" ,"AES_KEY_PLACE_90"
            ,"AES_KEY_PLACE_91" ,"AES_KEY_PLACE_92" ,"AES_KEY_PLACE_93" ,"AES_KEY_PLACE_94" ,"AES_KEY_PLACE_95"
            ,"AES_KEY_PLACE_96" ,"AES_KEY_PLACE_97" ,"AES_KEY_PLACE_98" ,"AES_KEY_PLACE_99" ,"AES_KEY_PLACE_9a"
            ,"AES_KEY_PLACE_9b" ,"AES_KEY_PLACE_9c" ,"AES_KEY_PLACE_9d" ,"AES_KEY_PLACE_9e" ,"AES_KEY_PLACE_9f"
            ,"AES_KEY_PLACE_a0" ,"AES_KEY_PLACE_a1" ,"AES_KEY_PLACE_a2" ,"AES_KEY_PLACE_a3" ,"AES_KEY_PLACE_a4"
            ,"AES_KEY_PLACE_a5" ,"AES_KEY_PLACE_a6" ,"AES_KEY_PLACE_a7" ,"AES_KEY_PLACE_a8" ,"AES_KEY_PLACE_a9"
            ,"AES_KEY_PLACE_aa" ,"AES_KEY_PLACE_ab" ,"AES_KEY_PLACE_ac" ,"AES_KEY_PLACE_ad" ,"AES_KEY_PLACE_ae"
            ,"AES_KEY_PLACE_af" ,"AES_KEY_PLACE_b0" ,"AES_KEY_PLACE_b1" ,"AES_KEY_PLACE_b2" ,"AES_KEY_PLACE_b3"
            ,"AES_KEY_PLACE_b4" ,"AES_KEY_PLACE_b5" ,"AES_KEY_PLACE_b6" ,"AES_KEY_PLACE_b7" ,"AES_KEY_PLACE_b8"
            ,"AES_KEY_PLACE_b9" ,"AES_KEY_PLACE_ba" ,"AES_KEY_PLACE_bb" ,"AES_KEY_PLACE_bc" ,"AES_KEY_PLACE_bd"
            ,"AES_KEY_PLACE_be" ,"AES_KEY_PLACE_bf" ,"AES_KEY_PLACE_c0" ,"AES_KEY_PLACE_c1" ,"AES_KEY_PLACE_c2"
            ,"AES_KEY_PLACE_c3" ,"AES_KEY_PLACE_c4" ,"AES_KEY_PLACE_c5" ,"AES_KEY_PLACE_c6" ,"AES_KEY_PLACE_c7"
            ,"AES_KEY_PLACE_c8" ,"AES_KEY_PLACE_c9" ,"AES_KEY_PLACE_ca" ,"AES_KEY_PLACE_cb" ,"AES_KEY_PLACE_cc"
            ,"AES_KEY_PLACE_cd" ,"AES_KEY_PLACE_ce" ,"AES_KEY_PLACE_cf" ,"AES_KEY_PLACE_d0" ,"AES_KEY_PLACE_d1"
            ,"AES_KEY_PLACE_d2" ,"AES_KEY_PLACE_d3" ,"AES_KEY_PLACE_d4" ,"AES_KEY_PLACE_d5" ,"AES_KEY_PLACE_d6"
            ,"AES_KEY_PLACE_d7" ,"AES_KEY_PLACE_d8" ,"AES_KEY_PLACE_d9" ,"AES_KEY_PLACE_da" ,"AES_KEY_PLACE_db"
            ,"AES_KEY_PLACE_dc" ,"AES_KEY_PLACE_dd" ,"AES_KEY_PLACE_de" ,"AES_KEY_PLACE_df" ,"AES_KEY_PLACE_e0"
            ,"AES_KEY_PLACE_e1" ,"AES_KEY_PLACE_e2" ,"AES_KEY_PLACE_e3" ,"AES_KEY_PLACE_e4" ,"AES_KEY_PLACE_e5"
            ,"AES_KEY_PLACE_e6" ,"AES_KEY_PLACE_e7" ,"AES_KEY_PLACE_e8" ,"AES_KEY_PLACE_e9" ,"AES_KEY_PLACE_ea"
            ,"AES_KEY_PLACE_eb" ,"AES_KEY_PLACE_ec" ,"AES_KEY_PLACE_ed" ,"AES_KEY_PLACE_ee" ,"AES_KEY_PLACE_ef"
            ,"AES_KEY_PLACE_f0" ,"AES_KEY_PLACE_f1" ,"AES_KEY_PLACE_f2" ,"AES_KEY_PLACE_f3" ,"AES_KEY_PLACE_f4"
            ,"AES_KEY_PLACE_f5" ,"AES_KEY_PLACE_f6" ,"AES_KEY_PLACE_f7" ,"AES_KEY_PLACE_f8" ,"AES_KEY_PLACE_f9"
            ,"AES_KEY_PLACE_fa" ,"AES_KEY_PLACE_fb" ,"AES_KEY_PLACE_fc" ,"AES_KEY_PLACE_fd" ,"AES_KEY_PLACE_fe");

    /**
     * Returns "AES", two hex digits and the Base64 ciphertext, or strToEncrypt itself if any step
     * throws. A null input is handled the same way: getBytes throws a NullPointerException, the
     * last handler catches it, and null is returned.
     */
    public static String AESEncryption(String strToEncrypt) {

        try {
            byte[] textBytes = strToEncrypt.getBytes("UTF-8");
            AlgorithmParameterSpec ivSpec = new IvParameterSpec(ivBytes);

            // random key index, sent as two hex digits after the "AES" tag
            Random rand = new Random();
            // nextInt(255) yields 0 to 254, each a valid index into the table, and always fits in
            // two hex digits; for example, 10 becomes "0a".
            int secretBit = rand.nextInt(255);
            SecretKeySpec newKey = new SecretKeySpec(getSecretKeys(secretBit).getBytes("UTF-8"), "AES");

            // A new Cipher per call keeps concurrent callers from sharing one, since a Cipher
            // holds state between init and doFinal.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);

            // Flag 0 is Base64.DEFAULT, which wraps output with line breaks every 76 characters
            // and adds a trailing newline; AESDecryption removes these before parsing.
            String output = AES128NewChiper.convertToHex(secretBit) + Base64.encodeToString(cipher.doFinal(textBytes), 0);
            output = "AES" + output;
            return output;

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (Exception e){

        }

        // Reached only after an exception, so the caller gets the unencrypted input back with no
        // error signal.
        return strToEncrypt;
    }

    /**
     * Returns the decrypted text for a well-formed tagged string and "" for null. It returns the
     * input unchanged for strings of five characters or fewer, for strings not starting with the
     * tag once line breaks are removed, and on any decryption error.
     */
    public static String AESDecryption(String strToDecrypt) {

        if (strToDecrypt == null)
            return "";
        // A tagged value needs the 3-character tag, 2 hex digits and some Base64, so anything of
        // length 5 or less is passed through; length is measured before line breaks are removed.
        if (strToDecrypt.length() > 5) {

            // The alternation removes every CR and LF, including those that Base64 DEFAULT
            // encoding inserted during encryption.
            String strStripped = strToDecrypt.replaceAll("(\r\n|\r|\n|\n\r)", "");

            // Without its line breaks a text may be shorter than the tag, e.g. "Ok" and four breaks.
            String strAESTag = strStripped.substring(0, Math.min(3, strStripped.length()));
            if (strAESTag.equals("AES")) {

                String strBody = strStripped.substring(3);

                try {
                    // Fewer than two characters after the tag throws
                    // StringIndexOutOfBoundsException, and non-hex digits make convertToInt throw
                    // NumberFormatException; both fall to the generic handler.
                    String strAESKey = strBody.substring(0, 2);
                    String strConvertBase64 = strBody.substring(2);
                    // Two hex digits parse to 0 to 255; "ff" gives 255, past the last table index,
                    // so getSecretKeys throws and the input is returned.
                    int nAESKeyInt = AES128NewChiper.convertToInt(strAESKey);

                    String decryptedData = strConvertBase64;

                    byte[] decryptedBytes = Base64.decode(decryptedData, 0);
                    AlgorithmParameterSpec decryptionSpec = new IvParameterSpec(ivBytes);

                    SecretKeySpec newAESKey = new SecretKeySpec(getSecretKeys(nAESKeyInt).getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                    cipher.init(Cipher.DECRYPT_MODE, newAESKey, decryptionSpec);
                    // A wrong key or corrupted ciphertext usually surfaces here as
                    // BadPaddingException, which leads to returning the original string.
                    return (new String(cipher.doFinal(decryptedBytes), "UTF-8"));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (Exception e){

                }

                // The original string is returned, still containing any line breaks, not the
                // stripped text.
                return strToDecrypt;
            }
        }
        return strToDecrypt;
    }

    /**
     * Throws IndexOutOfBoundsException for indices outside 0 to 254; both callers rely on their
     * catch blocks for that case.
     */
    private static String getSecretKeys(int nitem){
        return aesKeyList.get(nitem);
    }

    public static String convertToHex(int i) {
        // Zero-pads to at least two lowercase hex digits, so 7 gives "07"; values above 255 would
        // give three digits and shift the Base64 body that AESDecryption reads from offset 2.
        return String.format("%02x", i);
    }

    public static int convertToInt(String hex){
        // Accepts either case, so "0A" and "0a" both give 10.
        return Integer.parseInt(hex,16);
    }

    /**
     * Builds size characters, each picked from 26 lowercase letters and 10 digits with
     * java.util.Random; a size of 0 or less yields "".
     */
    public static String getRandomString(int size) {
        StringBuffer buffer = new StringBuffer();
        Random random = new Random();

        String chars[] = "a,b,c,d,e,f,g,h,i,j,k,l,m,n,o,p,q,r,s,t,u,v,w,x,y,z,1,2,3,4,5,6,7,8,9,0".split(",");

        for (int i = 0; i < size; i++) {
            buffer.append(chars[random.nextInt(chars.length)]);
        }
        return buffer.toString();
    }
}
