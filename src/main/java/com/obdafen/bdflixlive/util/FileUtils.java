package com.obdafen.bdflixlive.util;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {

    /**
     * Closes quietly: a null argument is allowed and a failure to close is ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }
}
