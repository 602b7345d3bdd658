/*
 * Encrypts or decrypts one 8-byte block at a time with Blowfish through the JDK's Cipher. One
 * cipher per direction is built once from the same key and reused for every block. Callers create
 * it with the key bytes, which fromHexString can produce from hex text, and then call encrypt or
 * decrypt with an input offset and an output offset.
 */
package de.gallevan.coding;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Blowfish block cipher on single 8-byte blocks, handed on to the JDK's own Blowfish.
 */
public class BlowK {
	private Cipher theEncrypt;

	private Cipher theDecrypt;

	/**
	 * A rejected key or a missing algorithm is rethrown as an IOException wrapping the security
	 * exception, so callers handle a single checked exception type.
	 */
	public BlowK(final byte[] key) throws IOException {
		try {
			final SecretKeySpec spec = new SecretKeySpec(key, "Blowfish");
			theEncrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			theEncrypt.init(Cipher.ENCRYPT_MODE, spec);
			theDecrypt = Cipher.getInstance("Blowfish/ECB/NoPadding");
			theDecrypt.init(Cipher.DECRYPT_MODE, spec);
		} catch (final GeneralSecurityException exc) {
			throw new IOException(exc);
		}
	}

	public static byte[] fromHexString(final String hex) {
		return HexFormat.of().parseHex(hex);
	}

	public void encrypt(final byte[] in, final int inOff, final byte[] out, final int outOff) throws IOException {
		crypt(theEncrypt, in, inOff, out, outOff);
	}

	public void decrypt(final byte[] in, final int inOff, final byte[] out, final int outOff) throws IOException {
		crypt(theDecrypt, in, inOff, out, outOff);
	}

	private static void crypt(final Cipher cipher, final byte[] in, final int inOff, final byte[] out, final int outOff)
			throws IOException {
		try {
			// Exactly one 8-byte block is taken from inOff, and doFinal leaves the cipher ready
			// for the next block. An out array with fewer than 8 bytes free from outOff makes
			// doFinal throw ShortBufferException, which reaches the caller as an IOException.
			cipher.doFinal(in, inOff, 8, out, outOff);
		} catch (final GeneralSecurityException exc) {
			throw new IOException(exc);
		}
	}
}
