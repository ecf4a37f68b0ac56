/*
 * Acts as a module console on loopback. One daemon thread accepts connections one after another
 * and puts every line read into a shared blocking queue, which take and receivesNothing drain from
 * the test thread. Port 0 picks a free port, which port reports. Closing ends the accept loop.
 */
package pro.solberia.rhes2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// a module's console for the tests: takes connection after connection on loopback and keeps the lines it receives
class ModuleListener implements AutoCloseable {

	final ServerSocket server;
	private final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	ModuleListener(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			// After close, accept throws and this check then ends the loop.
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					for (String line = in.readLine(); line != null; line = in.readLine()) {
						lines.add(line);
					}
				} catch (IOException ex) {
				}
			}
		});
		// As a daemon, an unclosed listener's thread does not keep the JVM running.
		thread.setDaemon(true);
		thread.start();
	}

	int port() {
		return server.getLocalPort();
	}

	// the next count lines, or fewer if they don't come in time
	List<String> take(int count) throws InterruptedException {
		List<String> result = new ArrayList<String>();
		String line;
		// Each poll waits up to 5 s, so a stalled sender makes take return a shorter list instead
		// of hanging.
		while (result.size() < count && (line = lines.poll(5, TimeUnit.SECONDS)) != null) {
			result.add(line);
		}
		return result;
	}

	boolean receivesNothing() throws InterruptedException {
		// Waits 500 ms. A line that arrives is removed from the queue.
		return lines.poll(500, TimeUnit.MILLISECONDS) == null;
	}

	@Override
	public void close() throws IOException {
		server.close();
	}

}
