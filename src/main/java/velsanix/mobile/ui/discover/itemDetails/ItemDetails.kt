/*
 * Renders the details screen for one search result held by ItemDetailsViewModel. It shows a top
 * bar, cover art, title, author and format, then one of three things: a loader, an error view, or
 * the availability buttons followed by the detail rows, the summary accordion and the
 * additional-details accordion. All data comes from the view model, either read directly or
 * observed from LiveData, and every tap is handed back to a view-model method. The composables
 * here keep no state of their own. Detail rows look up their field ids through the
 * FieldNames-to-string map built in ItemDetails. A bottom sheet is drawn over the screen whenever
 * the view model's sheet state is not CLOSED.
 */
package velsanix.mobile.ui.discover.itemDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.model.search.SearchResultField
import velsanix.mobile.ui.composables.AccordionMenu
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.HtmlTextView
import velsanix.mobile.ui.composables.IssueView
import velsanix.mobile.ui.composables.LibraryLoader
import velsanix.mobile.ui.composables.NoticeRow
import velsanix.mobile.ui.composables.NoticeRowStatus
import velsanix.mobile.ui.composables.ScreenBackTopBar
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.BaseViewModel
import velsanix.mobile.viewmodel.SheetStateEnum
import velsanix.mobile.viewmodel.itemDetails.ItemDetailsViewModel

/**
 * Entry composable for the screen; the private section composables below it are only reached
 * through the content branch chosen here.
 */
