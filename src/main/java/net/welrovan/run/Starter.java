/*
 * Relaunches the program in a new JVM with a chosen heap size: it reads a memory setting, builds a
 * command line from decrypted parts and starts it in the game directory, naming I_2 as the main
 * class. The child's output is followed through ProcessOutput, and any failure shows an error
 * dialog and exits with status 1.
 */
package net.welrovan.run;

import C.ProcessOutput;

import java.util.ArrayList;

import javax.swing.JOptionPane;

import net.welrovan.components.Frame;

@SuppressWarnings("all")
public class Starter {

    public static final void main(final String args[]) {

        try {

            // Location of the running jar or class folder, placed just before the main class name
            // in the command.
            String path =
                    Starter.class.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();

            int memory = C.Util.getSetting(I$Starter.decrypt(""), 512);

            final ArrayList<String> cmds = new ArrayList<>();

            cmds.add(System.getProperty(I$Starter.decrypt("")) + I$Starter.decrypt(""));

            // The stored setting, 512 if absent, is raised by 512 and, when the property check
            // below holds, capped at 1024; a setting of 700 becomes 1212 and then 1024.
            memory += 512;

            if (System.getProperty(I$Starter.decrypt("")).equals(I$Starter.decrypt(""))) {

                if (memory > 1024) {
                    memory = 1024;
                }

            }

            cmds.add(I$Starter.decrypt("") + memory + I$Starter.decrypt(""));
            cmds.add(I$Starter.decrypt(""));
            cmds.add(I$Starter.decrypt(""));

            if (System.getProperty(I$Starter.decrypt("")).toLowerCase().startsWith(I$Starter.decrypt(""))) {
                cmds.add(I$Starter.decrypt(""));
                cmds.add(I$Starter.decrypt("") + C.Util.getGameDir() + I$Starter.decrypt(""));
            }

            cmds.add(I$Starter.decrypt(""));
            cmds.add(path);
            cmds.add(I_2.class.getCanonicalName());
            cmds.add(I$Starter.decrypt(""));

            final ProcessBuilder builder = new ProcessBuilder(cmds);
            builder.directory(C.Util.getGameDir());

            final Process process = builder.start();

            if (process == null) {
                throw new Exception(I$Starter.decrypt(""));
            }

            new ProcessOutput(process).follow();

        } catch (Exception e) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE, and the dialog shows the exception
            // itself.
            JOptionPane.showMessageDialog(Frame.main, e, I$Starter.decrypt(""), 0, null);
            System.exit(1);
        }

    }
}
