/*
 * Reads the whole content behind a content-resolver Uri into memory, and try-with-resources closes
 * the stream even when a read throws.
 */
package com.evrirex.other_toolslibrary.tools;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers.
 */
public class FileUtils {
    public static byte[] getImagByteArray(Context context, Uri uri) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Copies until read() reports end of stream; a 20000-byte image arrives as chunks of
            // 8192, 8192 and 3616 bytes.
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return output.toByteArray();
        }
    }
}