@Composable
fun ItemDetails(itemDetailsViewModel: ItemDetailsViewModel) {
    val model = itemDetailsViewModel
    // The search result is read directly rather than observed, so changes to it only appear when
    // something else triggers recomposition.
    val searchResult = model.searchResult
    // An initial value is supplied so the sheet check at the bottom has a defined value before the
    // LiveData first emits.
    val bottomSheetState = model.bottomSheetState.observeAsState(
        initial = model.defaultBottomSheetState
    )
    // Holds three separate load states (additional details, summary, availability) that together
    // decide which content branch is shown.
    val itemDetailLoadingStatus = model.itemDetailLoadingStatus
    // Maps each FieldNames key to the field-id string given to isFieldSearchable,
    // displayLabelByFieldId and onFieldClick; map lookups return String?, and that nullable id is
    // passed through unchanged.
    val additionalDetailsFields = mapOf(
        FieldNames.ISBN to "ISBN",
        FieldNames.PUBDATE to "PUBDATE",
        FieldNames.EDITION to "EDITION",
        FieldNames.SERIES to "SERIES",
        FieldNames.LANGUAGE to "LANGUAGE",
        FieldNames.SUBJECT to "SUBJECT",
        FieldNames.AUTHOR to "AUTHOR"
    )

    // The top bar shows the result title, or an empty string when there is no result, and its back
    // tap calls onDismiss.
    Scaffold(
        modifier = Modifier.testTag("item detail sheet"),
        topBar = {
            ScreenBackTopBar(
                text = searchResult?.title ?: "",
                modifier = Modifier.testTag("item detail close"),
                onClick = { model.onDismiss() }
            )
        },
        content = { padding ->
            val itemDetailsAccessibility = stringResource(
                R.string.item_detail_screen_accessibility_label
            )
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .verticalScrollWithGradient(rememberScrollState())
                    .background(colorResource(id = R.color.backgroundPrimary))
                    .background(screenGradient(211.dp))
                    .padding(vertical = 45.dp)
                    .semantics {
                        // The whole column gets one description and a polite live region, so
                        // screen readers announce content changes without interrupting current
                        // speech.
                        contentDescription = itemDetailsAccessibility
                        this.liveRegion = LiveRegionMode.Polite
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Prefer the large cover art and fall back to the regular one
                val coverBitmap = searchResult?.let {
                    (it.largeCoverArt.bitmap.value ?: it.coverArt.bitmap.value)?.asImageBitmap()
                }
                // The cover is drawn at a fixed 152 by 232 dp; it receives null when there is no
                // result or when neither cover bitmap has loaded.
                BookCoverArt(
                    DpSize(152.dp, 232.dp),
                    coverBitmap,
                    imageTestTag = "item detail image"
                )

                // The title text is composed only when the result has a non-null title.
                searchResult?.title?.let { title ->
                    Text(
                        text = title,
                        modifier = Modifier
                            .padding(start = 24.dp, top = 24.dp, end = 24.dp)
                            .testTag("item detail title"),
                        textAlign = TextAlign.Center,
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 24.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.Serif
                        )
                    )
                }

                // The author row is clickable only when the AUTHOR field id is searchable;
                // otherwise it renders as plain text.
                searchResult?.author?.let { author ->
                    Row(
                        modifier = Modifier
                            .padding(start = 24.dp, top = 16.dp, end = 24.dp)
                            .testTag("item detail author")
                            .clickable(
                                enabled = model.isFieldSearchable(additionalDetailsFields[FieldNames.AUTHOR])
                            ) {
                                // The single author string is wrapped as one SearchResultField,
                                // with null as its first argument, so it matches the list shape
                                // that onFieldClick takes for other fields.
                                model.onFieldClick(
                                    additionalDetailsFields[FieldNames.AUTHOR],
                                    listOf(SearchResultField(null, author))
                                )
                            },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = author.uppercase(),
                            textAlign = TextAlign.Center,
                            style = TextStyle(
                                color = colorResource(R.color.textSecondary),
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                        // The caret uses the same searchable check as the click, so the arrow
                        // appears exactly when a tap does something.
                        if (model.isFieldSearchable(additionalDetailsFields[FieldNames.AUTHOR])) {
                            Icon(
                                painter = painterResource(R.drawable.arrow_right),
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .size(12.dp),
                                tint = colorResource(R.color.actionGray)
                            )
                        }
                    }
                }

                // The format chip is shown only when the result has a format.
                searchResult?.format?.let { format ->
                    Row(
                        modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp)
                    ) {
                        Surface(
                            modifier = Modifier.testTag("item detail format"),
                            shape = RoundedCornerShape(4.dp),
                            color = colorResource(R.color.backgroundCard),
                            shadowElevation = 2.dp
                        ) {
                            Text(
                                text = format,
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp)
                            )
                        }
                        // The weighted spacer takes the leftover width, which keeps the chip at
                        // the start of the row instead of centered by the column.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }

                // Loading outranks error. For example, if additionalDetails is Error while summary
                // is still Loading, the loader is shown; the error view appears only once none of
                // the three states is Loading.
                if (itemDetailLoadingStatus.additionalDetails.value is BaseViewModel.LoadState.Loading
                    || itemDetailLoadingStatus.summary.value is BaseViewModel.LoadState.Loading
                    || itemDetailLoadingStatus.availability.value is BaseViewModel.LoadState.Loading) {
                    Spacer(
                        modifier = Modifier
                            .height(8.dp)
                            .testTag("item detail loader")
                    )
                    // The loader sits under an 8 dp spacer that carries the loader test tag.
                    LibraryLoader()
                } else if (itemDetailLoadingStatus.additionalDetails.value is BaseViewModel.LoadState.Error
                    || itemDetailLoadingStatus.summary.value is BaseViewModel.LoadState.Error
                    || itemDetailLoadingStatus.availability.value is BaseViewModel.LoadState.Error) {
                    // The primary error view offers a refresh button that calls onRefreshClick.
                    IssueView(
                        stringResource(id = R.string.item_detail_loading_error_primary),
                        null,
                        stringResource(id = R.string.common_button_refresh),
                        painterResource(R.drawable.alert_triangle),
                        colorResource(R.color.textPrimary),
                        { model.onRefreshClick() },
                        "item detail primary error"
                    )
                } else {
                    // The sections run in this order, top to bottom: actions first, then fixed
                    // detail rows, then summary, then additional details.
                    ItemAvailabilityButtons(itemDetailsViewModel)
                    ItemDetailsSection(itemDetailsViewModel, additionalDetailsFields)
                    SummarySection(model)
                    AdditionalDetailSection(model)
                }
            }
        }
    )

    // The sheet is composed after the Scaffold, so it draws on top; while the state is CLOSED it
    // is left out of composition entirely.
    if (bottomSheetState.value != SheetStateEnum.CLOSED) {
        ItemDetailBottomSheet(itemDetailsViewModel)
    }
}

