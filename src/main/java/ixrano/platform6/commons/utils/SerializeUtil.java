/*
 * Converts values to and from bytes with Java serialization, turning its checked failures into
 * IllegalArgumentException.
 */
package ixrano.platform6.commons.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Java serialization of the values kept in Redis.
 */
public class SerializeUtil {

	public static byte[] serialize(Object value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream before toByteArray flushes the object stream's buffered block data
		// into the byte array.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		return bytes.toByteArray();
	}

	/** The value the bytes hold, null for null. */
	public static Object unserialize(byte[] bytes) {
		// Null is answered directly, since a null array cannot open a stream.
		if (bytes == null) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
