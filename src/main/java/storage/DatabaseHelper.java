package storage;

import com.galtevia.api.exception.GalteviaCachingException;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's on-disk object cache. Each value is kept as Gson JSON in one file of the configured
 * directory, named after its key. Reads of a missing key give null. When the files outgrow the
 * maximum size, the least recently used ones are removed. Any failure is a GalteviaCachingException.
 */
public final class DatabaseHelper {
    private static final String VERSION_FILE = "cache.version";

    private final DatabaseConfig config;
    private final Gson gson = new Gson();
    private boolean opened;

    public DatabaseHelper(DatabaseConfig config) {
        this.config = config;
    }

    public synchronized void put(String key, Object value) throws GalteviaCachingException {
        try {
            open();
            Files.write(entryFile(key).toPath(), gson.toJson(value).getBytes(StandardCharsets.UTF_8));
            trimToSize();
        } catch (IOException | RuntimeException e) {
            throw new GalteviaCachingException(e);
        }
    }

    public <T> T get(String key, Class<T> type) throws GalteviaCachingException {
        return get(key, (Type) type);
    }

    public synchronized <T> T get(String key, Type type) throws GalteviaCachingException {
        try {
            open();
            File file = entryFile(key);
            if (!file.isFile()) {
                return null;
            }
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Marks the entry as recently used.
            file.setLastModified(System.currentTimeMillis());
            return gson.fromJson(json, type);
        } catch (IOException | RuntimeException e) {
            throw new GalteviaCachingException(e);
        }
    }

    /** Creates the directory, and empties it when it holds entries of another app version. */
    private void open() throws IOException {
        if (opened) {
            return;
        }
        File directory = config.getDirectory();
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create cache directory " + directory);
        }
        File versionFile = new File(directory, VERSION_FILE);
        String version = String.valueOf(config.getAppVersion());
        if (!versionFile.isFile()
                || !version.equals(new String(Files.readAllBytes(versionFile.toPath()), StandardCharsets.UTF_8))) {
            for (File file : entryFiles()) {
                file.delete();
            }
            Files.write(versionFile.toPath(), version.getBytes(StandardCharsets.UTF_8));
        }
        opened = true;
    }

    private File entryFile(String key) {
        StringBuilder name = new StringBuilder("entry_");
        for (byte b : key.getBytes(StandardCharsets.UTF_8)) {
            name.append(String.format("%02x", b));
        }
        return new File(config.getDirectory(), name.toString());
    }

    private File[] entryFiles() {
        File[] files = config.getDirectory().listFiles((dir, name) -> name.startsWith("entry_"));
        return files == null ? new File[0] : files;
    }

    private void trimToSize() {
        File[] files = entryFiles();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < files.length && size > config.getMaxSize(); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
