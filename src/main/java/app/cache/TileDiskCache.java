package app.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A small disk cache of tile images: one file per key in a folder of the app's cache directory
 * (named after the app version, so a new version starts empty). When the folder grows past its
 * size limit, the least recently used files are deleted.
 */
public final class TileDiskCache {
    private final File directory;
    private final long maxSize;

    public TileDiskCache(File cacheDir, int appVersion, int valueCount, long maxSize) {
        this.directory = new File(cacheDir, "tiles-" + appVersion);
        this.maxSize = maxSize;
        directory.mkdirs();
    }

    /** The bytes stored under the key, or null. */
    public synchronized byte[] get(String key) {
        File file = new File(directory, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            file.setLastModified(System.currentTimeMillis());
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void put(String key, byte[] data) {
        File file = new File(directory, key);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            file.delete();
            return;
        }
        trim();
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > maxSize; i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }

    public synchronized void close() throws IOException {
    }
}
