package android.databinding;

/**
 * The component data binding hands to the generated bindings; this app's layouts use no binding
 * adapters that need instances, so it has no members.
 */
public interface DataBindingComponent {
}
