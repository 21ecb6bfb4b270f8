package com.garvetro.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * InputStream helpers.
 */
public class IsUtil {

	/**
	 * Reads the stream to its end as UTF-8 text and closes it.
	 */
	public static String InputStreamTOString(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		try {
			for (int n; (n = in.read(b)) != -1;)
				out.write(b, 0, n);
		} finally {
			// The stream is closed here even when read throws, so the caller must not use it
			// afterwards.
			in.close();
		}
		return out.toString("UTF-8");
	}
}