/**
 * Picks at most one primary action button from login state and availability, and replaces all
 * buttons with a warning when the title is unavailable.
 */
@Composable
private fun ItemAvailabilityButtons(model: ItemDetailsViewModel) {
    val searchResult = model.searchResult
    // isLoggedIn and isTitleUnavailable are state holders read through value, so changes to them
    // recompose this function.
    val isLoggedIn = model.isLoggedIn
    // Availability is null until the LiveData emits, and each null-safe check below treats that as
    // not available and not holdable.
    val itemAvailability by model.itemAvailability.observeAsState()

    // True only when a result exists and its ercId is null or empty. This flag selects the hold
    // path and adds the view-availability button.
    val itemHasFound = searchResult != null && searchResult.ercId.isNullOrEmpty()
    val unavailableTitle = model.isTitleUnavailable

    // These defaults mean that if no branch below matches, no primary button is drawn.
    var buttonText: String = ""
    var buttonIcon: ButtonIcon? = null
    var currentOnButtonClick: () -> Unit = {}
    var enabled = true
    var showButton = false

    // Logged-in users get hold when itemHasFound is true, else checkout when available, else hold
    // when holdable, else nothing. Logged-out users always get a login button.
    if (isLoggedIn.value) {
        if (itemHasFound) {
            buttonText = stringResource(R.string.item_detail_button_hold)
            buttonIcon = ButtonIcon.SQUARECHECK
            currentOnButtonClick = { model.onPlaceHoldClick(searchResult, itemAvailability) }
            // On the itemHasFound path the hold button is always shown but disabled until
            // availability reports holdable; a null availability keeps it disabled.
            enabled = itemAvailability?.holdable ?: false
            showButton = true
        } else if (itemAvailability?.available == true) {
            buttonText = stringResource(R.string.item_detail_button_checkout)
            buttonIcon = ButtonIcon.DOWNLOAD
            currentOnButtonClick = { model.onCheckoutClick() }
            showButton = true
        } else if (itemAvailability?.holdable == true) {
            buttonText = stringResource(R.string.item_detail_button_hold)
            buttonIcon = ButtonIcon.SQUARECHECK
            currentOnButtonClick = { model.onPlaceHoldClick(searchResult, itemAvailability) }
            showButton = true
        }
    } else {
        buttonText = stringResource(R.string.item_detail_button_login)
        buttonIcon = ButtonIcon.LOGIN
        currentOnButtonClick = { model.onLoginButtonClick() }
        showButton = true
    }

    Column(
        modifier = Modifier
            .padding(top = 24.dp)
            .testTag("item availability buttons"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Logged-out users also get an informational notice above the login button.
        if (isLoggedIn.value.not()) {
            NoticeRow(
                status = NoticeRowStatus.INFORMATIONAL,
                label = stringResource(R.string.item_detail_message_availability),
                modifier = Modifier.testTag("item details logged out notice")
            )
        }

        // When the title is unavailable, the warning notice and its similar-title search replace
        // both buttons below, whatever the login state.
        if (unavailableTitle.value) {
            NoticeRow(
                status = NoticeRowStatus.WARNING,
                label = stringResource(R.string.item_detail_message_availability_error),
                buttonText = stringResource(R.string.item_detail_button_search_similar),
                buttonIcon = Icons.Outlined.Info,
                onButtonClick = { model.onSimilarTitleSearchClick() },
                modifier = Modifier.testTag("item details unavailable notice")
            )
        }
        else {
            // The primary button uses the filled style and the text, icon, enabled flag and click
            // chosen above.
            if (showButton) {
                Button(
                    text = buttonText,
                    style = ButtonStyle.FILLED,
                    icon = buttonIcon,
                    enabled = enabled,
                    onClick = currentOnButtonClick,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                )
            }

            // The view-availability button depends only on itemHasFound, not on login state, and
            // hands the currently observed availability to the view model.
            if (itemHasFound) {
                Button(
                    text = stringResource(R.string.item_detail_button_view_availability),
                    icon = ButtonIcon.SEARCH,
                    onClick = { model.onViewAvailabilityClick(itemAvailability!!) },
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                )
            }
        }
    }
}

/**
 * Lists the fixed detail rows (publication date, edition, series, language, subject, ISBN) in that
 * order, followed by a divider. Each row is skipped when its value is absent.
 */
@Composable
private fun ItemDetailsSection(model: ItemDetailsViewModel, additionalDetailsFields: Map<FieldNames, String>) {
    val searchResult = model.searchResult
    // Additional details are a map keyed by field-id string whose values are lists of
    // SearchResultField; series, language and subject are read from it.
    val searchResultAdditionalDetails = searchResult?.additionalDetails?.details?.value
    // The clipboard manager is taken from the composition here and passed to the view model when
    // the ISBN copy row is tapped.
    val clipboardManager = LocalClipboardManager.current
    // Supplies the brand color used for the ISBN copy icon.
    val appConfig = model.appConfig

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 24.dp,
                top = 24.dp,
                end = 24.dp
            )
            .testTag("item detail section"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // An empty date list shows no row. A row is clickable when PUBDATE is searchable or when
        // there is more than one date; for example, two dates join to "2001, 2005" and the row is
        // clickable either way.
        searchResult?.pubDate?.takeIf { it.isNotEmpty() }?.let {
            val isSearchable =
                (model.isFieldSearchable(additionalDetailsFields[FieldNames.PUBDATE]) || it.size > 1)
            ItemDetailRow(
                isSearchable,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.PUBDATE]),
                it.joinToString(),
                "item detail pubdate",
                stringResource(R.string.component_item_detail_count_accessibility_label, it.size)
            ) {
                // Each date string is wrapped as its own SearchResultField so the click passes all
                // dates to onFieldClick.
                model.onFieldClick(
                    additionalDetailsFields[FieldNames.PUBDATE],
                    it.map { string -> SearchResultField(null, string) }
                )
            }
        }
        // Edition is always shown as a plain row with no click and no caret.
        searchResult?.edition?.let {
            ItemDetailRow(
                false,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.EDITION]),
                it,
                "item detail edition"
            )
        }
        // Series follows the same clickable rule as dates but passes the stored fields unchanged.
        // Unlike dates, an empty list still yields a row.
        searchResultAdditionalDetails?.get(additionalDetailsFields[FieldNames.SERIES])?.let {
            val isSearchable =
                (model.isFieldSearchable(additionalDetailsFields[FieldNames.SERIES]) || it.size > 1)
            ItemDetailRow(
                isSearchable,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.SERIES]),
                it.joinToString(),
                "item detail series",
                stringResource(R.string.component_item_detail_count_accessibility_label, it.size)
            ) {
                model.onFieldClick(additionalDetailsFields[FieldNames.SERIES], it)
            }
        }
        // Language is never clickable, even when it holds several values.
        searchResultAdditionalDetails?.get(additionalDetailsFields[FieldNames.LANGUAGE])?.let {
            ItemDetailRow(
                false,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.LANGUAGE]),
                it.joinToString(),
                "item detail language"
            )
        }
        // Subject uses the same clickable rule as series: searchable field, or more than one
        // value.
        searchResultAdditionalDetails?.get(additionalDetailsFields[FieldNames.SUBJECT])?.let {
            val isSearchable =
                (model.isFieldSearchable(additionalDetailsFields[FieldNames.SUBJECT]) || it.size > 1)
            ItemDetailRow(
                isSearchable,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.SUBJECT]),
                it.joinToString(),
                "item detail subject",
                stringResource(R.string.component_item_detail_count_accessibility_label, it.size)
            ) {
                model.onFieldClick(additionalDetailsFields[FieldNames.SUBJECT], it)
            }
        }
        // The ISBN row is always clickable and uses a copy icon in the brand color; its
        // accessibility text is the copy label rather than a value count.
        searchResult?.isbn?.let {
            ItemDetailRow(
                true,
                model.displayLabelByFieldId(additionalDetailsFields[FieldNames.ISBN]),
                it,
                "item detail isbn",
                stringResource(R.string.item_detail_button_copy_isbn),
                R.drawable.copy,
                appConfig.value.brandColor
            ) {
                // Copying goes through the view model with the clipboard manager captured above.
                model.onIsbnCopyClick(clipboardManager)
            }
        }

        // The divider closes the section after the last shown row.
        HorizontalDivider(
            color = colorResource(R.color.utilityGray),
            modifier = Modifier.padding(top = 24.dp)
        )
    }
}

