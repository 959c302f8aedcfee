package app.util;

import app.util.storage.StorageState;

import java.io.File;
import java.util.List;

public class FileUtils {
    /**
     * Sums the length of the entries directly inside the given folders whose
     * last-modified time lies in the given range.
     *
     * @param paths   folder paths; paths that cannot be listed are skipped.
     * @param start   lower bound of the last-modified time, 0 for none.
     * @param end     upper bound of the last-modified time, 0 for none.
     */
    public static long getFilesSize(List<String> paths, long start, long end) {
        // The anonymous subclass adds each matched entry's length to the shared total field.
        FileTraverser scanner = new FileTraverser() {
            @Override
            protected void onFile(File file) {
                total += file.length();
            }
        };
        // Sub-folders count by their own length, not their contents, since only direct entries are
        // visited.
        scanner.traverse(paths, start, end);
        return scanner.getTotal();
    }

    /**
     * Deletes the entries directly inside the given folders whose
     * last-modified time lies in the given range.
     *
     * @param paths   folder paths; paths that cannot be listed are skipped.
     * @param start   lower bound of the last-modified time, 0 for none.
     * @param end     upper bound of the last-modified time, 0 for none.
     */
    public static void deleteFiles(List<String> paths, long start, long end) {
        new FileTraverser() {
            @Override
            protected void onFile(File file) {
                // The result of delete is ignored; non-empty folders are left in place.
                file.delete();
            }
        }.traverse(paths, start, end);
    }

    private static abstract class FileTraverser {
        protected long total;


        public long getTotal() {
            return total;
        }

        /**
         * Does nothing for null paths or when storage is reported unavailable. Both bounds are
         * inclusive.
         */
        public void traverse(List<String> paths, long start, long end) {
            if (paths == null)
                return;
            if (!StorageState.getInstance().isAvailable())
                return;
            for (String path : paths) {
                File folder = new File(path);
                // listFiles returns null for missing paths or non-folders, which are skipped.
                File[] files = folder.listFiles();
                if (files == null) {
                    continue;
                }
                for (File file : files) {
                    long lastModified = file.lastModified();
                    if ((start == 0 || lastModified >= start) && (end == 0 || lastModified <= end)) {
                        onFile(file);
                    }
                }
            }
        }

        protected abstract void onFile(File file);
    }
}
