// Stand-in for the android.databinding.DataBindingComponent that the data-binding compiler
// generates; this app declares no binding adapters, so it has no members.
package android.databinding;

public interface DataBindingComponent {
}
