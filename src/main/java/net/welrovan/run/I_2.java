/*
 * With a matching first argument, copies a classpath resource into a file under the game directory
 * and then starts the Frame; with no argument or a different one, it hands over to Starter.main,
 * which launches a new JVM running this class.
 */
package net.welrovan.run;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.welrovan.components.Frame;

@SuppressWarnings("all")
public class I_2 {
	public static final void main(String args[]) throws IOException {
		if (args.length != 0 && args[0].equals(I$Starter.decrypt(""))) {
			File dir = C.Util.getGameDir();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream in =
					Starter.class.
							getResourceAsStream(
									I$Starter.decrypt(""));

			OutputStream os = null;
			byte[] buf = new byte[4096];
			int numBytes;
			try {
				os = new FileOutputStream(new File(
						C.Util.getGameDir() + I$Starter.decrypt("")));
				// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
				while ((numBytes = in.read(buf))
						> 0) {
					os.write(buf, 0, numBytes);
				} } catch(IOException ex) {
				ex.printStackTrace();
			} finally {
				in.close(); if (os != null) os.close();
			}
			Frame.start();
		} else Starter.main(null);
	}}
