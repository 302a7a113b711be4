package net.soltezo;

/**
 * Adds nothing to WrappedRoute, so its type is always cachedDirect.
 */
public class ProxiedRoute extends WrappedRoute {
    public ProxiedRoute(b8.a_2 source, Route delegate) {
        super(source, delegate);
    }
}
