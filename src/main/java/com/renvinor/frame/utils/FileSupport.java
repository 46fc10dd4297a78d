package com.renvinor.frame.utils;

import java.io.File;
import java.io.IOException;

public class FileSupport {

    /** Puts an empty .nomedia file in the folder, so the media scanner leaves it alone. */
    public static boolean writeNoMediaFile(String dir) {
        File folder = new File(dir);
        folder.mkdirs();
        try {
            File noMedia = new File(folder, ".nomedia");
            return noMedia.exists() || noMedia.createNewFile();
        } catch (IOException e) {
            Mlog.E("writeNoMediaFile " + e);
            return false;
        }
    }
}
