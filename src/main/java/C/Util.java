/*
 * Resolves the launcher's folders under user.home, reads settings from launcher.properties there,
 * builds site URLs from the url setting, and downloads files; user.home is read on every call, so
 * changing it moves everything.
 */
package C;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

public class Util {
    public static final File getGameDir() { // папка с игрой
        return new File(System.getProperty("user.home"), ".welrovan");
    }

    public static final File getClientDir() { // папка клиента: либы и нейтивы
        return new File(getGameDir(), "bin");
    }

    public static final String getSetting(String key, String def) { // настройка из launcher.properties
        Properties settings = new Properties();
        File file = new File(getGameDir(), "launcher.properties");
        // The file is read again on each call; when it is absent, every key gets its default.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return settings.getProperty(key, def);
    }

    public static final int getSetting(String key, int def) {
        // Whitespace is trimmed first, so a value of "2048 " gives 2048; a value that is not a
        // number throws NumberFormatException.
        return Integer.parseInt(getSetting(key, String.valueOf(def)).trim());
    }

    public static final String getSiteUrl() { // адрес сайта
        return getSetting("url", "");
    }

    public static final String getFileUrl(String path) { // адрес файла на сайте
        // Plain concatenation with no separator added: the path is appended straight after the
        // site root, and with no url setting the path alone is returned.
        return getSiteUrl() + path;
    }

    public static final void log(String line) { // строка лога
        System.out.println(line);
    }

    public static final void download(String url, File file) throws IOException { // скачать архив
        // getAbsoluteFile lets a bare relative name still have a parent folder to create.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
