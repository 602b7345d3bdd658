package de.gallevan.util.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Test;

public class WavToolTest {

	/** A 16-bit WAV file: 44-byte header, then the samples. */
	private static byte[] wav(int sampling, int channels, byte[] data) {
		ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes()).put("fmt ".getBytes());
		b.putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampling);
		b.putInt(sampling * 2 * channels).putShort((short) (2 * channels)).putShort((short) 16);
		b.put("data".getBytes()).putInt(data.length).put(data);
		return b.array();
	}

	private static int intAt(byte[] file, int pos) {
		return ByteBuffer.wrap(file, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	@Test
	public void concatenatesHeadersAndSamples() throws Exception {
		byte[] a = { 1, 2, 3, 4 };
		byte[] b = { 5, 6, 7, 8, 9, 10 };
		byte[] out = WavTool.concatenate(wav(8000, 1, a), wav(8000, 1, b));

		assertEquals(44 + 10, out.length);
		assertEquals("RIFF", new String(out, 0, 4));
		assertEquals(36 + 10, intAt(out, 4));
		assertEquals(8000, intAt(out, 24));
		assertEquals(1, out[22]);
		assertEquals(10, intAt(out, 40));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 }, Arrays.copyOfRange(out, 44, out.length));

		WavHead head = new WavHead();
		head.set(out);
		assertEquals(10, head.theLength);
		assertEquals(2, head.theBlockAlign);
	}

	@Test
	public void silenceFollowsEachFile() throws Exception {
		byte[] a = { 1, 2, 3, 4 };
		byte[] out = WavTool.concatenateWithSilence(wav(8000, 1, a), wav(8000, 1, a));
		// each data part is followed by 1.5 times its length of zeros
		assertEquals(44 + 2 * (4 + 6), out.length);
		assertEquals(20, intAt(out, 40));
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 0, 0, 0, 0, 0, 0, 1, 2, 3, 4, 0, 0, 0, 0, 0, 0 },
				Arrays.copyOfRange(out, 44, out.length));
	}

	@Test
	public void differentSamplingRatesAreRefused() throws Exception {
		try {
			WavTool.concatenate(wav(8000, 1, new byte[2]), wav(44100, 1, new byte[2]));
			fail();
		} catch (Exception exc) {
			assertEquals("Cannot connatenate different sampling rate.", exc.getMessage());
		}
	}
}
