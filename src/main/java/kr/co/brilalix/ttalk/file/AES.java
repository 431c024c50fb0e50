/*
 * Wraps one AES key in two JDK ciphers in ECB mode with no padding. makeKey must run first and
 * builds both ciphers, then encrypt and decrypt each transform exactly one block. Every call is a
 * complete doFinal, so no state carries from one block to the next.
 */
package kr.co.brilalix.ttalk.file;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES block cipher that AES256FileChiper drives one 16-byte block at a time; the chaining is
 * AES256FileChiper's own. The work is handed on to the JDK's javax.crypto.
 */
public class AES {

	private Cipher encryptCipher;
	private Cipher decryptCipher;

	/** Sets the key: its first bits / 8 bytes (128, 192 or 256 bits). */
	public void makeKey(byte[] key, int bits) {
		try {
			// Uses key bytes 0 to bits/8, so 256 gives 32 bytes; a shorter array or a length AES
			// rejects ends in IllegalArgumentException.
			SecretKeySpec spec = new SecretKeySpec(key, 0, bits / 8, "AES");
			encryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, spec);
			decryptCipher = Cipher.getInstance("AES/ECB/NoPadding");
			decryptCipher.init(Cipher.DECRYPT_MODE, spec);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Encrypts the 16 bytes of in into out; the two may be the same array. */
	public void encrypt(byte[] in, byte[] out) {
		crypt(encryptCipher, in, out);
	}

	/** Decrypts the 16 bytes of in into out; the two may be the same array. */
	public void decrypt(byte[] in, byte[] out) {
		crypt(decryptCipher, in, out);
	}

	private static void crypt(Cipher cipher, byte[] in, byte[] out) {
		try {
			// Always reads bytes 0–15 of in and writes bytes 0–15 of out; any failure becomes
			// IllegalStateException, including a call before makeKey or an array under 16 bytes.
			cipher.doFinal(in, 0, 16, out, 0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