/**
 * Draws one label and value pair; the icon arguments only matter when the row is clickable.
 */
@Composable
private fun ItemDetailRow(
    isClickable: Boolean,
    label: String,
    value: String,
    testTag: String,
    accessibilityDescription: String? = null,
    iconId: Int = R.drawable.arrow_right,
    iconColor: Color = colorResource(R.color.actionGray),
    onClick: (() -> Unit)? = null
) {
    // The clickable modifier is always attached, but onClick runs only when isClickable is true,
    // so taps on a non-clickable row do nothing.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .testTag(testTag)
            .clickable {
                if (isClickable) {
                    onClick?.invoke()
                }
            }
            .semantics(mergeDescendants = true) {
                if (isClickable) role = Role.Button
                accessibilityDescription?.let { description(it) }
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(
            text = label,
            style = TextStyle(
                color = colorResource(R.color.textSecondary),
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )
        )
        // The weighted value takes the remaining width, aligns right, and is cut to one ellipsized
        // line, so long values never wrap.
        Text(
            text = value,
            modifier = Modifier
                .padding(start = 45.dp)
                .weight(1f),
            style = TextStyle(
                color = colorResource(R.color.textPrimary),
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold
            ),
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        // The trailing icon appears only for clickable rows, matching the click guard above.
        if (isClickable) {
            Icon(
                painter = painterResource(iconId),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(12.dp),
                tint = iconColor
            )
        }
    }
}

/**
 * Shows the summary in an accordion, plus a divider, only when the result has a non-null summary.
 */
@Composable
private fun SummarySection(model: ItemDetailsViewModel) {
    // The initial value gives the accordion a defined expanded state before the LiveData emits.
    val isSummaryExpanded = model.isBookSummaryExpanded.observeAsState(
        initial = model.defaultIsBookSummaryExpanded
    )
    // The summary is read directly from the search result, not observed, as with the result in
    // ItemDetails.
    val searchResultSummary = model.searchResult?.summary?.summary?.value

    searchResultSummary?.let {
        // Tapping the header passes the current expanded value to onBookSummaryRowClick; the
        // accordion only changes once the view model updates isBookSummaryExpanded.
        AccordionMenu(
            isExpanded = isSummaryExpanded.value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 24.dp,
                    top = 24.dp,
                    end = 24.dp
                )
                .testTag("item detail summary")
                .semantics(mergeDescendants = false) {
                    // The accordion exposes a fixed label, plus a state string that follows the
                    // observed expanded value.
                    description(R.string.common_accessibility_accordion_label)
                    state(
                        if (isSummaryExpanded.value) {
                            R.string.common_accessibility_accordion_header_expanded
                        } else {
                            R.string.common_accessibility_accordion_header_collapsed
                        }
                    )
                },
            header = { isExpanded ->
                Icon(
                    painter = painterResource(
                        if (isExpanded) {
                            // The header icon and its description switch between close and open
                            // forms with the expanded flag passed in by AccordionMenu.
                            R.drawable.flip_minus
                        } else {
                            R.drawable.flip_plus
                        }
                    ),
                    contentDescription = if (isExpanded) {
                        stringResource(R.string.common_accessibility_close_icon)
                    } else {
                        stringResource(R.string.common_accessibility_open_icon)
                    },
                    tint = colorResource(R.color.actionGray)
                )
            },
            menuContent = {
                Column(
                    modifier = Modifier
                        .padding(
                            start = 24.dp,
                            top = 24.dp,
                            end = 24.dp
                        )
                        .testTag("item detail summary content"),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The summary is rendered as HTML at text size 16 and weight 400.
                    HtmlTextView(
                        html = it,
                        txtSize = 16,
                        fontWeight = 400,
                        txtColor = colorResource(R.color.textSecondary),
                    )
                }
            },
            onClick = { model.onBookSummaryRowClick(isSummaryExpanded.value) }
        )
        // The divider is inside the null check, so it disappears along with the summary.
        HorizontalDivider(
            color = colorResource(R.color.utilityGray),
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp)
        )
    }
}

