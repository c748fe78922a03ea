/*
 * Serves ViewModelProvider requests by resolving view models from a Koin scope.
 */
package lifecycle.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.ViewModelParameter
import org.koin.core.scope.Scope

class ScopeViewModelFactory<out T: ViewModel> constructor(
    private val scope: Scope,
    private val parameters: ViewModelParameter<T>
) : ViewModelProvider.Factory {
    /**
     * Resolves parameters.clazz, not modelClass, and casts without checking, so the two must
     * match.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <VM: ViewModel> create(modelClass: Class<VM>): VM =
        scope.get(parameters.clazz, parameters.qualifier, parameters.parameters) as VM
}
