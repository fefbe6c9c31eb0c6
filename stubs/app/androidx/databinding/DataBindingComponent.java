package androidx.databinding;

/**
 * Stands in for the interface the data binding compiler generates for each app (not served by any
 * registry). The app's binding adapters are all static, so, as the compiler would write it, it has
 * no members.
 */
public interface DataBindingComponent {
}
