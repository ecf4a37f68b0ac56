package pro.solberia.rhes2;

import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

// the window's face: the program's page in a WebView that fills the pane
public class Browser extends StackPane {
	
	final WebView browser = new WebView();
	final WebEngine webEngine = browser.getEngine();
	
	public Browser() {
		webEngine.load(Browser.class.getResource("Rhes2.html").toExternalForm());
		getChildren().add(browser);
	}
	
}
