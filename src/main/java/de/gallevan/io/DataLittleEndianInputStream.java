package de.gallevan.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads numbers stored with the low byte first, as the RIFF (WAV) format stores them.
 */
public class DataLittleEndianInputStream extends FilterInputStream {

	public DataLittleEndianInputStream(final InputStream in) {
		super(in);
	}

	public int readInt() throws IOException {
		return (readShort() & 0xffff) | (readShort() << 16);
	}

	public short readShort() throws IOException {
		return (short) (readByte() | (readByte() << 8));
	}

	private int readByte() throws IOException {
		final int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}
}
