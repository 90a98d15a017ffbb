package com.albelix.online;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Frame coding of the game protocol, both ways: zlib-deflated UTF-8, sent as Base64 text.
 */
public class zlib {

    public static String compress(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (!deflater.finished()) {
            out.write(buf, 0, deflater.deflate(buf));
        }
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /**
     * Text that is not such a frame is returned as it came, so a reader never gets null.
     */
    public static String decompress(String frame) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(Base64.getDecoder().decode(frame));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return frame;
                }
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IllegalArgumentException | DataFormatException | java.io.UnsupportedEncodingException e) {
            return frame;
        } finally {
            inflater.end();
        }
    }
}
