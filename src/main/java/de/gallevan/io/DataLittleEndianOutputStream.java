package de.gallevan.io;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes numbers with the low byte first, as the RIFF (WAV) format stores them.
 */
public class DataLittleEndianOutputStream extends FilterOutputStream {

	public DataLittleEndianOutputStream(final OutputStream out) {
		super(out);
	}

	public void writeInt(final int v) throws IOException {
		writeShort(v);
		writeShort(v >>> 16);
	}

	public void writeShort(final int v) throws IOException {
		write(v & 0xff);
		write((v >>> 8) & 0xff);
	}

	/**
	 * Writes each character as one byte, without a length.
	 */
	public void writePlainString(final String s) throws IOException {
		for (int i = 0; i < s.length(); i++) {
			write(s.charAt(i));
		}
	}
}