/**
 * Shows the view model's list of additional details in an accordion, plus a divider, only when
 * that list is non-null and non-empty.
 */
@Composable
private fun AdditionalDetailSection(model: ItemDetailsViewModel) {
    // The list is null until the LiveData emits, and the section stays hidden until then.
    val additionalDetailsResultList = model.additionalDetailsList.observeAsState()
    val isAdditionalExpanded = model.isAdditionalDetailsExpanded.observeAsState(
        initial = model.defaultIsAdditionalDetailsExpanded
    )

    if (additionalDetailsResultList.value.isNullOrEmpty().not()) {
        AccordionMenu(
            isExpanded = isAdditionalExpanded.value,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 24.dp, top = 24.dp, end = 24.dp)
                .testTag("item detail additional"),
            header = { isExpanded ->
                Icon(
                    painter = painterResource(
                        if (isExpanded) {
                            R.drawable.flip_minus
                        } else {
                            R.drawable.flip_plus
                        }
                    ),
                    contentDescription = if (isExpanded) {
                        stringResource(R.string.common_accessibility_close_icon)
                    } else {
                        stringResource(R.string.common_accessibility_open_icon)
                    },
                    tint = colorResource(R.color.actionGray)
                )
            },
            menuContent = {
                Column(
                    modifier = Modifier
                        .padding(
                            start = 24.dp,
                            top = 24.dp,
                            end = 24.dp
                        )
                        .testTag("item detail additional list"),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each entry destructures into a label and field-id pair, then a long-field
                    // flag and field list. The label can be null.
                    additionalDetailsResultList.value?.forEach { (labelId, searchResult) ->
                        val (label, searchResultFieldText) = labelId
                        val (longField, searchResultFields) = searchResult
                        AdditionalDetailsRow(
                            label,
                            searchResultFieldText,
                            longField,
                            searchResultFields
                        ) {
                            // A tap sends the entry's field id and its whole field list to
                            // onFieldClick.
                            model.onFieldClick(searchResultFieldText, searchResultFields)
                        }
                    }
                }
            },
            onClick = { model.onAdditionalDetailsRowClick(isAdditionalExpanded.value) }
        )
        HorizontalDivider(
            color = colorResource(R.color.utilityGray),
            modifier = Modifier.padding(start = 24.dp, top = 24.dp, end = 24.dp)
        )
    }
}

