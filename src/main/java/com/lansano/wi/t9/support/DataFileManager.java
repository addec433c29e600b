/*
 * Reads and writes newline-separated text files in a folder on external storage. One instance is
 * built when the class loads, and it creates the folder if it is missing. writeLines joins lines
 * with a newline, and readLines reads the whole file as UTF-8 and splits it again.
 */
package com.lansano.wi.t9.support;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class DataFileManager {
    private String dirPath;
    private File dir;
    private String lineSeparator;
    private static DataFileManager instance;

    private DataFileManager() {
        lineSeparator = "\n";
        // mkdir creates only this last folder level, so the storage root must already exist.
        dirPath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "WIinputmethod_VE";
        dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdir();
        }
    }

    static {
        instance = new DataFileManager();
    }

    public static DataFileManager getInstance() {
        return instance;
    }

    private String readFile(String filename) {
        try (FileInputStream in = new FileInputStream(dirPath + File.separator + filename)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            return EncodingUtils.getString(buffer, "UTF-8");
        } catch (Throwable t) {
            // Any failure, including a missing file, reaches callers of readLines unchanged,
            // although neither method declares it.
            throw sneakyThrow(t);
        }
    }

    public void writeLines(String filename, String[] lines) throws IOException {
        FileOutputStream out = null;
        File f = new File(dirPath + File.separator + filename);
        out = new FileOutputStream(f);
        String str = "";
        int n = lines.length;
        for (int i = 0; i < n; i++) {
            str += lines[i] + lineSeparator;
        }
        if (str != "") {
            // Drops the separator added after the last line, so the lines a and b are written as
            // "a\nb".
            str = str.substring(0, str.length() - 1);
        }
        try {
            out.write(str.getBytes());
        } finally {
            out.close();
        }
    }

    public String[] readLines(String filename) {
        String text = readFile(filename);
        // String.split drops trailing empty strings, so empty lines at the end of the file are not
        // returned.
        return text.split(lineSeparator);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
