// Stand-in for a headend module's telnet command console (a device, not rebuilt here).
// Run: java stubs/ModuleConsole.java 2323 [more ports]
// Listens on 127.0.0.1 on each port, takes connection after connection
// and prints each command line it receives with its port. It answers nothing.

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ModuleConsole {

	public static void main(String[] args) throws Exception {
		for (String arg : args) {
			int port = Integer.parseInt(arg);
			ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
			System.out.println("Module console listening on 127.0.0.1:" + port);
			new Thread(() -> serve(server, port)).start();
		}
	}

	private static void serve(ServerSocket server, int port) {
		while (true) {
			try (Socket socket = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
				String line;
				while ((line = in.readLine()) != null) {
					System.out.println("[" + port + "] " + line);
				}
			} catch (Exception ex) {
				System.err.println("[" + port + "] " + ex);
			}
		}
	}

}
