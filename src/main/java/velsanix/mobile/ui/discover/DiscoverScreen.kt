/*
 * Renders the discover screen: a loader, an error icon, or each staff list as a serif heading over
 * a horizontal row of cover art, chosen by the load state of DiscoverViewModel. Scrolling the
 * column calls SearchViewModel to hide the search field on downward scrolls and show it on upward
 * ones; that flag is observed back here to drive the AnimatedVisibility. Tapping a cover hands its
 * item to discoverViewModel.staffListItemClicked.
 */
package velsanix.mobile.ui.discover

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.model.discover.StaffList
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.viewmodel.BaseViewModel.LoadState
import velsanix.mobile.viewmodel.discover.DiscoverViewModel
import velsanix.mobile.viewmodel.discover.SearchViewModel

@Composable
fun DiscoverScreen(
  discoverViewModel: DiscoverViewModel,
  searchViewModel: SearchViewModel
) {
  // observeAsState with no initial value yields null until the LiveData first emits, which is why
  // the list is read with a safe call below.
  val staffLists by discoverViewModel.staffLists.observeAsState()
  // The default from SearchViewModel seeds the state before any emission, so visibility is a
  // non-null Boolean from the first composition.
  val showSearchField by searchViewModel.showSearchField.observeAsState(searchViewModel.defaultShowSearchField)
  // Read through property delegation; the when below branches on whatever value it holds at each
  // composition.
  val staffListsState by discoverViewModel.staffListsLoadState

  AnimatedVisibility(
    visible = showSearchField,
    content = { ShowSearchField() }
  )
  // The scroll callbacks form a loop with the observed flag: a downward scroll sets it false,
  // hiding the field above, and an upward scroll sets it true.
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .testTag("discover screen")
      .verticalScrollWithGradient(
        state = rememberScrollState(),
        onScrollDown = { searchViewModel.onShowSearchField(false) },
        onScrollUp = { searchViewModel.onShowSearchField(true) }
      )
  ) {
    // Only Loading, Loaded and Error are handled; the column stays empty for any other state.
    when (staffListsState) {
      is LoadState.Loading -> {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .testTag("staff lists loader"),
          contentAlignment = Alignment.Center
        ) {
          LibraryLoader()
        }
      }

      is LoadState.Loaded -> {
        // Draws nothing if the state is Loaded but the lists are still null or empty. Each section
        // is tagged from its name, so a list named "Picks" gets "Picks staff list".
        staffLists?.forEach { staffList ->
          Column(
            modifier = Modifier
              .padding(bottom = 32.dp)
              .testTag("${staffList.displayName} staff list"),
            verticalArrangement = Arrangement.spacedBy(16.dp)
          ) {
            // Marked as a heading so accessibility services can jump between lists.
            Text(
              text = staffList.displayName,
              modifier = Modifier
                .padding(start = 24.dp)
                .semantics { heading() },
              style = TextStyle(
                color = colorResource(id = R.color.textPrimary),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif
              )
            )

            LazyRow(
              contentPadding = PaddingValues(horizontal = 24.dp),
              horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
              // Each item becomes one 100 by 150 dp cover; a missing cover bitmap is passed on as
              // null. Its test tag joins list name and cataloging key, e.g. "Picks - 42 staff list
              // item".
              items(staffList.items) { staffListItem ->
                BookCoverArt(
                  size = DpSize(width = 100.dp, height = 150.dp),
                  coverArt = staffListItem.coverArt.value?.asImageBitmap(),
                  modifier = Modifier
                    .clickable { discoverViewModel.staffListItemClicked(staffListItem) }
                    .semantics {
                      // The spoken description is set only when the item has a title; untitled
                      // items carry just the button role.
                      staffListItem.title?.let { description(it) }
                      role = Role.Button
                    }
                    .testTag("${staffList.displayName} - ${staffListItem.catalogingKey} staff list item"),
                  hasShadow = true
                )
              }
            }
          }
        }
      }

      is LoadState.Error -> {
        // With a null content description the icon is silent to screen readers, so the error state
        // has no spoken text.
        Icon(
          painter = painterResource(id = R.drawable.alert_triangle),
          contentDescription = null,
          modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 24.dp)
            .size(64.dp)
            .testTag("staff list error icon"),
          tint = colorResource(id = R.color.textPrimary),
        )
      }
    }
  }
}

/**
 * What the discover screen shows above its lists while the search field is visible: the field
 * itself is drawn by Discover, so nothing more is drawn here.
 */
@Composable
private fun ShowSearchField() {
}
