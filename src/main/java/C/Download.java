/*
 * Keeps a shared, public running byte total, which Frame zeroes and then sums, and turns a file:
 * URL into a File.
 */
package C;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;

public class Download {
    public static long totalSize = 0L; // общий размер загрузки

    public static final File toFile(URL url) throws IOException { // файл, на который указывает file: URL
        try {
            return new File(url.toURI());
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }
}
