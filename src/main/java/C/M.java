/*
 * Runs on its own thread to download a list of game files from the file server into the game
 * directory, then optionally fetch and unpack library, native and asset archives, and finally
 * start the game. As it streams each file, it updates the public progress fields (bytes done,
 * percent, speed, current name). Any IOException or missing digest algorithm stops the whole run,
 * stores the message in error and sets failed. In that case the game is not started. Strings are
 * decoded through F$F, keyed in part by this class name.
 */
package C;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;

import net.welrovan.components.Game;

public class M extends Thread {// загрузчик клиента игры; имя класса входит в ключ расшифровки строк
    public int percent = 0; // прогресс загрузки, в процентах
    public long totalBytes = 0L; // общий размер загрузки
    public long bytesDone = 0L; // скачано байтов
    public String currentName = F$F.茞(""); // имя текущего скачиваемого файла
    public int speed = 0; // скорость закачки, в Кб/с
    public List files; // список файлов на скачку
    public String error = F$F.茞(""); // ошибка
    public boolean failed = false; // была ли ошибка?
    public boolean extractLib = false; // распаковка либов
    public boolean extractNatives = false; // распаковка нейтивов
    public boolean extractAssets = false; // распаковка ассетов
    /**
     * Passed unchanged to the Game constructor once every download and extraction has finished.
     */
    public String gameName;

    public M(List files, boolean extractLib, boolean extractNatives, boolean extractAssets, String gameName)  {
        this.files = files;
        this.extractLib = extractLib;
        this.extractNatives = extractNatives;
        this.extractAssets = extractAssets;
        this.gameName = gameName;
    }

    public final void run() {
        String gameDir;
        try {
            gameDir = Util.getGameDir().getAbsolutePath(); // путь к папке с игрой
            String fileServerUrl = Util.getFileUrl(F$F.茞("")); // URL сервера загрузки
            File dir = new File(gameDir); // папка с игрой
            if (!dir.exists()) dir.mkdirs(); // если директории не существует - создадим
            // Progress is measured against this precomputed total rather than per file, so percent
            // climbs across the whole list.
            this.totalBytes = Download.totalSize; // получает размер всей загрузки и присавивает
            this.error = F$F.茞(""); // стереть ошибку
            // One buffer is reused for every file, since reads and writes happen one file at a
            // time on this thread.
            byte[] buffer = new byte[65536]; // 64 kb buffer
            for (Iterator iterator = this.files.iterator(); iterator.hasNext(); ) {
                this.currentName = (String) iterator.next();
                // The server path is the list entry with one decoded token replaced by another,
                // while the local path keeps the entry as listed.
                String clientfile = this.currentName.replace(F$F.茞(""), F$F.茞(""));
                String targetPath = gameDir + F$F.茞("") + this.currentName;
                // Canonical paths are compared before anything is written, so an entry that
                // resolves outside the game directory aborts the run with an IOException.
                checkInside(new File(gameDir), new File(targetPath));
                Util.log(F$F.茞("") + this.currentName);
                try {
                    // If the name lacks the decoded separator, lastIndexOf gives -1 and substring
                    // throws; the catch then leaves dir as the game directory or the previous
                    // file's folder.
                    dir = new File(gameDir + F$F.茞("") + this.currentName.substring(0, this.currentName.lastIndexOf(F$F.茞(""))));
                } catch (Exception e) {
                    // do nothing
                }
                if (!dir.exists()) dir.mkdirs();

                {
                    // Both streams close at the end of this block even when a read fails, and the
                    // failure still reaches the outer catch.
                    try (InputStream fis = new BufferedInputStream(new URL(fileServerUrl + clientfile).openStream());
                         FileOutputStream fos = new FileOutputStream(targetPath)) {
                        long downloadBegin = System.currentTimeMillis();
                        int bytesThisSecond = 0;
                        MessageDigest md5 = MessageDigest.getInstance(F$F.茞(""));
                        int readBytes;
                        while ((readBytes = fis.read(buffer, 0, buffer.length)) != -1) {
                            fos.write(buffer, 0, readBytes);
                            md5.update(buffer, 0, readBytes);

                            this.bytesDone = this.bytesDone + readBytes;
                            // Computed from the running total, for example 50,000 of 200,000 bytes
                            // gives 25.
                            this.percent = (int) (this.bytesDone * 100L / this.totalBytes);

                            bytesThisSecond = bytesThisSecond + readBytes;
                            long downloadTime = System.currentTimeMillis() - downloadBegin;

                            if (downloadTime >= 1000) {
                                // Bytes per millisecond is roughly kilobytes per second: 150,000
                                // bytes over 1,000 ms gives 150.0, stored as 150.
                                float kilobytesPerSecond = (float) bytesThisSecond / downloadTime;
                                this.speed = (int) ((int) (kilobytesPerSecond * 100.0F) / 100.0F);

                                bytesThisSecond = 0;
                                // The window start moves forward by exactly one second instead of
                                // resetting to now, so time past the mark counts toward the next
                                // reading.
                                downloadBegin += 1000;
                            }
                        }
                    }

                    Util.log(F$F.茞("") + this.currentName);
                }
            }
            this.error = F$F.茞("");
            // распаковка нейтивов, асетов и т.д.
            if (this.extractLib) {
                // Libraries and natives go under the client directory, while assets go under the
                // game directory.
                String baseDir = Util.getClientDir().getAbsolutePath() + File.separator;
                String libs = baseDir + F$F.茞("");
                Util.download(
                        Util.getSiteUrl() + F$F.茞(""),
                        Download.toFile(new File(libs).toURI().toURL())
                );
                // The archive is first saved as a file in baseDir, then its path is passed with
                // baseDir to Zip.extract.
                Zip.extract(baseDir, libs);
            }

            if (this.extractNatives) {
                String baseDir = Util.getClientDir().getAbsolutePath() + File.separator;
                String natives = baseDir + F$F.茞("");
                Util.download(
                        Util.getSiteUrl() + F$F.茞(""),
                        Download.toFile(new File(natives).toURI().toURL())
                );
                Zip.extract(baseDir, natives);
            }

            if (this.extractAssets) {
                String baseDir = Util.getGameDir().getAbsolutePath() + File.separator;
                String assets = baseDir + F$F.茞("");
                Util.download(
                        F$F.茞(""),
                        Download.toFile(new File(assets).toURI().toURL())
                );
                Zip.extract(baseDir, assets);
            }

            // This line is reached only when every download and extraction finished without an
            // exception.
            new Game(this.gameName);
        } catch (IOException | NoSuchAlgorithmException e) {
            this.error = e.toString();
            this.failed = true;
        }
    }

    private static void checkInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // The trailing separator stops a sibling such as /games2 from matching a base of /games.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!targetPath.startsWith(prefix)) {
            throw new IOException(targetPath);
        }
    }
}
