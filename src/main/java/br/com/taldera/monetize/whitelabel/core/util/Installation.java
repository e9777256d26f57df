/*
 * Returns an id cached in a static field. On the first call it writes a random UUID string to the
 * file INSTALLATION in the app's files directory, but only if that file is absent. It then reads
 * the whole file back, so every later run returns the same stored text. The method is
 * synchronized, and any I/O failure is rethrown unchecked.
 */
package br.com.taldera.monetize.whitelabel.core.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The id of this installation: a UUID made on the first call and kept in a private file.
 */
public class Installation {

	private static final String INSTALLATION = "INSTALLATION";
	private static String id;

	public static synchronized String id(Context context) {
		if (id == null) {
			File file = new File(context.getFilesDir(), INSTALLATION);
			try {
				if (!file.exists()) {
					FileOutputStream out = new FileOutputStream(file);
					out.write(UUID.randomUUID().toString().getBytes());
					out.close();
				}
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				id = new String(bytes);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return id;
	}
}
