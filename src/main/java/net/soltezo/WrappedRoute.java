package net.soltezo;

/**
 * A cachedDirect route that takes its target from the route it wraps.
 */
public abstract class WrappedRoute extends Route {
    public final Route delegate;

    public WrappedRoute(org.minidns.dnsmessage.DnsMessage source, Route delegate) {
        // Target is read from delegate now; a null delegate throws NullPointerException.
        super(ConnectionType.cachedDirect, source, delegate.target);
        this.delegate = delegate;
    }
}
