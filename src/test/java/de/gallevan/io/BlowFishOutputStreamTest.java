/*
 * Checks BlowFishOutputStream by an encrypt and decrypt round trip and by a fixed expected
 * ciphertext for one key and one block.
 */
package de.gallevan.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.HexFormat;

import org.junit.Test;

public class BlowFishOutputStreamTest {

	@Test
	public void decryptGivesTheBytesBack() throws Exception {
		String key = "0123456789ABCDEFF0E1D2C3B4A59687";
		byte[] plain = "eleven char".getBytes();
		// The same key string builds both the encrypting and the decrypting stream; the bytes
		// written are transformed by toEncryptByteArray or toDecryptByteArray.
		BlowFishOutputStream enc = new BlowFishOutputStream(key);
		enc.write(plain);
		byte[] crypted = enc.toEncryptByteArray();

		BlowFishOutputStream dec = new BlowFishOutputStream(key);
		dec.write(crypted);
		byte[] back = dec.toDecryptByteArray();

		// The 11 input bytes come back padded with zeros to 16, two 8-byte blocks.
		assertArrayEquals(Arrays.copyOf(plain, 16), back);
		assertFalse(Arrays.equals(Arrays.copyOf(plain, 16), crypted));
	}

	@Test
	public void publishedTestVector() throws Exception {
		BlowFishOutputStream enc = new BlowFishOutputStream("0000000000000000");
		enc.write(new byte[8]);
		assertArrayEquals(HexFormat.of().parseHex("4EF997456198DD78"), enc.toEncryptByteArray());
	}
}
