/*
 * Runs bin/<game>.jar in a new JVM from the same java.home, with bin as the native library path
 * and the game folder as the working directory, returning only once the process exits.
 */
package net.welrovan.components;

import java.io.File;
import java.io.IOException;

import C.ProcessOutput;
import C.Util;

public class Game {
    public Game(String gameName) throws IOException { // запуск клиента игры в новой JVM
        File bin = Util.getClientDir();
        Process process = new ProcessBuilder(
                new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
                "-Djava.library.path=" + bin.getAbsolutePath(),
                "-jar", new File(bin, gameName + ".jar").getAbsolutePath())
                .directory(Util.getGameDir())
                .start();
        new ProcessOutput(process).follow();
    }
}
