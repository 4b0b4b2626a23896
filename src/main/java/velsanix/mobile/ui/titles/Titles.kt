/*
 * Renders the titles screen, showing a login prompt or the account content depending on the view
 * model's login flag. Once logged in, the selected index of the segmented control chooses between
 * a single-user mode and a group mode, and group mode swaps in a drop-down top bar. Single-user
 * mode reveals its fees, holds and checkouts sections only after their entries in the view model's
 * load-state map reach Loaded or Error. A loader stays below the content while any entry is still
 * Loading. Taps go back to view model methods that navigate, open sheets or reload resources.
 */
package velsanix.mobile.ui.titles

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.NoticeRow
import velsanix.mobile.ui.composables.NoticeRowStatus
import velsanix.mobile.ui.composables.ScreenDropDownTopBar
import velsanix.mobile.ui.composables.ScreenTopBar
import velsanix.mobile.ui.composables.SegmentedControlIcon
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.LocaleHelper
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * Entry point for the screen. It reads isLoggedIn.value while composing and emits exactly one of
 * the two views inside a full-size column with the primary background.
 */
@Composable
fun Titles(titlesViewModel: TitlesViewModel) {
    val isLoggedIn = titlesViewModel.isLoggedIn
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.backgroundPrimary))
            .testTag("titles screen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isLoggedIn.value) {
            TitlesLoggedInView(titlesViewModel)
        } else {
            TitlesLoggedOutView(titlesViewModel)
        }
    }
}

/**
 * Centred prompt for signed-out users: an account icon, a serif heading, a secondary line and a
 * login button. The only action it offers is opening the login sheet.
 */
@Composable
private fun TitlesLoggedOutView(model: TitlesViewModel) {
    Column(modifier = Modifier
        .fillMaxSize()
        .padding(horizontal = 24.dp)
        .testTag("titles logged out view"),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon has a null content description because the heading text right below it carries
        // the meaning.
        Icon(
            imageVector = Icons.Outlined.AccountCircle,
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = colorResource(id = R.color.textPrimary)
        )
        Text(
            text = stringResource(id = R.string.titles_logged_out_primary),
            modifier = Modifier.padding(top = 16.dp),
            style = TextStyle(
                color = colorResource(id = R.color.textPrimary),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Serif,
                textAlign = TextAlign.Center
            )
        )
        Text(
            text = stringResource(id = R.string.titles_logged_out_secondary),
            modifier = Modifier.padding(top = 12.dp),
            style = TextStyle(
                color = colorResource(id = R.color.textSecondary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal,
                textAlign = TextAlign.Center
            )
        )
        // Arguments are positional here: label, modifier, style, icon, with the trailing lambda as
        // the click handler.
        Button(
            stringResource(R.string.common_button_login),
            Modifier.padding(top = 24.dp),
            ButtonStyle.FILLED,
            ButtonIcon.LOGIN
        ) {
            model.openLoginSheet()
        }
    }
}

/**
 * Signed-in layout. It builds the segmented control icons and a completion check, then picks a top
 * bar and body from the selected segment, with an optional loader at the bottom.
 */
@Composable
private fun TitlesLoggedInView(model: TitlesViewModel) {
    // The same index state goes to the segmented control in both top bars, so the index is shared
    // across modes. A value of 0 selects single-user mode and any other value selects group mode.
    val listState = model.selectedIndexSegmentedControl
    val screenTitle = stringResource(id = R.string.titles_screen_label)

    val loadedResources = model.loadingResources
    // The user icon is listed first and the group icon second. Only the group icon can carry an
    // indicator colour.
    val icons = listOf(
        SegmentedControlIcon(
            icon = ButtonIcon.USER,
            contentDescription = stringResource(R.string.titles_button_single_user_view),
            indicatorColor = null
        ),
        SegmentedControlIcon(
            icon = ButtonIcon.GROUP,
            contentDescription = stringResource(R.string.titles_button_groups_view),
            indicatorColor = if (model.userGroupNoticeIndicator.value) {
                // The danger colour marks the group icon while userGroupNoticeIndicator is true.
                // Otherwise the indicator is null and no colour is passed.
                colorResource(id = R.color.danger)
            }
            else null
        )
    )

    // Treats a resource as finished when its entry, keyed by the enum name, is Loaded or Error. A
    // missing key yields null, which isInstance rejects, so an untracked resource counts as not
    // finished. Example: {"DigitalHolds": Error} gives true for DigitalHolds, and {"DigitalHolds":
    // Loading} gives false.
    val contentLoaded: (TitlesViewModel.TitleResources) -> Boolean = {
        listOf(BaseViewModel.LoadState.Loaded::class, BaseViewModel.LoadState.Error::class).any { type ->
            type.isInstance(loadedResources[it.name])
        }
    }

    // Entire screen is a column
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .semantics {
                // Gives the whole scrolling column an accessibility description built from the
                // common screen label template and this screen's title.
                description(
                    R.string.common_screen_label,
                    screenTitle
                )
            }
            .padding(bottom = 32.dp)
            .testTag("titles logged in view"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Index 0 means single-user mode; any other index falls through to group mode.
        if (listState.value == 0) {
            ScreenTopBar(screenTitle) {
                // The segmented control appears only when showLinkedAccountSwitch is true, so
                // without it the user cannot leave the current mode from this bar.
                if (model.showLinkedAccountSwitch.value) {
                    SegmentedControlIcon(icons, listState)
                }
            }

            // The completion check and the load-state map are passed down so each section can
            // decide its own visibility and error notices.
            SingleUserMode(
                contentLoaded = contentLoaded,
                model = model,
                loadedResources = loadedResources
            )
        } else {
            // The arguments are the selected group's name as the title, the slot holding the
            // optional segmented control, and the handler that opens group selection.
            ScreenDropDownTopBar(
                model.selectedGroup.name,
                {
                    if (model.showLinkedAccountSwitch.value) {
                        SegmentedControlIcon(icons, listState)
                    }
                },
                { model.openUserGroupSelection() }
            )
            // Group mode draws a fixed text row and takes no data from the model.
            GroupUserMode()
        }

        // Show loading indicator until all resources are loaded
        if (loadedResources.values.any { it is BaseViewModel.LoadState.Loading }) {
            // The box is at least 80dp tall, which keeps the loader from collapsing when no
            // section content is shown yet.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 80.dp)
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                LibraryLoader()
            }
        }
    }
}

