// Stand-in for the data-binding runtime (not on Maven Central): the component a binding is made
// with; this app's layouts have no binding adapters, so it has no members.
package androidx.databinding;

public interface DataBindingComponent {
}
