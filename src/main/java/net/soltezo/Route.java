package net.soltezo;

/**
 * A route to the target with a connection type and source
 */
public abstract class Route {
    public final b8.a_2 target;
    public final b8.a_2 source;
    public final ConnectionType type;

    public Route(ConnectionType type, b8.a_2 source, b8.a_2 target) {
        this.type = type;
        this.source = source;
        this.target = target;
    }

    /**
     * Shows only the target; type and source are left out, so routes differing only there print
     * alike.
     */
    @Override
    public String toString() {
        return target.toString();
    }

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
