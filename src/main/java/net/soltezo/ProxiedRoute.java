/*
 * Proxied route: WrappedRoute's cachedDirect type and the delegate's target.
 */
package net.soltezo;

public class ProxiedRoute extends WrappedRoute {
    public ProxiedRoute(org.minidns.dnsmessage.DnsMessage source, Route delegate) {
        super(source, delegate);
    }
}
