/*
 * Tests WavTool's joining of 16-bit WAV byte arrays. Inputs are built in memory with full headers
 * and then joined. The result is checked three ways: its RIFF and data size fields are read
 * directly, it is reparsed by javax.sound for format, frame count and samples, and it is read back
 * through WavHead. Joining inputs with different sampling rates must throw with the exact message
 * checked.
 */
package de.gallevan.util.sound;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;

public class WavToolTest {

	/** A 16-bit WAV file: 44-byte header, then the samples. */
	private static byte[] wav(int sampling, int channels, byte[] data) {
		// RIFF fields are little-endian, and the RIFF size is 36 plus the data length because it
		// counts everything after its own 8 bytes.
		ByteBuffer b = ByteBuffer.allocate(44 + data.length).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + data.length).put("WAVE".getBytes()).put("fmt ".getBytes());
		b.putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampling);
		// Byte rate and block align assume 2 bytes per sample per channel, so 8000 Hz stereo gives
		// 32000 and 4.
		b.putInt(sampling * 2 * channels).putShort((short) (2 * channels)).putShort((short) 16);
		b.put("data".getBytes()).putInt(data.length).put(data);
		return b.array();
	}

	/**
	 * Offset 4 holds the RIFF size and offset 40 the data size.
	 */
	private static int intAt(byte[] file, int pos) {
		return ByteBuffer.wrap(file, pos, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	@Test
	public void concatenatesHeadersAndSamples() throws Exception {
		// stereo, 16 bit: one frame and two frames
		byte[] a = { 1, 2, 3, 4 };
		byte[] b = { 5, 6, 7, 8, 9, 10, 11, 12 };
		byte[] out = WavTool.concatenate(wav(8000, 2, a), wav(8000, 2, b));

		// 4 plus 8 sample bytes follow a single 44-byte header.
		assertEquals(44 + 12, out.length);
		assertEquals("RIFF", new String(out, 0, 4));
		assertEquals(36 + 12, intAt(out, 4));
		assertEquals(12, intAt(out, 40));

		AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(out));
		assertEquals(2, in.getFormat().getChannels());
		assertEquals(16, in.getFormat().getSampleSizeInBits());
		assertEquals(8000f, in.getFormat().getSampleRate(), 0f);
		// 12 data bytes divided by a block align of 4 give 3 frames.
		assertEquals(3, in.getFrameLength());
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 }, in.readAllBytes());

		WavHead head = new WavHead();
		head.set(out);
		assertEquals(12, head.theLength);
		assertEquals(4, head.theBlockAlign);
	}

	@Test
	public void silenceFollowsEachFile() throws Exception {
		// stereo, 16 bit: three frames and two frames
		byte[] a = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 };
		byte[] b = { 13, 14, 15, 16, 17, 18, 19, 20 };
		byte[] out = WavTool.concatenateWithSilence(wav(8000, 2, a), wav(8000, 2, b));
		// each data part is followed by 1.5 times its length of zeros, rounded down to whole frames
		assertEquals(out.length - 44, intAt(out, 40));
		AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(out));
		// For a, 1.5 × 12 = 18 bytes round down to 16, which is 4 frames. For b, 1.5 × 8 = 12
		// bytes is 3 frames. That totals 12 frames, or 48 bytes, so b starts at 12 + 16 = 28.
		assertEquals(3 + 4 + 2 + 3, in.getFrameLength());
		byte[] expected = new byte[48];
		System.arraycopy(a, 0, expected, 0, 12);
		System.arraycopy(b, 0, expected, 28, 8);
		assertArrayEquals(expected, in.readAllBytes());
	}

	@Test
	public void differentSamplingRatesAreRefused() throws Exception {
		try {
			WavTool.concatenate(wav(8000, 1, new byte[2]), wav(44100, 1, new byte[2]));
			fail();
		} catch (Exception exc) {
			// The message is compared verbatim.
			assertEquals("Cannot connatenate different sampling rate.", exc.getMessage());
		}
	}
}
