package com.quavora.scrat.utils;

import java.io.File;

public class FileUtils {

    /** Creates the folder and its parents when missing; true when it exists afterwards. */
    public static boolean isFolderExists(String path) {
        File folder = new File(path);
        return folder.exists() || folder.mkdirs();
    }
}
