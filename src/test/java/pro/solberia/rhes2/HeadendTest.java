/*
 * Tests Headend against rhes_ip.ini configs written to a temporary folder, with ModuleListener
 * loopback sockets taking the place of the modules. The headend helper writes a config for one
 * module per given port and reads it, and lines builds the commands each module should then
 * receive. The tests check the parsed fields, the dump and the password, then that switching works
 * only after isConnected succeeds for every module. They also check that switching fails when
 * there are no modules, when a port refuses connections, or when the connection is dropped.
 */
package pro.solberia.rhes2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HeadendTest {

	@TempDir
	Path dir;

	// a config in rhes_ip.ini's format; module m's decoders 1 and 11 are unused, dashes in every value
	private Headend headend(int... ports) throws Exception {
		StringBuilder config = new StringBuilder("name = \"Станция\"\naddress = \"г. Город, ул. Тестовая, 5\"\nnumber = \"7\"\n");
		// The password line holds the MD5 that Headend itself computes for "secret", so
		// isPasswordCorrect is checked against the same hashing.
		config.append("password = \"").append(new Headend().MD5("secret")).append("\"\n");
		for (int m = 0; m < ports.length; m++) {
			config.append("module = \"127.0.0.1\" \"" + ports[m] + "\" \"login" + m + "\" \"pass" + m + "\"\n");
			for (int j = 1; j <= 20; j++) {
				config.append((j == 1 || j == 11) ? "decoder = \"-\"" + " \"-\"".repeat(10) + "\n"
						: String.format("decoder = \"%d\" \"%d\" \"eth%d\" \"3\" \"239.1.%d.%d\" \"1234\" \"%d\" \"eth%d\" \"4\" \"239.2.%d.%d\" \"5678\"\n",
						j, j, m, m, j, j, m, m, j));
			}
		}
		Path file = dir.resolve("rhes_ip.ini");
		Files.write(file, config.toString().getBytes(StandardCharsets.UTF_8));
		Headend headend = new Headend();
		// The helper returns only a Headend whose readConfig succeeded.
		assertTrue(headend.readConfig(file.toString()));
		return headend;
	}

	// what a module of that config receives; unused decoders are left out of it
	private static List<String> lines(int module, boolean normal) {
		List<String> lines = new ArrayList<String>();
		for (int j = 1; j <= 20; j++) {
			if (j != 1 && j != 11) {
				// One command for each used decoder, 18 per module. For example j=5, module 1,
				// normal gives tsio.input.update(5, "eth1", 3, binary.new(4,{239,1,1,5}), 1234, 0,
				// 0, 0).
				lines.add(String.format("tsio.input.update(%d, \"eth%d\", %d, binary.new(4,{239,%d,%d,%d}), %s, 0, 0, 0)",
						j, module, normal ? 3 : 4, normal ? 1 : 2, module, j, normal ? "1234" : "5678"));
			}
		}
		return lines;
	}

	@Test
	public void readsTwoModuleConfig() throws Exception {
		Headend headend = headend(2323, 2324);
		// The name, address and number are joined into one HTML fragment.
		assertEquals("<b>ГС:</b> Станция <br/><br/><span class=\"address\">(г. Город, ул. Тестовая, 5)</span> <br/><br/><b>№</b> 7",
				headend.getHeadendName());
		assertEquals(2, headend.getModulesNumber());
		Module second = headend.modules.get(1);
		assertEquals("127.0.0.1", second.ip);
		assertEquals(2324, second.port);
		assertEquals("login1", second.login);
		assertEquals("pass1", second.password);
		// Index 19 is decoder 20 of module 1, so its normal address ends in 1.20.
		Decoder last = second.decoders.get(19);
		assertEquals("20", last.number);
		assertEquals("239.1.1.20", last.normStream.multicastAddr);
		assertEquals("eth1", last.emergStream.interfaceName);
		assertEquals("5678", last.emergStream.multicastPort);
		String dump = headend.getConfigDump();
		// The dump numbers modules from 0 and ends its lines with \r\n.
		assertTrue(dump.contains("# MODULE 0 CONFIG\r\nIP: 127.0.0.1\r\nPort: 2323\r\nLogin: login0\r\n"), dump);
		assertTrue(dump.contains("# MODULE 1 CONFIG\r\nIP: 127.0.0.1\r\nPort: 2324\r\nLogin: login1\r\n"), dump);
		assertTrue(headend.isPasswordCorrect("secret"));
		assertFalse(headend.isPasswordCorrect("wrong"));
		// An empty password is rejected as well.
		assertFalse(headend.isPasswordCorrect(""));
	}

	@Test
	public void switchesEveryModuleAfterRepeatedPings() throws Exception {
		try (ModuleListener first = new ModuleListener(0); ModuleListener second = new ModuleListener(0)) {
			Headend headend = headend(first.port(), second.port());
			// Every one of five pings in a row must succeed against the same listeners.
			for (int i = 0; i < 5; i++) {
				assertTrue(headend.isConnected(), "ping " + i);
			}
			ModuleListener[] listeners = { first, second };
			// Each module receives its 18 commands in decoder order.
			assertTrue(headend.switchToNormal());
			for (int m = 0; m < 2; m++) {
				assertEquals(lines(m, true), listeners[m].take(18));
			}
			assertTrue(headend.switchToEmergency());
			for (int m = 0; m < 2; m++) {
				assertEquals(lines(m, false), listeners[m].take(18));
				// No further lines arrive after the emergency commands, so each switch sent
				// nothing beyond its 18 lines per module.
				assertTrue(listeners[m].receivesNothing());
			}
		}
	}

	@Test
	public void switchesNothingUnconnected() throws Exception {
		try (ModuleListener module = new ModuleListener(0)) {
			Headend headend = headend(module.port());
			// A Headend that has not yet passed isConnected refuses both switches and sends
			// nothing.
			assertFalse(headend.switchToNormal());
			assertFalse(headend.switchToEmergency());
			assertTrue(module.receivesNothing());
		}

		// With no modules at all, the headend counts as unconnected.
		Headend empty = headend();
		assertFalse(empty.isConnected());
		assertFalse(empty.switchToNormal());
		assertFalse(empty.switchToEmergency());

		int refusingPort;
		// A listener is opened and closed only to obtain a free port that then refuses
		// connections.
		try (ModuleListener closed = new ModuleListener(0)) {
			refusingPort = closed.port();
		}
		try (ModuleListener module = new ModuleListener(0)) {
			Headend headend = headend(module.port(), refusingPort);
			// One refusing module is enough to make the whole headend unconnected and to block
			// switching.
			assertFalse(headend.isConnected());
			assertFalse(headend.switchToNormal());
		}

		// the module drops the connection after the ping: the writes fail and so does the switch
		try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
			// A bare ServerSocket accepts nothing until accept is called, so the test decides when
			// the connection is closed.
			Headend headend = headend(dropping.getLocalPort());
			assertTrue(headend.isConnected());
			dropping.accept().close();
			assertFalse(headend.switchToNormal());
		}
	}

}
