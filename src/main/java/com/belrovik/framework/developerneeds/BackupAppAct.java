/*
 * Streams the database file named dbName from the app's database directory to a file of the same
 * name under BACKUP_DIR, replacing any earlier copy.
 */
package com.belrovik.framework.developerneeds;

import android.content.Context;
import android.os.Environment;

import com.belrovik.framework.utilities.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the app's database file into BACKUP_DIR on external storage.
 */
public class BackupAppAct {

	public void backupAppSQLite(Context context, String packageName, String dbName) throws IOException {
		File dir = new File(Environment.getExternalStorageDirectory() + Utilities.BACKUP_DIR);
		dir.mkdirs();
		InputStream in = new FileInputStream(context.getDatabasePath(dbName));
		OutputStream out = new FileOutputStream(new File(dir, dbName));
		try {
			byte[] buf = new byte[8192];
			int n;
			// Copies in 8 KB chunks; the loop stops when read returns -1 at the end of the file.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
