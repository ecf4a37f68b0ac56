/*
 * Checks that Console writes log, debug and error messages to its TextArea as prefixed lines, that
 * the area's earlier text is gone from the result, and that clear empties the area.
 */
package pro.solberia.rhes2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.scene.control.TextArea;

import org.junit.jupiter.api.Test;

public class ConsoleTest {

	@Test
	public void appendsPrefixedLinesAndClears() {
		// The JavaFX toolkit has to be running before a TextArea can be built.
		Fx.start();
		TextArea area = new TextArea("old text");
		Console console = new Console(area);
		console.log("one");
		console.debug("two");
		console.error("three");
		// the TextArea keeps "\n" of the "\r\n" that Console appends
		assertEquals("[LOG] one\n[DBG] two\n[ERR] three\n", area.getText());
		console.clear();
		assertEquals("", area.getText());
	}

}
