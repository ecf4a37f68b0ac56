/*
 * Plain holder for one multicast stream's settings, kept as config strings.
 */
package pro.solberia.rhes2;

public class BcStream {
	
	public String mCastInterfaceId;
	public String interfaceName;
	public String networkInterfaceId;
	public String multicastAddr;
	public String multicastPort;
	
}
