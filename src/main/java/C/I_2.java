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

public class I_2 {
    public static final File C() { // папка с игрой
        return new File(System.getProperty("user.home"), ".welrovan");
    }

    public static final File B() { // папка клиента: либы и нейтивы
        return new File(C(), "bin");
    }

    public static final String I(String key, String def) { // настройка из launcher.properties
        Properties settings = new Properties();
        File file = new File(C(), "launcher.properties");
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                settings.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return settings.getProperty(key, def);
    }

    public static final int I(String key, int def) {
        return Integer.parseInt(I(key, String.valueOf(def)).trim());
    }

    public static final String J() { // адрес сайта
        return I("url", "");
    }

    public static final String F(String path) { // адрес файла на сайте
        return J() + path;
    }

    public static final void Z(String line) { // строка лога
        System.out.println(line);
    }

    public static final void I(String url, File file) throws IOException { // скачать архив
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
