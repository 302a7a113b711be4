/*
 * Adds a fixed InetAddress and port to a Route.
 */
package net.soltezo;

import java.net.InetAddress;

/**
 * Route with an InetAddress and port.
 */
public class InetRoute extends Route {
    public final InetAddress address;
    public final int port;

    /**
     * The last DnsMessage becomes the inherited target field, which toString prints.
     */
    public InetRoute(InetAddress address, int port, ConnectionType type, org.minidns.dnsmessage.DnsMessage source, org.minidns.dnsmessage.DnsMessage address_) {
        super(type, source, address_);
        this.address = address;
        this.port = port;
    }
}
