/*
 * Fetches a file over HTTP onto local storage and offers delete and rename helpers for moving it
 * into place afterwards. downloadFile blocks until the whole body is written, so on Android it has
 * to run off the main thread, where network calls are refused.
 */
package com.albelix.online;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * File transfer for the game-data database: a blocking download and the file moves around it.
 */
public class UploadUtil {

    /**
     * Saves url to dir + fileName. Returns 0 on success and -1 on any failure.
     */
    public int downloadFile(String dir, String fileName, String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // Any status other than 200 gives -1 before anything is created on disk.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return -1;
            }
            // The path is plain concatenation, so dir must end with a separator: "/data/x/" and
            // "db" give "/data/x/db", while "/data/x" would give "/data/xdb". If mkdirs fails, the
            // FileOutputStream throws and the result is -1.
            new File(dir).mkdirs();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(dir + fileName)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public boolean deleteFile(String path) {
        return new File(path).delete();
    }

    public boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
