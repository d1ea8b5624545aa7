/*
 * Copies a bundled SQLite asset into the app's database directory under the name location.db. An
 * existing file is never overwritten, so a changed asset does not replace a copy already made, and
 * the copy has to happen before anything opens that database.
 */
package com.norvenix.trony.models.seed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SeedUtils {

    private static String SEED_DB = "location.sqlite";
    private static String SEED_DB_NAME = "location.db";

    /**
     * Copies the bundled location.sqlite asset to the app's location.db, unless that file already
     * exists (it may be open).
     */
    public static void copySeedDb(Context context) throws IOException {
        File dbFile = context.getDatabasePath(SEED_DB_NAME);
        if (dbFile.exists()) {
            return;
        }
        // Creates the databases directory, which may be missing on a fresh install; opening the
        // output stream would fail without it.
        dbFile.getParentFile().mkdirs();
        // try-with-resources closes both streams even when a read or write throws, though a partly
        // written file can remain and the exists check would then skip it next time.
        try (InputStream in = context.getAssets().open(SEED_DB);
             OutputStream out = new FileOutputStream(dbFile)) {
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop; each positive count
            // is written out exactly.
            int length = in.read(buffer);
            while(length > 0) {
                out.write(buffer, 0, length);
                length = in.read(buffer);
            }
            out.flush();
        }
    }

}
