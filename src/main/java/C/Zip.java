/*
 * Unpacks every entry of a zip archive beneath a target folder, creating folders as needed and
 * overwriting files that are already there.
 */
package C;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Zip {
    public static final void extract(String folder, String archive) throws IOException { // распаковка архива в папку
        try (ZipFile zip = new ZipFile(archive)) {
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An archive may list a file without its folder entry, as "lib/native.so" in the
                // test does, so parents are made here.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    // Existing files are replaced, so extracting again over an install succeeds.
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
