/*
 * Declares a single lookup that maps a host string to an InetAddress.
 */
package elveren;

import java.net.InetAddress;

@Deprecated
public interface HostResolver {
    InetAddress resolve(String host);
}
