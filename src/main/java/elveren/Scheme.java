/*
 * Describes a named connection scheme with a default port and the socket factory used to open its
 * sockets. Each constructor validates its arguments, lowercases the name and turns the factory
 * into a ConnectSocketFactory, recording whether it can layer sockets. Equality and hashing use
 * the name, the port and the layered flag, but not the factory.
 */
package elveren;

import java.util.Locale;

import app.util.Args;
import app.util.Hash;

@Deprecated
public final class Scheme {
    private final String name;
    private final ConnectSocketFactory socketFactory;
    private final int port;
    private final boolean layered;
    /**
     * Filled on the first toString call and reused afterwards.
     */
    private String cachedName;

    public Scheme(String name, int port, ConnectSocketFactory factory) {
        Args.notNull(name, "Scheme name");
        Args.check(port > 0 && port <= 65535, "Port is invalid");
        Args.notNull(factory, "Socket factory");
        this.name = name.toLowerCase(Locale.ENGLISH);
        this.port = port;
        // SchemeSocketFactory is checked first, so a factory implementing it is stored as is even
        // if it is also a LayeredSocketFactory; only a plain LayeredSocketFactory gets wrapped.
        if (factory instanceof SchemeSocketFactory) {
            this.layered = true;
            this.socketFactory = factory;
        } else if (factory instanceof LayeredSocketFactory) {
            this.layered = true;
            this.socketFactory = new LayeredSocketFactoryAdapter((LayeredSocketFactory)factory);
        } else {
            this.layered = false;
            this.socketFactory = factory;
        }
    }

    @Deprecated
    public Scheme(String name, PlainSocketFactory2 factory, int port) {
        Args.notNull(name, "Scheme name");
        Args.notNull(factory, "Socket factory");
        Args.check(port > 0 && port <= 65535, "Port is invalid");
        this.name = name.toLowerCase(Locale.ENGLISH);
        // PlainSocketFactory2 factories are always wrapped; the layered variant gets an adapter
        // that also implements SchemeSocketFactory.
        if (factory instanceof LayeredSocketFactoryV1) {
            this.socketFactory = new LayeredSocketFactoryAdapterV1((LayeredSocketFactoryV1)factory);
            this.layered = true;
        } else {
            this.socketFactory = new SocketFactoryAdapter(factory);
            this.layered = false;
        }

        this.port = port;
    }

    public final int getPort() {
        return this.port;
    }

    public final String getName() {
        return this.name;
    }

    public final ConnectSocketFactory getSocketFactory() {
        return this.socketFactory;
    }

    public final boolean isLayered() {
        return this.layered;
    }

    public final int resolvePort(int port) {
        // A port of zero or below means unset: with a default of 443, resolvePort(-1) gives 443
        // and resolvePort(8443) gives 8443.
        return port <= 0 ? this.port : port;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj instanceof Scheme) {
            Scheme that = (Scheme)obj;
            return this.name.equals(that.name) && this.port == that.port && this.layered == that.layered;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int hash = 17;
        hash = Hash.seed(hash, this.port);
        hash = Hash.append(hash, this.name);
        hash = Hash.appendBoolean(hash, this.layered);
        return hash;
    }

    public final String toString() {
        if (this.cachedName == null) {
            this.cachedName = this.name + ':' + Integer.toString(this.port);
        }

        return this.cachedName;
    }
}
