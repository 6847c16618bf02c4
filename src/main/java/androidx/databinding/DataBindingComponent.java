package androidx.databinding;

/**
 * The binding component of the app build. No binding adapter of the app is an instance method,
 * so it declares no getters.
 */
public interface DataBindingComponent {
}
