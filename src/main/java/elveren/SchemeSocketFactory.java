/*
 * Extends ConnectSocketFactory with wrapping an existing socket for a host and port using
 * parameters.
 */
package elveren;

import java.io.IOException;
import java.net.Socket;

import app.params.Parameters;

@Deprecated
public interface SchemeSocketFactory extends ConnectSocketFactory {
    Socket createSocket(Socket socket, String host, int port, Parameters params) throws IOException;
}
