/*
 * Holds one decoder's config: its number plus a normal and an emergency stream, filled from eleven
 * consecutive config values.
 */
package pro.solberia.rhes2;

import java.util.List;

public class Decoder {
	
	/**
	 * Reads indexes baseIndex to baseIndex+10: the number first, then five values per stream,
	 * normal before emergency; e.g. baseIndex 8 fills the emergency port from index 18.
	 */
	public void initFromList(List<String> configValues, int baseIndex) {
		number = configValues.get(baseIndex);
		normStream.mCastInterfaceId = configValues.get(baseIndex + 1);
		normStream.interfaceName = configValues.get(baseIndex + 2);
		normStream.networkInterfaceId = configValues.get(baseIndex + 3);
		normStream.multicastAddr = configValues.get(baseIndex + 4);
		normStream.multicastPort = configValues.get(baseIndex + 5);
		emergStream.mCastInterfaceId = configValues.get(baseIndex + 6);
		emergStream.interfaceName = configValues.get(baseIndex + 7);
		emergStream.networkInterfaceId = configValues.get(baseIndex + 8);
		emergStream.multicastAddr = configValues.get(baseIndex + 9);
		emergStream.multicastPort = configValues.get(baseIndex + 10);
	}
	
	public String number;
	public BcStream normStream = new BcStream();
	public BcStream emergStream = new BcStream();

}
