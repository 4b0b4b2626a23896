/*
 * Koin factory function that builds a PatronConfigViewModel by resolving its application,
 * repository and institution state from the given scope; the parameters holder is never read.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.config.repository.PatronConfigRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.viewmodel.config.PatronConfigViewModel

internal object PatronConfigViewModelDefinition : (Scope, ParametersHolder) -> PatronConfigViewModel {
  /**
   * Every lookup passes no qualifier and no parameters, so each type must have an unqualified
   * definition reachable from this scope, or Koin throws when resolving it.
   */
  override fun invoke(viewModel: Scope, parameters: ParametersHolder): PatronConfigViewModel =
      PatronConfigViewModel(viewModel.get(Application::class, null, null),
      viewModel.get(PatronConfigRepository::class, null, null),
      viewModel.get(InstitutionState::class, null, null))
}
