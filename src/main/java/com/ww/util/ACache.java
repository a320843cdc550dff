/*
 * Stores Serializable values in a directory, one file per key, using Java serialization. A failed
 * write or read is printed, and the read returns null.
 */
package com.ww.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 目录里的简单对象缓存，一个key一个文件
 */
public class ACache {

	private final File mDir;

	private ACache(File dir) {
		mDir = dir;
		// Creates the directory if needed; any mkdirs failure surfaces later as a write error.
		mDir.mkdirs();
	}

	/**
	 * Returns a new instance on every call; instances share no state beyond the directory itself.
	 */
	public static ACache get(File dir) {
		return new ACache(dir);
	}

	public void put(String key, Serializable value) {
		ObjectOutputStream out = null;
		try {
			// The key is used directly as the file name, so putting the same key again overwrites
			// the earlier value.
			out = new ObjectOutputStream(new FileOutputStream(new File(mDir, key)));
			out.writeObject(value);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}

	public Object getAsObject(String key) {
		File file = new File(mDir, key);
		if (!file.exists()) {
			// An absent key returns null, the same result as a failed read.
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}
}
