/*
 * Provides Koin with an ItemDetailsViewModel. It is wired to the application, the search and
 * enriched-content repositories, and the patron and institution states resolved from the scope.
 */
package velsanix.mobile.di

import android.app.Application
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import velsanix.mobile.network.enrichedContent.repository.EnrichedContentRepository
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.states.InstitutionState
import velsanix.mobile.states.PatronState
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

/**
 * The five dependencies are resolved inline and passed by position, so their order here must
 * follow the constructor's parameters. The ParametersHolder is ignored, so nothing passed at
 * injection reaches the view model.
 */
val ItemDetailsViewModelDefinition: Function2<Scope, ParametersHolder, ItemDetailsViewModel> = {
        scope: Scope, _: ParametersHolder ->
    ItemDetailsViewModel(
        scope.get<Application>(Application::class),
        scope.get<SearchRepository>(SearchRepository::class),
        scope.get<EnrichedContentRepository>(EnrichedContentRepository::class),
        scope.get<PatronState>(PatronState::class),
        scope.get<InstitutionState>(InstitutionState::class)
    )
}
