/*
 * Request interceptor that adds a Host header when a request has none. The target comes from the
 * client context, or else from the remote address and port of an inet connection. CONNECT requests
 * whose version reports an established tunnel are skipped, and when no target can be found the
 * request passes unchanged in that tunnel case and throws Event otherwise.
 */
package http.protocol;

import app.util.Args;

import http.core.Event;
import http.core.EventEntry;
import http.core.HttpConnection;
import http.core.HttpCoreContext;
import http.core.HttpHost;
import http.core.HttpInetConnection;
import http.core.HttpRequest;
import http.core.HttpRequestInterceptor;

import java.net.InetAddress;

public class RequestTargetHost implements HttpRequestInterceptor {

    @Override
    public void process(final HttpRequest request, final HttpContext context) throws Event {
        Args.notNull(request, "HTTP request");

        final ClientContext clientContext = ClientContext.adapt(context);
        final EventEntry ver = request.getRequestLine().getProtocolVersion();
        final String method = request.getRequestLine().getMethod();
        if (method.equalsIgnoreCase("CONNECT") && ver.contains(HttpCoreContext.TUNNEL_ESTABLISHED)) {
        	return;
        }
        
        if (!request.containsHeader("Host")) {
            HttpHost target = clientContext.getTargetHost();
            if (target == null) {
                HttpConnection conn = clientContext.getConnection();
                // Other connection types give no address, so the target stays unset.
                if (conn instanceof http.core.HttpInetConnection) {
                    // use the host from the current connection
                    HttpInetConnection inetConn = (HttpInetConnection) conn;
                    InetAddress address = inetConn.getRemoteAddress();
                    int port = inetConn.getRemotePort();
                    if (address != null) {
                        // getHostName may perform a reverse lookup of the remote address to
                        // produce the name.
                        target = new HttpHost(
                                address.getHostName(), port);
                    }
                }
                if (target == null) {
                    if (ver.contains(HttpCoreContext.TUNNEL_ESTABLISHED)) {
                        return;
                    } else {
                        throw new Event(
                                "Target host missing");
                    }
                }
            }
            // A target from the context and one built from the connection are both written the
            // same way.
            request.setHeader("Host", target.toHostString());
        }
    }
}
