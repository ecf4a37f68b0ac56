/*
 * Runs on its own thread, printing everything the module sends until end of stream or an error,
 * then disconnects the client.
 */
package pro.solberia.rhes2;

import java.io.InputStream;

import org.apache.commons.net.telnet.TelnetClient;

public class TelnetConsoleReader implements Runnable {
	
	private TelnetClient tc = null;

	public TelnetConsoleReader(TelnetClient tc) {
		this.tc = tc;
	}

	public void run() {

		InputStream input = tc.getInputStream();

		try {
			byte[] buff = new byte[1024];
			int retRead = 0;
			// read returns -1 at end of stream, which ends the loop; a return of 0 just loops
			// again.
			do {
				retRead = input.read(buff);
				if (retRead > 0) {
					System.out.println("* " + (new String(buff, 0, retRead)) + " *");
				}
			} while (retRead >= 0);
		} catch (Exception ex) {
			System.err.println("Telnet : run() : Error reading telnet stream");
		}

		try {
			tc.disconnect();
		} catch (Exception ex) {
			System.err.println("Telnet : run() : Error while closing telnet connection");
		}
	}
}
