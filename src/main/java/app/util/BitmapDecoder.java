/*
 * Android image helpers. One writes a video's thumbnail to a file through ImageFiles. The others
 * read an image's width and height without decoding its pixels. The File overload opens a stream,
 * hands it to the stream overload and closes it itself.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import app.logging.core.Logger;
import app.media.image.store.ImageFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapDecoder {
    public static void extractVideoThumbnail(String videoPath, String targetPath) {
        // Nothing is decoded or logged when ImageFiles.isEmpty accepts the target path.
        if (ImageFiles.isEmpty(targetPath)) {
            return;
        }
        Logger.info("BitmapDecoder", "extractThumbnail is start videoPath" + videoPath);
        Bitmap videoThumb = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
        Logger.info("BitmapDecoder", "createVideoThumbnail is done");
        ImageFiles.saveBitmap(videoThumb, targetPath, true);
        Logger.info("BitmapDecoder", "saveBitmap is done");
    }

    public static int[] readImageSize(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight and returns no bitmap, so no pixel
        // memory is allocated.
        options.inJustDecodeBounds = true;
        // The stream is read but not closed, so the caller still owns it.
        BitmapFactory.decodeStream(in, null, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static int[] readImageSize(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            return readImageSize(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A file that cannot be opened gives a size of 0 by 0.
            return new int[]{0, 0};
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
