/*
 * Relays a child process's stdout and stderr into this JVM's own streams until the process exits,
 * draining stderr on a second thread so that neither pipe can fill and stall the child.
 */
package C;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class ProcessOutput {
    private final Process process;

    public ProcessOutput(Process process) {
        this.process = process;
    }

    public final void follow() throws IOException { // вывод процесса - в свой, пока он не завершится
        Thread err = new Thread(() -> {
            try {
                copy(process.getErrorStream(), System.err);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        err.start();
        // Blocks the caller until the child closes its stdout.
        copy(process.getInputStream(), System.out);
        try {
            process.waitFor();
            // Joining makes sure all of stderr is printed before follow returns.
            err.join();
        } catch (InterruptedException e) {
            throw new InterruptedIOException(e.toString());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            // Flushed after each chunk so output appears as it arrives.
            out.flush();
        }
    }
}
