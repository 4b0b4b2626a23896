/*
 * Koin factory function that creates a SearchFieldsViewModel from the Application and
 * SearchRepository held in the given scope, ignoring any parameters.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.viewmodel.discover.SearchFieldsViewModel

internal object SearchFieldsViewModelDefinition : (Scope, ParametersHolder) -> SearchFieldsViewModel {
  /**
   * Both lookups are unqualified, so resolving fails unless each type has a default definition
   * reachable from this scope.
   */
  override fun invoke(viewModel: Scope, parameters: ParametersHolder): SearchFieldsViewModel =
      SearchFieldsViewModel(viewModel.get(Application::class, null, null),
      viewModel.get(SearchRepository::class, null, null))
}
