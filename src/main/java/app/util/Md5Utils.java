/*
 * Computes MD5 digests, rendered by HexUtils as 32 lowercase hex characters, from a string's UTF-8
 * bytes, a byte array, a file path or a content URI. Strings and arrays are hashed in one call.
 * Files and URIs are fed in 4096-byte chunks into one MessageDigest. The in-memory forms rethrow
 * failures as RuntimeException, while the file and URI forms log them and return null.
 */
package app.util;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.logging.core.Logger;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class Md5Utils {
    public static String md5(String src) {
        // A null, empty or whitespace-only string gives null; any other string is hashed
        // untrimmed.
        if (src == null || src.trim().length() < 1) {
            return null;
        }
        try {
            return md5(src.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5(byte[] paramArr) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return HexUtils.toHex(md5.digest(paramArr));
        } catch (Exception e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    public static String md5File(String filePath) {
        String rv = null;
        BufferedInputStream ins = null;
        byte[] chks = new byte[0x1000];
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            ins = new BufferedInputStream(new FileInputStream(filePath));
            int hasRead = 0;
            // Each chunk feeds only the hasRead bytes actually filled, and the -1 returned at end
            // of stream ends the loop.
            while ((hasRead = ins.read(chks)) > 0) {
                md5.update(chks, 0, hasRead);
            }
            // The stream is closed here and again in finally, which covers the case where an
            // exception skipped this close.
            ins.close();
            rv = HexUtils.toHex(md5.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return rv;
    }

    public static String md5(Context context, Uri uri) {
        String rv = null;
        ParcelFileDescriptor pfd = null;
        InputStream ins = null;
        byte[] chks = new byte[0x1000];
        try {


            MessageDigest md5 = MessageDigest.getInstance("MD5");
            pfd = context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                // A descriptor that cannot be opened gives an empty string, while other failures
                // give null.
                return "";
            }
            ins = new FileInputStream(pfd.getFileDescriptor());
            int hasRead = 0;
            while ((hasRead = ins.read(chks)) > 0) {
                md5.update(chks, 0, hasRead);
            }
            ins.close();
            rv = HexUtils.toHex(md5.digest());
        } catch (Exception e) {
            Logger.error("MD5", "getStreamMD5 is error", e);
        } finally {
            try {
                if (ins != null) {
                    ins.close();
                }
                // The stream wraps the descriptor's FileDescriptor, so both are closed, the stream
                // first.
                if (pfd != null) {
                    pfd.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return rv;
    }
}
