package com.dralaren.app.feeder.util;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {

    /**
     * Appends text as one line to dir/fileName, creating the folder when missing.
     */
    public static void writeTxtToFile(String text, String dir, String fileName) {
        new File(dir).mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, fileName), true)) {
            writer.write(text + "\n");
        } catch (IOException e) {
            Log.e("FileUtils", "writeTxtToFile: " + e);
        }
    }
}
