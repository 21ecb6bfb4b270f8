package alderio.common.helper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CryptHelper {

	/**
	 * MD5 of the UTF-8 bytes as 32 lowercase hex digits, e.g. "abc" gives
	 * "900150983cd24fb0d6963f7d28e17f72". Used for the Api-Sign header.
	 */
	public static String doMD5Decode(String text) {
		try {
			byte[] bs = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : bs) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new RuntimeException("NoSuchAlgorithmException", e);
		}
	}
}