/**
 * Fills the available width and height with a single centred, bold line of text.
 */
@Composable
private fun GroupUserMode() {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(start = 10.dp, end = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        Text(
            text = "Group View Data",
            modifier = Modifier
                .weight(1f),
            style = TextStyle(
                color = colorResource(id = R.color.textPrimary),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Lays out three sections in a fixed order: the fees notice, holds, then checkouts. Each section
 * sits in its own AnimatedVisibility, so it animates in once its resources finish loading.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SingleUserMode(
    contentLoaded: (TitlesViewModel.TitleResources) -> Boolean,
    model: TitlesViewModel,
    loadedResources: SnapshotStateMap<String, BaseViewModel.LoadState>
) {
    // -------------------
    // Fees & fines section
    // -------------------
    val fees =
        model.patronFees
    // maxDisplayedHolds and maxDisplayedCheckouts are only passed through to the row builders
    // further down.
    val maxDisplayedHolds = model.maxDisplayedHolds
    // -------------------
    // Checkouts section
    // -------------------
    val checkouts =
        model.checkouts.observeAsState()
    val maxDisplayedCheckouts = model.maxDisplayedCheckouts

    // -------------------
    // Holds section
    // -------------------
    val holds =
        model.holds.observeAsState()
    // Holds and checkouts are read through observeAsState, so their value is null until the
    // LiveData holds something. Further down, null is treated the same as a failed load.
    val context = LocalContext.current

    // The fees notice depends only on the AccountSummary resource and can appear before or after
    // the list sections.
    AnimatedVisibility(
        visible = contentLoaded(TitlesViewModel.TitleResources.AccountSummary)
    ) {
        // No notice is shown when fees.value is null or totalCount is 0. Otherwise the amount is
        // formatted with its currency by LocaleHelper and inserted into the warning text.
        fees.value
            ?.takeIf { it.totalCount > 0 }
            ?.let { patronFees ->
                NoticeRow(
                    NoticeRowStatus.WARNING,
                    label = stringResource(R.string.titles_message_fees_warning,
                        LocaleHelper.localizedCurrency(
                            patronFees.fees,
                            patronFees.currency
                        )
                    ),
                    modifier = Modifier
                        .padding(top = 24.dp, bottom = 8.dp)
                        .testTag("titles fines and fees notice"),
                    stringResource(R.string.titles_button_manage),
                    Icons.Outlined.Info
                ) {
                    // The Manage button on the fees notice opens the fines screen.
                    model.navigateToFinesScreen()
                }
            }
    }

    // -------------------
    // Holds header
    // -------------------

    AnimatedVisibility(
        visible = contentLoaded(TitlesViewModel.TitleResources.DigitalHolds) &&
                contentLoaded(TitlesViewModel.TitleResources.PhysicalHolds)
    ) {
        // The holds section needs both the digital and the physical holds to be finished, whether
        // Loaded or Error, before it becomes visible.
        Column {
            // The weighted spacer between the heading and the View all link pushes the link to the
            // row's end. Because this is a FlowRow, the link wraps to a new line when the width
            // runs out.
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 16.dp)
                    .padding(horizontal = 24.dp)
                    .testTag("titles holds header"),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center
            ) {

                // Section header
                Text(
                    buildAnnotatedString {
                        // The heading text comes from resources. The count is appended in a
                        // normal-weight span so it reads lighter than the semibold heading.
                        append(stringResource(R.string.titles_heading_holds))

                        withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                            // The count is added only for a non-empty list. Three holds give the
                            // heading followed by " (3)", while an empty or null list shows the
                            // bare heading.
                            if (holds.value?.isNotEmpty() == true) {
                                append(" (${holds.value?.count()})")
                            }
                        }
                    },
                    style = TextStyle(
                        color = colorResource(id = R.color.textPrimary),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif
                    )
                )

                Spacer(modifier = Modifier.weight(1f))

                // View all button
                val displayCount = if (holds.value.isNullOrEmpty()) null else holds.value
                // displayCount holds the list itself, not a number. It is used only to show the
                // View all link when the list is non-null and non-empty.
                displayCount?.let {
                    Text(
                        modifier = Modifier
                            .testTag("titles holds view all")
                            .clickable(role = Role.Button, onClick = {
                            model.navigateToHoldList()
                        }),
                        text = AnnotatedString(
                            stringResource(R.string.titles_button_view_all),
                            SpanStyle(
                                color = colorResource(id = R.color.textSecondary),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textDecoration = TextDecoration.Underline
                            )
                        ),
                        textAlign = TextAlign.Right
                    )
                }
            }

            // Holds failure
            val holdDisplay =
                if (holds.value == null || loadedResources[TitlesViewModel.TitleResources.DigitalHolds.name] !is BaseViewModel.LoadState.Loaded &&
                    loadedResources[TitlesViewModel.TitleResources.PhysicalHolds.name] !is BaseViewModel.LoadState.Loaded
                ) {
                    // Kotlin's && binds tighter than ||, so this yields null when holds.value is
                    // null or when neither source is Loaded. Example: digital Error with physical
                    // Loaded keeps the list, while both in Error gives null.
                    null
                } else {
                    holds.value
                }
            // There are three outcomes. An empty list shows a discover prompt, a non-empty list
            // shows the row plus an optional partial-failure notice, and null shows the generic
            // holds error.
            holdDisplay
                ?.let { holds ->
                    if (holds.isEmpty()) {
                        // No holds
                        NoticeRow(
                            NoticeRowStatus.INFORMATIONAL,
                            label = stringResource(R.string.titles_message_no_holds),
                            modifier = Modifier.testTag("titles no holds notice"),
                            stringResource(R.string.titles_button_discover_titles)
                        ) {
                            // The empty-state button sends the user to discover instead of
                            // retrying, since an empty list is a successful result.
                            model.navigateToDiscover()
                        }
                    } else {
                        // Notice when one of the hold sources failed to load
                        val showDigitalFailure =
                            loadedResources[TitlesViewModel.TitleResources.DigitalHolds.name] is BaseViewModel.LoadState.Error
                        val showPhysicalFailure =
                            loadedResources[TitlesViewModel.TitleResources.PhysicalHolds.name] is BaseViewModel.LoadState.Error

                        // This branch needs at least one source Loaded, so at most one failure
                        // flag can be true here. The notice's label and its retry target both
                        // follow that one flag.
                        AnimatedVisibility(showDigitalFailure || showPhysicalFailure) {

                            NoticeRow(
                                    NoticeRowStatus.WARNING,
                                    label = stringResource(if (showDigitalFailure) {
                                        R.string.titles_message_digital_holds_error
                                    }
                                    else R.string.titles_message_physical_holds_error),
                                modifier = Modifier.testTag("titles holds failure notice"),
                                buttonText = stringResource(R.string.titles_button_try_again),
                                buttonIcon = Icons.Outlined.Info
                            ) {
                                // Retry reloads only the source that failed and leaves the loaded
                                // one alone.
                                if (showDigitalFailure) model.reloadResource(TitlesViewModel.TitleResources.DigitalHolds)
                                else model.reloadResource(TitlesViewModel.TitleResources.PhysicalHolds)
                            }

                        }

                        LazyRow(
                            modifier = Modifier.testTag("titles holds list"),
                            contentPadding = PaddingValues(horizontal = 24.dp),
                            reverseLayout = false,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // HoldsRowContent returns a value that is called with this LazyRow's
                            // scope, so the hold items are added directly to this row.
                            HoldsRowContent(holds, maxDisplayedHolds, model, context)(this)
                        }
                    }
                }
                ?: NoticeRow(
                    NoticeRowStatus.WARNING,
                    label = stringResource(R.string.titles_message_holds_error),
                    modifier = Modifier.testTag("titles holds failure notice"),
                    buttonText = stringResource(R.string.titles_button_try_again),
                    buttonIcon = Icons.Outlined.Info
                ) {
                    // The generic error means neither holds source is usable, so both are
                    // reloaded, digital first, then physical.
                    model.reloadResource(TitlesViewModel.TitleResources.DigitalHolds)
                    model.reloadResource(TitlesViewModel.TitleResources.PhysicalHolds)
                }
        }
    }


    // The checkouts section mirrors the holds section, keyed on the digital and physical checkout
    // resources.
    AnimatedVisibility(
        visible = contentLoaded(TitlesViewModel.TitleResources.DigitalCheckouts) &&
                contentLoaded(TitlesViewModel.TitleResources.PhysicalCheckouts)
    ) {
        // The header, the notices and the row are stacked in one column, so they appear and
        // disappear together.
        Column {
            // -------------------
            // Checkouts header
            // -------------------
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 32.dp, bottom = 16.dp)
                    .padding(horizontal = 24.dp)
                    .testTag("titles checkouts header"),
                horizontalArrangement = Arrangement.Start,
                verticalArrangement = Arrangement.Center
            ) {

                // Section header
                Text(
                    buildAnnotatedString {
                        append(stringResource(R.string.titles_heading_checkouts))

                        withStyle(SpanStyle(fontWeight = FontWeight.Normal)) {
                            // As with holds, a count such as " (5)" is appended only when the
                            // checkouts list is non-empty.
                            if (checkouts.value?.isNotEmpty() == true) {
                                append(" (${checkouts.value?.count()})")
                            }
                        }
                    },
                    style = TextStyle(
                        color = colorResource(id = R.color.textPrimary),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif
                    )
                )

                Spacer(modifier = Modifier.weight(1f))

                // View all button
                val displayCount = if (checkouts.value.isNullOrEmpty()) null else checkouts.value
                // The View all link is shown only for a non-empty checkouts list and opens the
                // full checkout list.
                displayCount?.let {
                    Text(
                        modifier = Modifier
                            .testTag("titles checkouts view all")
                            .semantics {
                                // The button role is set through a semantics block here, while the
                                // holds link passes it to clickable; both expose the link as a
                                // button.
                                role = Role.Button
                            }
                            .clickable(onClick = {
                                model.navigateToCheckoutList()
                            }),
                        text = AnnotatedString(
                            stringResource(R.string.titles_button_view_all),
                            SpanStyle(
                                color = colorResource(id = R.color.textSecondary),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                textDecoration = TextDecoration.Underline
                            )
                        ))
                }
            }

            // Checkouts failure
            val checkoutDisplay =
                if (checkouts.value == null || loadedResources[TitlesViewModel.TitleResources.DigitalCheckouts.name] !is BaseViewModel.LoadState.Loaded &&
                    loadedResources[TitlesViewModel.TitleResources.PhysicalCheckouts.name] !is BaseViewModel.LoadState.Loaded
                ) {
                    // Null means checkouts.value is null or neither checkout source is Loaded. One
                    // Loaded source is enough to show the list.
                    null
                } else {
                    checkouts.value
                }
            checkoutDisplay
                ?.let { checkouts ->
                    if (checkouts.isEmpty()) {
                        // No checkouts
                        NoticeRow(
                            NoticeRowStatus.INFORMATIONAL,
                            label = stringResource(R.string.titles_message_no_checkouts),
                            modifier = Modifier.testTag("titles no checkouts notice"),
                            stringResource(R.string.titles_button_discover_titles)
                        ) {
                            // An empty result offers discover, the same as the holds section.
                            model.navigateToDiscover()
                        }
                    } else {
                        // Notice when one of the checkout sources failed to load
                        val showDigitalFailure =
                            loadedResources[TitlesViewModel.TitleResources.DigitalCheckouts.name] is BaseViewModel.LoadState.Error
                        val showPhysicalFailure =
                            loadedResources[TitlesViewModel.TitleResources.PhysicalCheckouts.name] is BaseViewModel.LoadState.Error

                        // At most one of the two flags can be true in this branch, because at
                        // least one source must be Loaded to reach it.
                        AnimatedVisibility(showDigitalFailure || showPhysicalFailure) {

                            NoticeRow(
                                    NoticeRowStatus.WARNING,
                                    label = stringResource(if (showDigitalFailure) {
                                        R.string.titles_message_digital_checkouts_error
                                    }
                                    else R.string.titles_message_physical_checkouts_error),
                                modifier = Modifier.testTag("titles checkouts failure notice"),
                                buttonText = stringResource(R.string.titles_button_try_again),
                                buttonIcon = Icons.Outlined.Info
                            ) {
                                // Only the checkout source that reported Error is reloaded.
                                if (showDigitalFailure) model.reloadResource(TitlesViewModel.TitleResources.DigitalCheckouts)
                                else model.reloadResource(TitlesViewModel.TitleResources.PhysicalCheckouts)
                            }

                        }

                        LazyRow(
                            modifier = Modifier.testTag("titles checkouts list"),
                            contentPadding = PaddingValues(horizontal = 24.dp),
                            reverseLayout = false,
                            horizontalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // SingleUserCheckoutsRow's result is called with the LazyRow's scope,
                            // so the checkout items are added to this row along with the display
                            // cap.
                            SingleUserCheckoutsRow(checkouts, maxDisplayedCheckouts, model, context)(this)
                        }
                    }
                }
                ?: NoticeRow(
                    NoticeRowStatus.WARNING,
                    label = stringResource(R.string.titles_message_checkouts_error),
                    modifier = Modifier.testTag("titles checkouts failure notice"),
                    buttonText = stringResource(R.string.titles_button_try_again),
                    buttonIcon = Icons.Outlined.Info
                ) {
                    // Both checkout sources are reloaded, digital then physical, because neither
                    // produced a usable list.
                    model.reloadResource(TitlesViewModel.TitleResources.DigitalCheckouts)
                    model.reloadResource(TitlesViewModel.TitleResources.PhysicalCheckouts)
                }
        }
    }
}
