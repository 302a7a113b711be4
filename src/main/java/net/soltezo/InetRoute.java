package net.soltezo;

import java.net.InetAddress;

/**
 * Route with an InetAddress and port.
 */
public class InetRoute extends Route {
    public final InetAddress address;
    public final int port;

    /**
     * The route target comes from address_, not address; nothing checks they agree.
     */
    public InetRoute(InetAddress address, int port, ConnectionType type, b8.a_2 source, b8.a_2 address_) {
        super(type, source, address_);
        this.address = address;
        this.port = port;
    }
}