/**
 * Lays out one additional-details entry in either long or short form, depending on longField.
 */
@Composable
private fun AdditionalDetailsRow(
    label: String?,
    searchResultFieldText: String,
    longField: Boolean,
    searchResultFields: List<SearchResultField>,
    onClick: () -> Unit
) {
    // When there is no label, the field-id text is shown in its place.
    val displayLabel = label ?: searchResultFieldText

    // Long fields put the label and the value on separate rows
    if (longField) {
        // Long fields put the label and the full value on separate rows; neither row is clickable,
        // so onClick is never called in this branch.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("item detail list $label")
                .semantics(mergeDescendants = true) { },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = displayLabel,
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                ),
                textAlign = TextAlign.End
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The long value has no line limit, so it wraps to show every joined field.
            Text(
                text = searchResultFields.joinToString(),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            )
        }
    }
    else {
        // In the short form, a tap calls onClick only when there is more than one field; for
        // example, one field gives no caret and an inert tap, while two fields give a caret and a
        // working tap.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("item detail list $label")
                .clickable {
                    if (searchResultFields.size > 1) {
                        onClick()
                    }
                }
                .semantics(mergeDescendants = true) { },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Text(
                text = displayLabel,
                style = TextStyle(
                    color = colorResource(R.color.textSecondary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal
                )
            )
            // As in ItemDetailRow, the value takes the remaining width and is cut to one
            // ellipsized line.
            Text(
                text = searchResultFields.joinToString(),
                modifier = Modifier
                    .padding(start = 45.dp)
                    .weight(1f),
                style = TextStyle(
                    color = colorResource(R.color.textPrimary),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold
                ),
                textAlign = TextAlign.End,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            // The caret uses the same more-than-one-field check as the click, so it marks exactly
            // the rows that respond to taps.
            if (searchResultFields.size > 1) {
                Icon(
                    painter = painterResource(R.drawable.arrow_right),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(12.dp)
                        .testTag("item detail $label caret"),
                    tint = colorResource(R.color.actionGray)
                )
            }
        }
    }
}
