/*
 * Starts Rhes2 on a new Stage on the JavaFX thread, takes the Browser's WebEngine and drives the
 * page through JavaScript. A listener on port 2323 receives the module's commands.
 */
package pro.solberia.rhes2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javafx.scene.web.WebEngine;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

// starts the program as it starts itself, on the root's rhes_ip.ini (its module is 127.0.0.1:2323)
public class Rhes2PageTest {

	private WebEngine page;

	private String script(String code) throws Exception {
		// The script runs on the JavaFX thread, and its result becomes a string, so null gives
		// "null".
		return String.valueOf(Fx.call(() -> page.executeScript(code)));
	}

	@Test
	public void pageShowsHeadendAndSwitchesAfterPassword() throws Exception {
		try (ModuleListener module = new ModuleListener(2323)) {
			page = Fx.call(() -> {
				Stage stage = new Stage();
				new Rhes2().start(stage);
				return ((Browser) stage.getScene().getRoot()).webEngine;
			});
			// Polls every 100 ms, up to 100 times, until the status element's class is online.
			for (int i = 0; i < 100 && !script("document.getElementById('status').className").equals("online"); i++) {
				Thread.sleep(100);
			}
			assertTrue(script("document.getElementById('headend').innerHTML").contains("Тестовая станция"));
			System.gc();	// the WebView stops reading jfx's fields after a collection

			// A wrong password shows the error message and sends no command.
			script("document.getElementById('password').value = 'wrong'; document.getElementById('normal').click()");
			assertEquals("Введён неправильный пароль!", script("document.getElementById('message').innerHTML"));
			assertTrue(module.receivesNothing());

			script("document.getElementById('password').value = 'rhes2'; document.getElementById('normal').click()");
			// The right password sends 16 commands, the first for decoder 1's normal stream.
			List<String> lines = module.take(16);
			assertEquals(16, lines.size());
			assertEquals("tsio.input.update(1, \"eth1\", 1, binary.new(4,{239,1,1,1}), 1234, 0, 0, 0)", lines.get(0));
			// After a successful switch the normal button is coloured and the password field is
			// emptied.
			assertEquals("rgb(137, 201, 58)", script("document.getElementById('normal').style.backgroundColor"));
			assertEquals("", script("document.getElementById('password').value"));
		}
	}

}
