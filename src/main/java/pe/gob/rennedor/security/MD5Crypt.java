/*
 * Hashes text with MD5 and writes the 16 digest bytes as 32 lowercase hex digits.
 */
package pe.gob.rennedor.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Crypt {

	/**
	 * El MD5 del texto (UTF-8) en dígitos hexadecimales, como lo compara el servidor.
	 */
	public static String encrypt(String texto) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(texto.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// "%02x" on a byte prints it unsigned with two digits: -1 becomes "ff", and 10
				// becomes "0a".
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
