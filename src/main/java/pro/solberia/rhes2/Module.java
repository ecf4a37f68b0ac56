/*
 * Holds one module's telnet settings and twenty decoders, and retunes those decoders over telnet.
 * connect lazily builds one Telnet and reconnects it; the switch methods then send one
 * input-update command per decoder not numbered "-", using its normal or emergency stream and
 * ANDing the results.
 */
package pro.solberia.rhes2;

import java.util.ArrayList;
import java.util.List;

public class Module {
	
	private final String MODULE_ANALOG_SWITCH_COMMAND = "decode.start_service";
	private final String MODULE_IP_SWITCH_COMMAND = "tsio.input.update";
	/**
	 * Values per module after its four connection values: 20 decoders times 11.
	 */
	public static final int BLOCKS_IN_CONFIG = 220;
	
	public String ip;
	public int port;
	public String login;
	public String password;
	public List<Decoder> decoders = new ArrayList<Decoder>();
	public boolean isConnected = false;
	
	public String getConfigDump() {
		String config = "";
		config += "IP: " + ip + "\r\n";
		config += "Port: " + port + "\r\n";
		config += "Login: " + login + "\r\n";
		config += "Password: " + password + "\r\n";
		return config;
	}
	
	private Telnet telnet;
	
	public Module() {
		for (int i = 0; i < 20; i ++) {
			decoders.add(new Decoder());
		}
	}
	
	public boolean connect() {
		boolean result = true;
		
		// The Telnet is built once, so later changes to ip, port, login or password do not reach
		// it.
		if (telnet == null) {
			telnet = new Telnet(this.ip, this.port, this.login, this.password);
		}
		
		result = telnet.connect();
		
		this.isConnected = result;
		return result;
	}
	
	public boolean switchToNormal() {
		boolean result = true; 
		for (int i = 0; i < decoders.size(); i ++) {
			Decoder decoder = decoders.get(i);
			// Decoders numbered "-" are skipped; & keeps later decoders switching after a failure.
			if (!decoder.number.equals("-")) {
				System.out.println("Switching IP-input configured as " + decoder.number);
				result = result & switchChannel(decoders.get(i).normStream);
			}
		}
		return result;
	}
	
	public boolean switchToEmergency() {
		boolean result = true;
		for (int i = 0; i < decoders.size(); i ++) {
			if (!decoders.get(i).number.equals("-")) {
				result = result & switchChannel(decoders.get(i).emergStream);
			}
		}
		return result;
	}
	
	private boolean sendCommand(String command) {
		boolean result = true;
		result = telnet.write(command);
		return result;
	}
	
	private boolean switchChannel(BcStream stream) {
		String command = this.MODULE_IP_SWITCH_COMMAND + "(" + stream.mCastInterfaceId + ", " + "\"" +  stream.interfaceName + "\", " + stream.networkInterfaceId + ", " + ip2binary(stream.multicastAddr) + ", " + stream.multicastPort + ", " + "0, 0, 0)";
		boolean result = sendCommand(command);
		System.out.println("Module : switchChannel : command == " + command + " ## result == " + result);
		return result;
	}
	
	/**
	 * Splits on dots and needs at least four parts, otherwise ArrayIndexOutOfBoundsException; any
	 * extra parts are dropped.
	 */
	private static String ip2binary(String ip) {
		String result = "";
		String st[] = ip.split("\\.");
		result = "binary.new(4,{" + st[0] + "," + st[1] + "," + st[2] + "," + st[3] + "})"; 
		return result;
	}
	
}
