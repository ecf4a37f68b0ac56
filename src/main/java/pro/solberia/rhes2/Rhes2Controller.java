/*
 * Handles the normal and emergency buttons: each click asks for the password in a modal dialog,
 * asks the headend to switch every module, and on success colours the chosen button active and the
 * other inactive. isBusy drops clicks that arrive while a switch is in progress. The dialogs and
 * the entered password live in static fields of Rhes2.
 */
package pro.solberia.rhes2;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.text.Text;

public class Rhes2Controller implements Initializable {

	@FXML
	public Text headendTitle;
	
	@FXML
	public Label stationStatus;
	
	@FXML
	private Button normalBtn;

	@FXML
	private Button emergencyBtn;
	
	@FXML
	private ResourceBundle resources;

	private final String ACTIVE_GREEN_COLOR = "rgba(137,201,58,1)";
	private final String INACTIVE_GREEN_COLOR = "rgba(203,242,155,0.48)";
	private final String ACTIVE_RED_COLOR = "rgba(255,137,59,1)";
	private final String INACTIVE_RED_COLOR = "rgba(255,210,166,0.48)";
	
	@FXML
	private Headend headend;
	/**
	 * showAndWait runs a nested event loop, so button events can arrive while the password dialog
	 * is open; this flag drops them.
	 */
	public boolean isBusy = false;

	@FXML
	protected void handleSwitchNormalButtonAction(ActionEvent event) {
		boolean switchToNormal = false;
		
		if (isBusy) {
			return;
		} else {
			isBusy = true;
		}
		
		if (checkPassword()) {
			switchToNormal = headend.switchToNormal();
			if (switchToNormal) {
				normalBtn.setStyle("-fx-background-color: " + ACTIVE_GREEN_COLOR);
				emergencyBtn.setStyle("-fx-background-color: " + INACTIVE_RED_COLOR);
			} else {
				// A failure leaves both button styles unchanged.
				System.err.println("Error switching headend to normal");
			}
		}
		
		isBusy = false;
	}

	@FXML
	protected void handleSwitchEmergencyButtonAction(ActionEvent event) {
		boolean switchToEmergency = false;
		
		if (isBusy) {
			return;
		} else {
			isBusy = true;
		}
		
		if (checkPassword()) {
			switchToEmergency = headend.switchToEmergency();
			if (switchToEmergency) {
				normalBtn.setStyle("-fx-background-color: " + INACTIVE_GREEN_COLOR);
				emergencyBtn.setStyle("-fx-background-color: " + ACTIVE_RED_COLOR);
			} else {
				System.err.println("Error switching headend to emergency");
			}
		}
		
		isBusy = false;
	}
	
	protected void disableButtons(){
		normalBtn.setDisable(true);
		emergencyBtn.setDisable(true);
	}
	
	protected void enableButtons() {
		normalBtn.setDisable(false);
		emergencyBtn.setDisable(false);
	}
	
	@FXML
	public void initHeadend() {
		
		if (isBusy) {
			return;
		}
	}

	@FXML
	public void initHeadendAction() {
		initHeadend();
	}
	
	@FXML
	public void setHeadend(Headend headend) {
		this.headend = headend;
	}
	
	@FXML
	public void initialize(URL url, ResourceBundle rb) {
		// Buttons start disabled and stay so until enableButtons is called.
		disableButtons();
	}
	
	/**
	 * Compares the entered text to appPassword as it is; any exception, e.g. a null entered
	 * password or dialog, counts as a wrong password.
	 */
	public boolean checkPassword() {
		boolean result = true;
		
			try {
				Rhes2.passwordCheckStage.showAndWait();
				
				if (Rhes2.enteredPassword.equals(headend.appPassword)) {
					System.out.println("Password is OK");
				} else {
					showErrorMessage("Введён неправильный пароль!");
					result = false;
				}
				
				
			} catch (Exception ex) {
				showErrorMessage("Введён неправильный пароль!");
				result = false;
			} finally {
				// Runs on every path, so a later check never reuses this entry.
				Rhes2.enteredPassword = "";
			}
			
		return result;
	}
	
	/**
	 * Exceptions, e.g. when the error dialog was never set, are swallowed so callers carry on.
	 */
	public void showErrorMessage(String text) {
		
		try {
			Rhes2.errorMessageText.setText(text + "\r\n");
			Rhes2.errorMessageStage.showAndWait();
		} catch (Exception ex) {
		}
	}

}
