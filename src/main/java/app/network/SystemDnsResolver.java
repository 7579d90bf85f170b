/*
 * Resolves a host to all of its addresses through InetAddress.getAllByName and throws
 * UnknownHostException when the lookup fails; INSTANCE is one shared resolver.
 */
package app.network;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.http.conn.DnsResolver;

public class SystemDnsResolver implements DnsResolver {

    public static final SystemDnsResolver INSTANCE = new SystemDnsResolver();
    @Override
    public InetAddress[] resolve(String host) throws UnknownHostException {
        return InetAddress.getAllByName(host);
    }
}
