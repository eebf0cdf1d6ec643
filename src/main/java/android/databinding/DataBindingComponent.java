package android.databinding;

/**
 * Holder of instance binding adapters, as the data binding compiler generates it. This app's
 * adapters are all static, so it declares none.
 */
public interface DataBindingComponent {
}
