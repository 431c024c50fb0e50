/*
 * Round-trips a short text through AES256FileChiper's encrypt and decrypt calls, each side making
 * its own digest from the same salt.
 */
package kr.co.brilalix.ttalk.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class AES256FileChiperTest {

	/** A file is written as salt, iv and the body encrypted under SHA-256(key + salt); it reads back whole. */
	@Test
	public void encryptedFileDecryptsToTheSameBytes() throws Exception {
		// 37 bytes: two whole blocks and a 5-byte tail, so both the CBC and the tail paths run.
		byte[] file = "The quarterly report, draft 3: final!".getBytes(StandardCharsets.UTF_8);
		String key = AES256FileChiper.getFileNamePickupKey("/sdcard/7000126.2012112_abcKEY(0).enc1");
		byte[] salt = AES256FileChiper.genRandomKey(8);
		byte[] iv = AES256FileChiper.genRandomKey(16);
		// Taken before encryption, so decryption starts from the iv's bytes as they were before
		// getEncrypteFile had the array.
		byte[] ivSent = iv.clone();

		byte[] encrypted = AES256FileChiper.getEncrypteFile(iv, AES256FileChiper.getSaltDigest(key, salt), file);
		assertFalse(Arrays.equals(file, encrypted));

		// Digesting the literal "abcKEY" means the test passes only if the key picked from the
		// path is that same text.
		byte[] decrypted = AES256FileChiper.getDecrypteFile(ivSent, AES256FileChiper.getSaltDigest("abcKEY", salt), encrypted);
		assertArrayEquals(file, decrypted);
	}
}
