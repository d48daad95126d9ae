/*
 * Static helpers over java.net. The single method lists the machine's interfaces and formats each
 * hardware address as colon-separated hex.
 */
package altavia.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Network helpers.
 */
public final class NetUtil {

	private NetUtil() {
	}

	/**
	 * @return interface name to hardware address, such as "eth0" to
	 *         "00:1A:2B:3C:4D:5E"; interfaces without one are left out. Never
	 *         null, and holds no null value.
	 * @throws SocketException
	 *             when the interfaces can't be listed
	 */
	public static Map<String, String> getHardwareAddresses() throws SocketException {
		// A TreeMap, so entries come out sorted by interface name.
		Map<String, String> addresses = new TreeMap<String, String>();
		for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			byte[] mac = ni.getHardwareAddress();
			if (mac != null && mac.length > 0) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Two uppercase hex digits per byte. A negative byte is taken as unsigned, so
					// 0x1A gives 1A and -1 gives FF.
					sb.append(String.format("%02X", b));
				}
				addresses.put(ni.getName(), sb.toString());
			}
		}
		return addresses;
	}
}
