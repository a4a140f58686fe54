/*
 * Shows a window with one button, titled by the game setting, and a progress bar; clicking it sums
 * the remote sizes of the listed files, hands the list to M and starts it, then a Swing Timer
 * copies M's public fields into the bar every 200 ms.
 */
package net.welrovan.components;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import C.Download;
import C.M;
import C.Util;
import net.welrovan.run.Z_2;

@SuppressWarnings("serial")
public class Frame extends JFrame {
    /**
     * Set on the event thread by start and used as the dialog parent; null until then.
     */
    public static Frame main;

    private final JProgressBar bar = new JProgressBar(0, 100);

    public Frame() {
        String game = Util.getSetting("game", "");
        JButton button = new JButton(game);
        button.addActionListener(e -> update(game));
        bar.setStringPainted(true);
        add(button, BorderLayout.CENTER);
        add(bar, BorderLayout.SOUTH);
        setSize(Z_2.width, Z_2.height);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
    }

    public static void start() {
        EventQueue.invokeLater(() -> {
            main = new Frame();
            main.setVisible(true);
        });
    }

    private void update(String game) { // обновление клиента
        List<String> files = new ArrayList<>();
        // Comma-separated; blank items are dropped, so "a.jar, ,b.jar" gives [a.jar, b.jar] and an
        // unset value gives an empty list.
        for (String file : Util.getSetting("files", "").split(",")) {
            if (!file.trim().isEmpty()) files.add(file.trim());
        }
        try {
            // Reset first so that a second click does not add onto the previous total.
            Download.totalSize = 0L;
            for (String file : files) Download.totalSize += new URL(Util.getFileUrl(file)).openConnection().getContentLengthLong();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(main, e.toString(), game, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // All three flags are true only when the bin folder is missing.
        boolean install = !Util.getClientDir().exists();
        M loader = new M(files, install, install, install, game);
        loader.start();
        Timer timer = new Timer(200, null);
        timer.addActionListener(e -> {
            bar.setValue(loader.percent);
            bar.setString(loader.currentName + " " + loader.speed + " KB/s");
            // The timer is stopped only on failure.
            if (loader.failed) {
                timer.stop();
                JOptionPane.showMessageDialog(main, loader.error, game, JOptionPane.ERROR_MESSAGE);
            }
        });
        timer.start();
    }
}
