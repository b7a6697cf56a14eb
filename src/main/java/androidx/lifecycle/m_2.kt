package androidx.lifecycle

import kotlin.reflect.KClass

/**
 * An implementation of [Lazy] that obtains the view model from a [ViewModelProvider]
 * on first access and keeps it afterwards.
 *
 * @param storeProducer returns [ViewModelStore] where the viewModel will live
 * @param factoryProducer returns [ViewModelProvider.Factory] to create viewModel with
 */
public class m_2<VM : ViewModel>(
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory,
) : Lazy<VM> {
    private var a: VM? = null
    override val value: VM
        get() {
            // The cache check is unsynchronized; concurrent first reads may each ask the provider,
            // which returns the store's existing instance.
            val viewModel = a
            if (viewModel == null) {
                // Both producers run only on first access, not at construction.
                val factory = factoryProducer()
                val store = storeProducer()
                return ViewModelProvider(store, factory).get(viewModelClass.java).also {
                    a = it
                }
            } else {
                return viewModel
            }
        }

    /**
     * True only after value has been read once.
     */
    override fun isInitialized(): Boolean = a != null
}
