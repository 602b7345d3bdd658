/*
 * Deep-copies an object graph by serializing it into a byte array and deserializing it again, so
 * the copy shares no objects with the input.
 */
package de.gallevan.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectUtil {

	/**
	 * A deep copy of obj, written and read back by Java serialization.
	 */
	public static Object copySerializable(final Object obj) throws IOException, ClassNotFoundException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(obj);
		// Closing the stream first flushes its buffered bytes into baos; calling toByteArray
		// before that could miss the tail of the stream.
		oos.close();
		final ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(baos.toByteArray()));
		final Object copy = ois.readObject();
		ois.close();
		return copy;
	}
}
