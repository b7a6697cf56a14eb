/*
 * Creates a new MineViewModel on every call and casts it to the requested type.
 */
package mine

import androidx.lifecycle.k_2
import androidx.lifecycle.n_2

class MineViewModelFactory: n_2.prn(){
    override fun<T : k_2> a(modelClass: Class<T>): T {
        return MineViewModel() as T
    }
}
