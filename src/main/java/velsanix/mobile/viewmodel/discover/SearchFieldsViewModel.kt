/*
 * Loads search-criteria options (fields, translated fields and limits) from SearchRepository and
 * publishes them through LiveEvent streams that subclasses can also post to. getSearchFields first
 * fetches target ids, then launches two separate merges over those ids: one for plain fields and
 * one requesting all translations. Each merge prefixes a local default entry. All network work
 * runs on dispatchIO in viewModelScope and results are posted with postValue; the error callbacks
 * passed to apiCall are empty.
 */
package velsanix.mobile.viewmodel.discover

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import kotlinx.coroutines.launch
import velsanix.mobile.R
import velsanix.mobile.model.search.SearchField
import velsanix.mobile.model.search.SearchLimit
import velsanix.mobile.network.search.repository.SearchRepository
import velsanix.mobile.viewmodel.BaseViewModel

open class SearchFieldsViewModel(
        private val application: Application,
        protected val searchRepository: SearchRepository
) : BaseViewModel(application) {

    /**
     * LiveEvent hands each posted list to observers once rather than replaying it.
     */
    protected val _searchFields = LiveEvent<List<SearchField>>()
    val searchFields: LiveData<List<SearchField>> = _searchFields

    protected val _searchFieldTranslationList = LiveEvent<List<SearchField>>()
    val searchFieldTranslationList: LiveData<List<SearchField>> = _searchFieldTranslationList

    protected val _searchLimits = LiveEvent<List<SearchLimit>>()
    val searchLimits: LiveData<List<SearchLimit>> = _searchLimits

    /**
     * The default entry for the [SearchField] list.
     */
    fun getDefaultSearchBy(): SearchField {
        val defaultValue = application.getString(R.string.discover_search_criteria_fields_default)
        return SearchField("default", defaultValue)
    }

    fun getDefaultSearchLimit(): SearchLimit {
        val defaultValue = application.getString(R.string.discover_search_criteria_limits_default)
        // The default key marks the default entry, so it cannot clash with a real limit id.
        return SearchLimit(DEFAULT_SEARCH_LIMIT_KEY, defaultValue)
    }

    /**
     * Fetch and load the basics [SearchField] from the network.
     */
    fun getSearchFields() {
        viewModelScope.launch(dispatchIO) {
            apiCall({ searchRepository.getSearchTargetIds() }, { targetIds ->
                getSearchFieldsFromTargets(targetIds, onSuccess = {
                    _searchFields.postValue(it)
                })
                // Same target ids as the first pass, but with getAllTranslations set, feeding the
                // translation stream.
                getSearchFieldsFromTargets(targetIds, true) {
                    _searchFieldTranslationList.postValue(it)
                }
            }, { })
        }
    }

    /**
     * Fetches the search fields for the given target ids.
     */
    private fun getSearchFieldsFromTargets(targets: List<String>,
                                           getAllTranslations: Boolean = false,
                                           onSuccess: (List<SearchField>) -> Unit) {
        viewModelScope.launch(dispatchIO) {
            // One repository call per target id, collected together by merge.
            merge({
                targets.map {
                    searchRepository.getSearchFields(it, getAllTranslations)
                }
            }, { result: List<ApiResult> ->
                @Suppress("UNCHECKED_CAST")
                val resList = result.filter { it.data != null }.map { (it.data as? List<SearchField>)!! }
                // Duplicates keep their first occurrence: targets returning [x, y] and [y, z] give
                // [default, x, y, z], so target order decides which copy survives.
                val fieldList = listOf(getDefaultSearchBy()) + resList.flatten().distinctBy { it.id }
                onSuccess.invoke(fieldList)
            })
        }
    }

    /**
     * Load the search limit from the network.
     */
    open fun loadSearchLimits() {
        viewModelScope.launch(dispatchIO) {
            apiCall({ searchRepository.getSearchLimits() }, { results ->
                _searchLimits.postValue(when (results.isNotEmpty()) {
                    true -> listOf(getDefaultSearchLimit()) + results
                    false -> results
                })
            }, { })
        }
    }

}
