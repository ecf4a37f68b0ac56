/*
 * Wraps one Apache Commons Net telnet connection to a module: connect reopens it and starts a
 * background thread that drains and prints replies, and write sends command lines.
 */
package pro.solberia.rhes2;

import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.telnet.TelnetClient;

public class Telnet {
	
	private TelnetClient tc;
	public String ip;
	public int port;
	public String login;
	public String password;
	private InputStream tcInputStream;
	private OutputStream tcOutputStream;
	private Thread telnetConsoleReader;
	public final int CONNECTION_TIMEOUT = 1000;
	
	public Telnet(String ip, int port, String login, String password) {
		this.ip = ip;
		this.port = port;
		this.login = login;
		this.password = password;
		if (tc == null) {
			tc = new TelnetClient();
		}
	}
	
	public boolean connect() {
		boolean result = true;
		
		// Connection attempts give up after 1000 ms.
		tc.setConnectTimeout(CONNECTION_TIMEOUT);
		
		try {
			if (tc.isConnected()) {
				tc.disconnect();
			}
			
			if (telnetConsoleReader != null) {
				telnetConsoleReader.interrupt();
				telnetConsoleReader.join();	// the old reader disconnects tc when it ends
			}
			
			// Any exception here, such as a refused connection or a timeout, makes connect return
			// false.
			tc.connect(ip, port);
			tcInputStream = tc.getInputStream();
			tcOutputStream = tc.getOutputStream();
			
			telnetConsoleReader = new Thread(new TelnetConsoleReader(tc));
			telnetConsoleReader.start();
		} catch (Exception ex) {
			result = false;
		}
		
		return result;
	}
	
	public String read() {
		String result = null;
		
		return result;
	}
	
	public boolean write(String command) {
		boolean result = true;
		
		command += "\r\n";
		
		try {
			// Each char is written as its low byte and flushed at once, so characters above 255
			// are truncated; any IOException makes the result false.
			for (int i = 0; i < command.length(); i++) {
				int dataByte = command.charAt(i);
				tcOutputStream.write(dataByte);
				tcOutputStream.flush();
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;		
	}
	
}
