/*
 * Device ID, name and OS, shared as mutable static strings that start empty.
 */
package define;

public class InfoDevices {
	public static String sDeviceID = "";
	public static String sDeviceName = "";
	public static String sOS = "";
}
