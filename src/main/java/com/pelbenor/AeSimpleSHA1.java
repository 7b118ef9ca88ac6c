/*
 * Computes the SHA-1 digest of a string's ISO-8859-1 bytes and returns it as lowercase
 * hexadecimal, or an empty string if hashing throws.
 */
package com.pelbenor;

import java.security.MessageDigest;

public final class AeSimpleSHA1 {
	
	private static String convertToHex(byte[] data) {
		StringBuilder buf = new StringBuilder();
		for (byte b : data) {
			// Emits the high nibble first, then the low one, giving two characters per byte; for
			// example byte 0xA3 gives 'a' then '3'.
			int halfbyte = (b >>> 4) & 0xf;
			int two_halfs = 0;
			do {
				buf.append((0 <= halfbyte) && (halfbyte <= 9)
						? (char) ('0' + halfbyte)
						: (char) ('a' + (halfbyte - 10)));
				halfbyte = b & 0xf;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

    public static String SHA1(String text) {
    	String sha1hash = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(text.getBytes("iso-8859-1"), 0, text.length());
            byte[] sha1hash_array = md.digest();
            sha1hash = convertToHex(sha1hash_array);
        }
        catch (Exception e) {}
        
        return sha1hash;
    }
}
