/*
 * Starts the JavaFX application: loads fonts and the FXML controller, reads the headend config
 * from rhes_ip.ini in the working directory and hands the headend to the controller, then shows an
 * undecorated, transparent 600 by 350 window holding a Browser. The window is moved by dragging
 * inside the page, and closing it exits the JVM. Static fields are shared with Rhes2Controller,
 * which takes the password and error dialogs and the entered password from them.
 */
package pro.solberia.rhes2;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.PasswordField;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.scene.web.WebEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import netscape.javascript.JSObject;

public class Rhes2 extends Application {

	static final String APP_NAME = "Chameleon Emergency Switcher";
	static final String APP_VER = "";
	static final int HEADEND_PING_DELAY = 5;
	
	static Rhes2Controller rhes2Controller;
	static PasswordField passwordField;
	private Scene scene;
    Stage stage;
    
    
    static String enteredPassword = null;
    static Stage passwordCheckStage;
    static Stage errorMessageStage;
    static Text errorMessageText;
	
    public Headend headend;
    private double xOffset = 0;
    private double yOffset = 0;
    
	@Override
	public void start(Stage stage) throws Exception {
        // Fonts resolve next to this class on the classpath; a missing file makes getResource
        // return null and start throws.
        Font.loadFont(Rhes2.class.getResource("GOTHIC.TTF").toExternalForm(), 10);
        Font.loadFont(Rhes2.class.getResource("GOTHICB.TTF").toExternalForm(), 10);
        Font.loadFont(Rhes2.class.getResource("VERDANA.TTF").toExternalForm(), 10);
        Font.loadFont(Rhes2.class.getResource("VERDANAB.TTF").toExternalForm(), 10);
        
        FXMLLoader loader = new FXMLLoader(getClass().getResource("Rhes2.fxml"));
        Parent root = loader.load();
        Rhes2Controller controller = loader.getController();
        rhes2Controller = controller;
        this.stage = stage;
        
        headend = new Headend();
        headend.readConfig("rhes_ip.ini");
        controller.initHeadend();
        controller.setHeadend(headend);
        
		stage.setTitle(APP_NAME);
		stage.setResizable(false);
		stage.initStyle(StageStyle.TRANSPARENT);
		
		Browser brUi = new Browser();
		setBrowserDraggable(stage, brUi);
        
        scene = new Scene(brUi, 600.0, 350.0, Color.TRANSPARENT);
        
		stage.setScene(scene);
		stage.show();
		
		// Captured for the anonymous handler below, where this would mean the handler itself.
		final Rhes2 app = this;
		
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent t) {
				System.exit(0);
			}
		});
		
		// exposes this application to the page as "jfx" once the page raises an alert
		brUi.webEngine.setOnAlert(new EventHandler<WebEvent<String>>() {

			@Override
			public void handle(WebEvent<String> event) {

				System.out.println(event.getData());

				JSObject winObj = (JSObject)brUi.webEngine
						.executeScript("window");
				
				winObj.setMember("jfx", app);
		}});		
	}

	/**
	 * A press stores the cursor's position within the scene; each drag then places the stage so
	 * that point stays under the cursor, e.g. a press at (100,20) and a drag to screen (500,300)
	 * puts the stage at (400,280).
	 */
	private void setBrowserDraggable(Stage stage, Browser brUi) {

		// Обрабатываем перетаскивание окна
		brUi.browser.setOnMousePressed(new EventHandler<MouseEvent>() {

			@Override
			public void handle(MouseEvent event) {
				xOffset = event.getSceneX();
				yOffset = event.getSceneY();
			}
		});
	    
		brUi.browser.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				stage.setX(event.getScreenX() - xOffset);
				stage.setY(event.getScreenY() - yOffset);
			}
		});
	}

	/**
	 * Public so the page can call it through the jfx member; exits without going through a close
	 * request.
	 */
	public void closeApp() {
		System.exit(0);
	}

	public void minimizeApp() {
		stage.setIconified(true);
	}

	public static void main(String[] args) {
		launch(args);
	}
	
}
