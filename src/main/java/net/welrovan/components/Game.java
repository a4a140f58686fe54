package net.welrovan.components;

import java.io.File;
import java.io.IOException;

import C.A;
import C.I_2;

public class Game {
    public Game(String gameName) throws IOException { // запуск клиента игры в новой JVM
        File bin = I_2.B();
        Process process = new ProcessBuilder(
                new File(new File(System.getProperty("java.home"), "bin"), "java").getPath(),
                "-Djava.library.path=" + bin.getAbsolutePath(),
                "-jar", new File(bin, gameName + ".jar").getAbsolutePath())
                .directory(I_2.C())
                .start();
        new A(process).I();
    }
}
