/*
 * Converts an object to bytes with Java serialization and back: toByteArray writes it into an
 * in-memory buffer, and toObject reads the first object from such bytes.
 */
package com.bellatia.libjee.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BDBytes {

	public static byte[] toByteArray(Object object) throws IOException {
		byte[] bytes = null;
		ByteArrayOutputStream bos = null;
		ObjectOutputStream oos = null;
		try {
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Flushed before copying the buffer, since ObjectOutputStream holds block data
			// internally and the copied bytes could otherwise be incomplete.
			oos.flush();
			bytes = bos.toByteArray();
		} finally {
			if (oos != null)
				oos.close();
			if (bos != null)
				bos.close();
		}

		return bytes;
	}

	public static Object toObject(byte[] bytes) throws IOException, ClassNotFoundException {
		Object object = null;
		ByteArrayInputStream bis = null;
		ObjectInputStream ois = null;
		try {
			bis = new ByteArrayInputStream(bytes);
			ois = new ObjectInputStream(bis);
			// Only the first serialized object is read.
			object = ois.readObject();
		} finally {
			if (bis != null)
				bis.close();
			if (ois != null)
				ois.close();
		}

		return object;
	}
}
