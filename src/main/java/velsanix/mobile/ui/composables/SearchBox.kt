package velsanix.mobile.ui.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.SearchBar
import androidx.compose.material3.SearchBarDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velsanix.mobile.R

/**
 * SearchBox is a composable component that displays a search field with a set of default options.
 * It is based on the `SearchBar` composable and takes its colors from the app's color resources.
 *
 * @param value The current text to be displayed in the text field.
 * @param onValueChange Called when the input service updates the values in [value].
 * @param active Whether the search box is in search mode or not.
 * @param onActiveChange Called when the search mode changes.
 * @param onClear Called when the clear icon is clicked.
 * @param onSearch Called when the search action is performed.
 * @param testTag Tag associated with any queries run against the DOM at test time.
 * @param modifier The modifier to be applied to the search bar.
 * @param onBackClicked Called when the back button is clicked. by default, it sets the active mode to false.
 * @param placeHolderText The text to be shown in the search box when it is empty.
 * @param content The content to be displayed in the search box when it is in search mode.
 */
@Composable
public fun SearchBox(
    value: String,
    onValueChange: (String) -> Unit,
    active: Boolean,
    onActiveChange: (Boolean) -> Unit,
    onSearch: (String) -> Unit,
    onClear: () -> Unit,
    testTag: String,
    content: @Composable ColumnScope.() -> Unit,
    modifier: Modifier = Modifier,
    onBackClicked: () -> Unit = { onActiveChange(false) },
    placeHolderText: String? = null
) {

    // Child tags reuse the same prefix, e.g. a testTag of "home" gives "search bar home", "search
    // bar home back button", "search bar home search icon" and "search bar home clear icon", so
    // tests can find each part from the one value.
    val modifierWithTag = modifier.testTag("search bar $testTag")

    // The container colour switches with the mode, so the expanded view uses the primary
    // background and the collapsed bar sits on the utility grey.
    val containerColor = when (active) {
        true -> colorResource(R.color.backgroundPrimary)
        false -> colorResource(R.color.utilityGray)
    }

    val dividerColor = colorResource(R.color.actionGray)

    // Focused and unfocused text and placeholder colours all use textSecondary, so focus does not
    // change how the text looks.
    val focusedTextColor = colorResource(R.color.textSecondary)

    val focusedPlaceholderColor = colorResource(R.color.textSecondary)

    SearchBar(
        query = value,
        onQueryChange = onValueChange,
        onSearch = onSearch,
        active = active,
        onActiveChange = onActiveChange,
        modifier = modifierWithTag,
        placeholder = {
            if (!placeHolderText.isNullOrEmpty()) {
                // Both null and an empty string leave the placeholder slot empty rather than
                // drawing a blank Text.
                Text(placeHolderText)
            }
        },
        leadingIcon = {
            if (active || value.count() > 0) {
                // The back arrow shows whenever the box is active or holds text, so a collapsed
                // box with a leftover query still offers a way out; the default onBackClicked only
                // reports false to onActiveChange and leaves the text as it is.
                androidx.compose.material3.IconButton(
                    onClick = onBackClicked,
                    modifier = Modifier.testTag("search bar $testTag back button"),
                ) {
                    val contentDescription = stringResource(R.string.back_button_content_description)
                    androidx.compose.material3.Icon(
                        imageVector = Icons.AutoMirrored.Default.ArrowBack,
                        contentDescription = contentDescription,
                        tint = colorResource(R.color.textSecondary)
                    )
                }
            } else {
                // The search glyph is decorative, so it has no content description; only the back
                // and clear buttons are announced.
                Image(
                    imageVector = Icons.Outlined.Search,
                    contentDescription = null,
                    modifier = Modifier
                        .size(25.dp, 22.dp)
                        .testTag("search bar $testTag search icon"),
                    colorFilter = ColorFilter.tint(colorResource(R.color.textSecondary))
                )
            }
        },
        trailingIcon = {
            if (active) {
                    // The clear button appears only while active; calling onClear is the caller's
                    // job, since this box never changes value itself.
                    androidx.compose.material3.IconButton(
                        onClick = onClear,
                        modifier = Modifier.testTag("search bar $testTag clear icon"),
                    ) {
                        val contentDescription = stringResource(R.string.clear_button_content_description)
                        androidx.compose.material3.Icon(
                            imageVector = Icons.Default.Clear,
                            contentDescription = contentDescription,
                        )
                    }
            }

        },

        colors = SearchBarDefaults.colors(
            containerColor = containerColor,
            dividerColor = dividerColor,
            inputFieldColors = TextFieldDefaults.colors(
                focusedTextColor = focusedTextColor,
                unfocusedTextColor = colorResource(R.color.textSecondary),
                focusedPlaceholderColor = focusedPlaceholderColor,
                unfocusedPlaceholderColor = colorResource(R.color.textSecondary)
            ),
        ),
        content = content,
    )
}
