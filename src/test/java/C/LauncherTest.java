/*
 * Tests Util, Zip and M against a temporary user.home and a local HTTP server that serves only
 * /bin/client.jar; each test starts with launcher.properties holding just the server's url, and
 * the last test builds a real game.jar to check how the game is launched.
 */
package C;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class LauncherTest {
    /**
     * Served by the site and also zipped, so downloads and extraction can be compared byte for
     * byte.
     */
    private static final byte[] CLIENT = "client bytes".getBytes(StandardCharsets.UTF_8);

    @Rule
    public TemporaryFolder home = new TemporaryFolder();

    private HttpServer site;
    private String userHome;

    @Before
    public void setUp() throws Exception {
        userHome = System.getProperty("user.home");
        // Util reads user.home on every call, so this moves all its folders into the temporary
        // one; tearDown restores it.
        System.setProperty("user.home", home.getRoot().getPath());
        // Port 0 takes any free port; the real one is read back for the url.
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/bin/client.jar", exchange -> {
            exchange.sendResponseHeaders(200, CLIENT.length);
            exchange.getResponseBody().write(CLIENT);
            exchange.close();
        });
        site.start();
        settings("url=http://127.0.0.1:" + site.getAddress().getPort() + "\n");
    }

    @After
    public void tearDown() {
        site.stop(0);
        System.setProperty("user.home", userHome);
    }

    private void settings(String text) throws Exception {
        Util.getGameDir().mkdirs();
        Files.write(new File(Util.getGameDir(), "launcher.properties").toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void memorySettingIsReadFromTheSettingsFileOrDefaults() throws Exception {
        // Files.write replaces the whole file, so the url line is gone here.
        settings("memory=2048\n");
        assertEquals(2048, Util.getSetting("memory", 512));
        assertEquals(512, Util.getSetting("other", 512));
    }

    @Test
    public void downloadOfAMissingFileEndsFailedAndNamesIt() {
        // No context serves this path, so the server answers 404.
        M loader = new M(Collections.singletonList("/bin/missing.jar"), false, false, false, "game");
        // Calls run, not start as Frame does, so the fields are checked right after it returns.
        loader.run();
        assertTrue(loader.failed);
        // The error text doubles as the assertion message to show what went wrong.
        assertTrue(loader.error, loader.error.contains("/bin/missing.jar"));
    }

    @Test
    public void archiveDownloadBringsTheFileBytes() throws Exception {
        File file = new File(Util.getClientDir(), "client.jar");
        // The bin folder does not exist yet, so download must create it.
        Util.download(Util.getFileUrl("/bin/client.jar"), file);
        assertArrayEquals(CLIENT, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void unpackingMakesTheArchiveSubfolders() throws Exception {
        File archive = home.newFile("natives.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(archive))) {
            // No "lib/" folder entry is written, so extract has to make it.
            zip.putNextEntry(new ZipEntry("lib/native.so"));
            zip.write(CLIENT);
        }
        File folder = home.newFolder("bin");
        Zip.extract(folder.getPath(), archive.getPath());
        assertArrayEquals(CLIENT, Files.readAllBytes(new File(folder, "lib/native.so").toPath()));
    }

    @Test
    public void loaderWithNothingToDoStartsTheGame() throws Exception {
        File classes = home.newFolder("classes");
        // The source path is relative, so the tests must run from the project root; 0 means it
        // compiled.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-d", classes.getPath(), "stubs/game/GameStandIn.java"));
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, "GameStandIn");
        Util.getClientDir().mkdirs();
        // Named to match the "game" name given to M below, since Game looks for gameName plus
        // ".jar".
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(Util.getClientDir(), "game.jar")), manifest)) {
            jar.putNextEntry(new JarEntry("GameStandIn.class"));
            jar.write(Files.readAllBytes(new File(classes, "GameStandIn.class").toPath()));
        }
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // ProcessOutput copies the child's stdout to whatever System.out is at that time, so this
        // redirect captures it.
        System.setOut(new PrintStream(captured, true));
        M loader = new M(Arrays.asList(), false, false, false, "game");
        try {
            loader.run();
        } finally {
            // Restored in finally so that a failure does not leave stdout swapped.
            System.setOut(out);
        }
        assertEquals("", loader.error);
        // Matches the -Djava.library.path that Game sets to the bin folder.
        assertTrue(captured.toString(), captured.toString().contains("library path " + Util.getClientDir().getAbsolutePath()));
    }
}
