/*
 * Builds a new SolraTecViewModel for a requested class that is SolraTecViewModel or one of its
 * supertypes. Any other class throws IllegalArgumentException naming it.
 */
package app.base2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import normerix.SolraTecViewModel

class ViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(SolraTecViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SolraTecViewModel() as T
            }
            throw IllegalArgumentException("Unknown ViewModel class " + modelClass.name)
        }
    }
