/*
 * Base for routes with a connection type and source and target DnsMessage, all fixed at
 * construction. toString shows only the target, so a null target makes it throw.
 */
package net.soltezo;

/**
 * A route to the target with a connection type and source
 */
public abstract class Route {
    public final org.minidns.dnsmessage.DnsMessage target;
    public final org.minidns.dnsmessage.DnsMessage source;
    public final ConnectionType type;

    public Route(ConnectionType type, org.minidns.dnsmessage.DnsMessage source, org.minidns.dnsmessage.DnsMessage target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    @Override
    public String toString() {
        return target.toString();
    }

    /**
     * Kinds of connection a route records; WrappedRoute sets cachedDirect.
     */
    public enum ConnectionType {
        udp,
        tcp,
        asyncUdp,
        asyncTcp,
        cachedDirect,
        cachedSynthesized,
        testWorld;
    }
}
