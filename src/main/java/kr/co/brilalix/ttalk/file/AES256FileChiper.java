/*
 * Decrypts and encrypts attachment bytes in a CBC-style block chain using the AES class, and
 * parses keys and order numbers out of attachment file names. In the CBC-style chain, a trailing
 * partial block is handled by XOR with an encrypted chaining block. The test routine shows the
 * expected flow: download the encrypted file into memory, split off an 8-byte salt and a 16-byte
 * IV, and derive the key with getSaltDigest. It then runs getDecrypteFile and writes the result
 * into app storage. The name helpers share one rule: take the part after the last "/", drop the
 * extension, and look for a parenthesised number.
 */
package kr.co.brilalix.ttalk.file;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AES256FileChiper
{

	/**
	 * The whole download is buffered in memory first, because its total size is needed to size the
	 * ciphertext array. Any failure is only printed.
	 */
	public static void testAESWithSha256Key(Context mContext)
	{
		try
		{
		FileUtils fu = new FileUtils(mContext);
		String rootDir = fu.getKOURSMESSENGERStorageDirectory();

		FileOutputStream fos = new FileOutputStream(rootDir +"메신저연동_테스트파일1.xlsx");

		String KEYSTR_ver2 = "FILE_KEY_PLACEHOLDER";
		String urlStr = "http://203.0.113.205:6935/tuc/attach/2018/06"
				+ "/07"
				+ "/7000126.2012112_" + KEYSTR_ver2 + "(0).enc1";

		URL url = new URL(urlStr);

		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		BufferedInputStream bin = new BufferedInputStream(
				url.openConnection().getInputStream());

		byte[] buff = new byte[2048];

		int len = 0;
		while ((len = bin.read(buff)) != -1)
		{
			bout.write(buff, 0, len);
		}
		// decrypte enc file
		ByteArrayInputStream endInput = new ByteArrayInputStream(
				bout.toByteArray());

		// The payload layout is 8 salt bytes, then 16 IV bytes, then ciphertext. For example, a
		// 1,048-byte download leaves 1,024 bytes of ciphertext.
		int saltLeng = 8;
		int ivLeng = 16;
		byte[] saltTmp = new byte[saltLeng];
		byte[] iv = new byte[ivLeng];
		byte[] fileData = new byte[bout.size() - saltLeng - ivLeng];

		endInput.read(saltTmp);
		endInput.read(iv);
		endInput.read(fileData);

		// The salt read from the payload is prepended to the key string before hashing, and the
		// resulting 32-byte digest makes makeKey receive 256 bits.
		byte[] saltKey = getSaltDigest(KEYSTR_ver2, saltTmp);
		byte[] decrypteFile = getDecrypteFile(iv, saltKey, fileData);

			fos.write(decrypteFile);
		fos.flush();
		bin.close();
		bout.close();
		endInput.close();
			fos.close();
		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Works on 16-byte blocks. Each block is decrypted, XORed with the previous ciphertext block
	 * (the IV for the first block) and copied out, while oldBlock keeps the raw ciphertext to
	 * serve as the next chaining value. The output is the same length as the input, and exceptions
	 * are only printed, leaving any unfilled bytes as zero.
	 */
	public static byte[] getDecrypteFile(byte[] initVector, byte[] iskey,
			byte[] input)
	{
		// cbcVector is the caller's IV array itself, so that array ends up holding the last
		// ciphertext block.
		byte[] cbcVector = initVector;
		byte[] inBlock = new byte[16];
		byte[] oldBlock = new byte[16];
		byte[] outBlock = new byte[input.length];

		try
		{
			AES aes = new AES();

			aes.makeKey(iskey, iskey.length * 8);
			for (int i = 0; i < input.length / 16; i++)
			{
				copyBlock(input, i * 16, 16, inBlock);
				copyBlock(inBlock, 0, 16, oldBlock);
				aes.decrypt(inBlock, inBlock);
				xorBlock(inBlock, cbcVector);
				copyBlock(oldBlock, 0, 16, cbcVector);
				copyBlock(inBlock, outBlock, i * 16, 16);
			}

			// A trailing partial block is not decrypted directly. Instead, the last chaining block
			// is encrypted and XORed with the leftover bytes, mirroring getEncrypteFile. For
			// example, 37 input bytes give two full blocks and a 5-byte tail.
			if ((input.length % 16) != 0)
			{
				aes.encrypt(cbcVector, cbcVector);
				copyBlock(input, input.length / 16 * 16, input.length % 16,
						inBlock);
				xorBlock(inBlock, cbcVector);
				copyBlock(inBlock, outBlock, input.length / 16 * 16,
						input.length % 16);
			}
			
		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return outBlock;
	}

	/**
	 * Each plaintext block is XORed with the chaining value and encrypted, and the resulting
	 * ciphertext becomes both the output and the next chaining value. The tail is XORed with the
	 * encrypted last ciphertext block, so the output length equals the input length. As in
	 * decryption, the caller's IV array is overwritten.
	 */
	public static byte[] getEncrypteFile(byte[] initVector, byte[] iskey,
			byte[] input)
	{

		byte[] cbcVector = initVector;
		byte[] inBlock = new byte[16];
		byte[] outBlock = new byte[16];
		byte[] fileData = new byte[input.length];

		AES aes = new AES();
		aes.makeKey(iskey, iskey.length * 8);

		for (int i = 0; i < input.length / 16; i++)
		{
			copyBlock(input, i * 16, 16, inBlock);
			copyBlock(inBlock, 0, 16, outBlock);
			xorBlock(inBlock, cbcVector);
			aes.encrypt(inBlock, outBlock);
			copyBlock(outBlock, 0, 16, cbcVector);
			copyBlock(outBlock, fileData, i * 16, 16);
		}
		if ((input.length % 16) != 0)
		{
			aes.encrypt(cbcVector, cbcVector);
			copyBlock(input, input.length / 16 * 16, input.length % 16, inBlock);
			xorBlock(inBlock, cbcVector);
			copyBlock(inBlock, fileData, input.length / 16 * 16,
					input.length % 16);
		}

		return fileData;
	}

	/**
	 * XORs b into a in place across the full length of a, so b must be at least as long as a.
	 */
	private static void xorBlock(byte[] a, byte[] b)
	{
		for (int i = 0; i < a.length; i++)
		{
			a[i] ^= b[i];
		}
	}

	/**
	 * Copies len bytes of a, starting at offset, into the start of b.
	 */
	private static void copyBlock(byte[] a, int offset, int len, byte[] b)
	{
		for (int i = 0; i < len; i++)
		{
			b[i] = a[offset + i];
		}
	}

	/**
	 * Copies the first len bytes of a into b, starting at offset.
	 */
	private static void copyBlock(byte[] a, byte[] b, int offset, int len)
	{
		for (int i = 0; i < len; i++)
		{
			b[offset + i] = a[i];
		}
	}

	/**
	 * Hashes the salt followed by the key string's bytes in the platform default charset. For
	 * example, an 8-byte salt and a 10-byte key hash 18 bytes into a 32-byte digest.
	 */
	public static byte[] getSaltDigest(String strKey, byte[] salt)
			throws Exception
	{

		byte[] key = strKey.getBytes();
		int totalByte = salt.length + key.length;
		byte[] saltOfKey = new byte[totalByte];

		System.arraycopy(salt, 0, saltOfKey, 0, salt.length);
		System.arraycopy(key, 0, saltOfKey, salt.length, key.length);

		MessageDigest md = MessageDigest.getInstance("SHA-256");

		md.update(saltOfKey);
		return md.digest();

	}

	/**
	 * Returns leng fresh bytes from SecureRandom.
	 */
	public static byte[] genRandomKey(int leng)
	{
		SecureRandom random = new SecureRandom();

		byte[] ivByte = new byte[leng];
		random.nextBytes(ivByte);
		return ivByte;
	}

	/**
	 * 파일명의 마지막 '_' 뒤 부분에서 "(숫자)"를 제거한 키 추출
	 */
	public static String getFileNamePickupKey(String LocalPath)
	{

		// Given "dir/report_ab12(0).enc1", the file name is "report_ab12(0).enc1" and the base
		// name is "report_ab12(0)". Its last "_" piece is "ab12(0)", and removing "(digits)"
		// leaves "ab12".
		if (LocalPath.isEmpty())
			return "";

		String fileName = LocalPath.substring(
				LocalPath.lastIndexOf('/') + 1, LocalPath.length());

		int index = fileName.lastIndexOf(".");
		if (index < 0)
			return "";

		String fileBasicName = fileName.substring(0, index);
		String[] split = fileBasicName.split("_");

		// Without a "_" in the base name the result is "". With one, the last piece is returned
		// with any "(digits)" removed, and a piece that has none comes back unchanged.
		if (split.length > 1)
		{
			String fileNameOrder = split[split.length - 1];

			Pattern pat = Pattern.compile("\\((\\d)+\\)");
			Matcher match = pat.matcher(fileNameOrder);

			if (match.groupCount() > 0)
			{
				return match.replaceAll("");
			}
		}

		return "";
	}

	/**
	 * 파일명에서 "(" 앞부분 추출
	 */
	public static String getOriginalFileNamePickupKey(String LocalPath)
	{

		// Returns the base name up to its first "(", so "report_ab12(0).enc1" gives "report_ab12".
		// A name with no "(" or no extension gives "".
		if (LocalPath.isEmpty())
			return "";

		String fileName = LocalPath.substring(
				LocalPath.lastIndexOf('/') + 1, LocalPath.length());

		int index = fileName.lastIndexOf(".");
		if (index < 0)
			return "";

		String fileBasicName = fileName.substring(0, index);

		Pattern pat = Pattern.compile("\\((\\d)+\\)");
		Matcher match = pat.matcher(fileBasicName);

		// "("가있다면 파일명 패턴이므로, ( 위를 기준으로 취한다.
		if (match.groupCount() > 0)
		{
			StringBuffer tBuf = new StringBuffer();
			// No find has been run on the matcher, so appendTail copies the whole base name into
			// the buffer.
			match.appendTail(tBuf);
			String prefixName = tBuf.toString();
			int open = prefixName.indexOf("(");
			if (open < 0)
				return "";
			prefixName = prefixName.substring(0, open);
			return prefixName;

		}
		return "";
	}

	/**
	 * Returns the number inside the parentheses of the last "_" piece, so "report_ab12(3).enc1"
	 * gives 3. A null or empty path, no extension, no "_", empty parentheses or non-digit content
	 * all give 0.
	 */
	public static int getFileNameOrderPickupKey(String LocalPath)
	{
		int resultOrder = 0;
		if (LocalPath == null)
			return resultOrder;
		if (LocalPath.isEmpty())
			return 0;

		String fileName = LocalPath.substring(
				LocalPath.lastIndexOf('/') + 1, LocalPath.length());

		int index = fileName.lastIndexOf(".");
		if (index < 0)
			return resultOrder;

		String fileBasicName = fileName.substring(0, index);
		String[] split = fileBasicName.split("_");

		if (split.length > 1)
		{
			String fileNameOrder = split[split.length - 1];
			Pattern pat = Pattern.compile("\\((\\d)+\\)");
			Matcher match = pat.matcher(fileNameOrder);

			// "("가있다면 파일명 패턴이므로, ( 위를 기준으로 취한다.
			if (match.groupCount() > 0)
			{
				StringBuffer tBuf = new StringBuffer();
				match.appendTail(tBuf);

				fileNameOrder = tBuf.toString();
				int start = fileNameOrder.indexOf("(");
				int end = fileNameOrder.indexOf(")");

				// end - start - 1 is the digit count. "()" gives 0 and a missing ")" gives a
				// negative count, and both return 0.
				int orderStringSize = end - start - 1;
				if (orderStringSize < 1)
					return resultOrder;
				fileNameOrder = fileNameOrder.substring(start + 1, end);

				boolean number = isNumber(fileNameOrder);
				if (number)
				{
					// isNumber has already allowed only digits, so parseInt throws only when the
					// number is too large for an int.
					resultOrder = Integer.parseInt(fileNameOrder);
					return resultOrder;
				}

			}
		}
		return resultOrder;
	}

	/**
	 * 입력값이 숫자인지 체크
	 * 
	 * @return boolean type value
	 */
	public static boolean isNumber(String str)
	{
		// Returns true only when every character is a digit from 0 to 9. Null and the empty string
		// give false, because retval starts false and the loop never runs for "".
		if (str == null)
			return false;

		char digit_0 = '0';
		char digit_9 = '9';

		boolean retval = false;

		for (int jj = 0; jj < str.length(); jj++)
		{
			// The inner loop compares the current character with each digit in turn. Reaching 9
			// without a match sets retval to false, and the outer loop then returns at once.
			for (int ii = (int) digit_0; ii < (int) digit_9 + 1; ii++)
			{
				char tmp = (char) ii;
				if (str.charAt(jj) == tmp)
				{
					retval = true;
					break;
				} else if (ii == (int) digit_9)
				{
					retval = false;
				}
			}

			if (retval == false)
				return retval;
		}
		return retval;
	}
	

}
