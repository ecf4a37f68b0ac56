/*
 * Appends tagged log, debug and error lines to a JavaFX TextArea, which is cleared when the
 * Console is created.
 */
package pro.solberia.rhes2;

import javafx.scene.control.TextArea;

public class Console {
	
	TextArea console;
	
	public Console(TextArea console) {
		this.console = console;
		this.console.clear();
	}
	
	/**
	 * Rewrites the whole text on each call, so the cost grows with the text already shown.
	 */
	private void _print(String text) {
		String prevText = console.getText();
		console.setText(prevText + text);
	}
	
	public void log(String text) {
		_print("[LOG] " + text +"\r\n");
	}
	
	public void debug(String text) {
		_print("[DBG] " + text +"\r\n");
	}
	
	public void error(String text) {
		_print("[ERR] " + text +"\r\n");
	}
	
	public void clear() {
		console.setText("");
	}
	
}
