package ixdara.geclass;

import java.security.MessageDigest;

public class MD5Util {

    /** 32-character lower-case hex MD5 of the UTF-8 text. */
    public static String textToMD5L32(String text) {
        return digestHex("MD5", text);
    }

    /** Lower-case hex digest of the UTF-8 text with the given algorithm (MD5, SHA-1). */
    public static String digestHex(String algorithm, String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
