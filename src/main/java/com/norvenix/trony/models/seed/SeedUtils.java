package com.norvenix.trony.models.seed;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SeedUtils {

    private static String SEED_DB = "location.sqlite";
    private static String DB_PATH_PREFIX = "/data/data/";
    private static String DB_PATH_SUFFIX = "/databases/location.db";

    /**
     * Overwrites the app's location.db with the bundled location.sqlite asset. Its databases
     * directory must already exist, or FileOutputStream throws.
     */
    public static void copySeedDb(Context context) throws IOException {
        InputStream in = context.getAssets().open(SEED_DB);
        String dbPath = SeedUtils.DB_PATH_PREFIX+context.getPackageName()+DB_PATH_SUFFIX;
        OutputStream out = new FileOutputStream(dbPath);

        byte[] buffer = new byte[1024];
        int length = in.read(buffer);
        // read returns -1 at end of stream, which ends the loop. Partial reads copy only length
        // bytes.
        while(length > 0) {
            out.write(buffer, 0, length);
            length = in.read(buffer);
        }
        out.flush();
        out.close();
        in.close();
    }

}
