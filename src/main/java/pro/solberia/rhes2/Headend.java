/*
 * Loads the headend config from quoted values in a text file into a display name, a stored
 * password hash and modules, then drives all modules together. readConfig runs first; isConnected
 * connects every module and stores the outcome in connectionFlag, which both switch methods
 * require. Results are ANDed across modules, so one failing module makes the whole call false.
 */
package pro.solberia.rhes2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Headend {
	
	String name = "";
	public String appPassword = "";	// MD5
	List<Module> modules = new ArrayList<Module>();
	/**
	 * Written only by isConnected; both switch methods return false while it is false.
	 */
	public boolean connectionFlag; 
	
	public String getHeadendName() {
		return name;
	}
	
	public void Headend() {
		
	}
	
/* READING CONFIG */
	
	public boolean readConfig(String configFile) {
		boolean result = true;
		String configRawText = "";
		List<String> configValues = new ArrayList<String>();
		int modulesNum = 0;
		
		configRawText = readTextFile(configFile);
		
		// Captures each double-quoted run of Cyrillic, word, whitespace, dot, comma or hyphen
		// characters; an empty value or one with any other character is not matched, shifting
		// every later index.
		Pattern regex = Pattern.compile("\"([\\p{InCyrillic}\\w\\s\\d\\.\\,\\-_]+)\"");
        Matcher m = regex.matcher(configRawText);
        while (m.find()) {
            configValues.add(m.group(1).trim());
        }
		
		// Values 0 to 2 feed the display name and value 3 is the password hash; fewer than four
		// values throws IndexOutOfBoundsException.
		this.name = generateName(configValues.get(0), configValues.get(1), configValues.get(2));
		
		this.appPassword = configValues.get(3);
		
		// Each module block holds 224 values; integer division drops a partial trailing block,
		// e.g. 4 + 224 + 100 values gives one module.
		modulesNum = (configValues.size()-4) / (Module.BLOCKS_IN_CONFIG + 4);
		
		for (int i = 0; i < modulesNum; i++) {
			// first value of the module block: 4 connection values + 20 decoders of 11 values each
			int baseIndex = (Module.BLOCKS_IN_CONFIG + 4) * i + 4;
			Module module = new Module();
			module.ip = configValues.get(baseIndex);
			module.port = Integer.parseInt(configValues.get(baseIndex + 1));
			module.login = configValues.get(baseIndex + 2);
			module.password = configValues.get(baseIndex + 3);
			baseIndex += 4;
			for (int j = 0; j < module.decoders.size(); j++) {
				module.decoders.get(j).initFromList(configValues, baseIndex);
				baseIndex += 11;
			}
			modules.add(module);
		}
		
		return result;
	}
	
	/**
	 * Lines are joined with no separator; any read failure exits the process with status 1.
	 */
	private String readTextFile(String configFile) {
		String configRawText = null;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(configFile), "UTF-8"));
			try {
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();
				while (line != null) {
					sb.append(line);
					line = br.readLine();
				}
				configRawText = sb.toString();
		    } finally {
		        br.close();
		    }
		} catch (Exception ex) {
			System.exit(1);
		}
		
		return configRawText;
	}
	
	public int getModulesNumber() {
		return modules.size();
	}
	
	public String getConfigDump() {
		String config = "";
		config += "Headend name: " + name + "\r\n";
		config += "App password: " + appPassword + "\r\n";
		config += "Total modules: " + getModulesNumber() + "\r\n";
		for (int i = 0; i < modules.size(); i++) {
			config += "# MODULE " + i + " CONFIG\r\n";
			config += modules.get(i).getConfigDump();
			config += "# EOF module " + i + " config\r\n";
		}
		return config;
	}
	
	public boolean connect() {
		boolean result;
		
		if (getModulesNumber() == 0) {
			result = false;
		} else {
			result = true;
			for (Module module: modules) {
				// Non-short-circuit & lets every module still try to connect after an earlier one
				// fails.
				result = result & module.connect();
			}
		}
		
		return result;
	}

	public boolean isConnected() {
		boolean result = connect();
		this.connectionFlag = result;
		return result;
	}
	
	public boolean switchToNormal() {
		boolean result = false;
		
		if (this.connectionFlag) {
		
			if (getModulesNumber() == 0) {
				result = false;
			} else {
				result = true;
				for (Module module: modules) {
					result = result & module.switchToNormal();
				}
			}
		}
		
		return result;
	}

	public boolean switchToEmergency() {
		boolean result = false;
		
		if (this.connectionFlag) {
		
			if (getModulesNumber() == 0) {
				result = false;
			} else {
				result = true;
				// Any exception from a module, such as a multicast address without four dotted
				// parts, makes the result false and skips the remaining modules.
				try {
					for (Module module: modules) {
						result = result & module.switchToEmergency();
					}
				} catch (Exception ex) {
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds an HTML fragment with the name, the address inside a span of class address, and the
	 * number.
	 */
	private String generateName(String name, String address, String number) {
		String result = "";
		result = "<b>ГС:</b> " + name + " <br/><br/><span class=\"address\">(" + address + ")</span> <br/><br/>";
		result += "<b>№</b> " + number;
		return result;
	}
	
	public boolean isPasswordCorrect(String password) {
		boolean result = false;
		
		// MD5 yields lowercase hex, so appPassword must be stored as lowercase hex to match.
		String inpHash = MD5(password);
		
		if (inpHash.equals(appPassword)) {
			result = true;
		}
		
		return result;
	}
	
	public String MD5(String md5) {
	   try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        byte[] array = md.digest(md5.getBytes());
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < array.length; ++i) {
	          // OR with 0x100 forces three hex digits so substring keeps two with any leading
	          // zero: byte 0x0A gives 10a, then 0a.
	          sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));
	       }
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	    }
	    return null;
	}
	
}
