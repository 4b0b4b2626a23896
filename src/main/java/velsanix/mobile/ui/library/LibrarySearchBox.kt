/*
 * Connects the library view model's LiveData to a shared SearchBox. The query text, active flag
 * and current results are observed as Compose state. Typing, opening or closing, clearing and
 * tapping a result are each passed back to the view model. Results are drawn as a lazy list of
 * rows. Submitting does nothing here, so only value changes reach the view model.
 */
package velsanix.mobile.ui.library

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import velsanix.mobile.model.library.LibraryResult
import velsanix.mobile.androidwrappers.toFormattedString
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R
import velsanix.mobile.ui.composables.SearchBox
import velsanix.mobile.viewmodel.library.LibraryViewModel

@Composable
internal fun LibrarySearchBox(
    libraryViewModel: LibraryViewModel,
) {
    // The initial values cover the time before the LiveData emits, so the box starts with the view
    // model's defaults.
    val searchBoxValue = libraryViewModel.searchBoxValue.observeAsState(
        initial = libraryViewModel.defaultSearchBoxValue
    )
    val searchBoxActive = libraryViewModel.searchBoxActive.observeAsState(
        initial = libraryViewModel.defaultSearchBoxActive
    )
    // This has no initial value, so it stays null until results are posted.
    val searchResults = libraryViewModel.activeSearchResults.observeAsState()

    // This is read once, so the active flag and both paddings use the same value within one
    // composition.
    val isSearchBoxActive = searchBoxActive.value
    SearchBox(
        value = searchBoxValue.value,
        onValueChange = { libraryViewModel.onSearchBoxValueChange(it) },
        active = isSearchBoxActive,
        onActiveChange = { libraryViewModel.onSearchBoxActiveChange(it) },
        onSearch = { /* no action */ },
        onClear = { libraryViewModel.onSearchBoxClear() },
        testTag = "library",
        content = {
            LazyColumn {
                // While the results are null, the lazy list gets no items and shows empty.
                searchResults.value?.let { results ->
                    items(results) { result ->
                        LibraryRow(
                            libraryResult = result,
                            onMediumClick = { libraryViewModel.onLibraryRowClick(result) }
                        )
                    }
                }
            }
        },
        modifier = Modifier
            .background(colorResource(R.color.backgroundCard))
            .padding(
                horizontal = if (isSearchBoxActive) 0.dp else 8.dp,
                vertical = if (isSearchBoxActive) 0.dp else 8.dp
            )
            .animateContentSize()
    )
}

/**
 * A library found by the search box: its name over its address; a tap runs [onMediumClick].
 */
@Composable
fun LibraryRow(libraryResult: LibraryResult, onMediumClick: () -> Unit) {
    // The modifier applies clickable before padding, so the 24 dp by 12 dp padding is part of the
    // tap target. A null displayName puts the text "null" into the test tag.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onMediumClick)
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .testTag("library search row ${libraryResult.displayName}")
    ) {
        // orEmpty turns a missing name into blank text rather than failing.
        Text(
            text = libraryResult.displayName.orEmpty(),
            color = colorResource(R.color.textPrimary),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold
        )
        // The address is shown in smaller secondary text below the name.
        Text(
            text = libraryResult.address.toFormattedString(),
            color = colorResource(R.color.textSecondary),
            fontSize = 14.sp
        )
    }
}
