/*
 * Renders the place-hold form as one scrolling column, driven entirely by a
 * PlacePhysicalHoldsViewModel: a cover-and-title header, an optional read-only call number, a
 * pickup-location picker, an optional volume picker and a submit button. The composable only reads
 * view-model values and forwards taps to onSelectPickupLocation, onSelectVolume and onSubmit. Its
 * text fields discard typed input, so the selections can change only through the view model. Two
 * positions measured during layout set the height of the background gradient so that it ends just
 * below the title block.
 */
package velsanix.mobile.ui.account.holds.placehold

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import velsanix.mobile.R
import velsanix.mobile.androidwrappers.description
import velsanix.mobile.androidwrappers.state
import velsanix.mobile.ui.composables.BookCoverArt
import velsanix.mobile.ui.composables.Button
import velsanix.mobile.ui.composables.ButtonIcon
import velsanix.mobile.ui.composables.ButtonStyle
import velsanix.mobile.ui.composables.OverrideFocusable
import velsanix.mobile.ui.composables.verticalScrollWithGradient
import velsanix.mobile.utils.screenGradient
import velsanix.mobile.viewmodel.account.PlacePhysicalHoldsViewModel

@Composable
fun PlaceHoldView(placePhysicalHoldsViewModel: PlacePhysicalHoldsViewModel) {
    // holdItem is nullable; the cover, title and author below each check for null, so a missing
    // item leaves the header without those parts.
    val holdItem = placePhysicalHoldsViewModel.holdItem
    // showVolumes is read as a plain value, not observed, so the volume picker depends on its
    // value at the time of composition.
    val showVolumes = placePhysicalHoldsViewModel.showVolumes

    val selectedVolume = placePhysicalHoldsViewModel.selectedVolume

    val submitEnabled = placePhysicalHoldsViewModel.submitEnabled
    // observeAsState subscribes to the LiveData for as long as this composition lives, and
    // defaultSubmitEnabled gives the button a defined state before the first emission.
    val submitEnabledState = submitEnabled.observeAsState(initial = placePhysicalHoldsViewModel.defaultSubmitEnabled)

    // Positions in root used to size the background gradient behind the title block
    var textHeightInRoot by remember { mutableFloatStateOf(0f) }
    // Both values start at 0 and are set from onGloballyPositioned after layout; writing them
    // triggers a recomposition with the measured gradient height.
    var columnHeightInRoot by remember { mutableFloatStateOf(0f) }

    val screenLabel = stringResource(id = R.string.place_hold_screen_label)

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
            .fillMaxSize()
            .verticalScrollWithGradient(rememberScrollState())
            .background(colorResource(id = R.color.backgroundPrimary))
            .background(screenGradient(textHeightInRoot - columnHeightInRoot, colorResource(id = R.color.backgroundPrimary)))
            .semantics { description(R.string.common_form_label, screenLabel) }
            .padding(horizontal = 24.dp)
            .testTag("place hold detail")
            .onGloballyPositioned {
                // Records the outer column's top edge in root coordinates. The gradient height is
                // textHeightInRoot minus this value: for example, a column top at 200px and a
                // title-block bottom at 560px give a 360px gradient. Before the first layout both
                // values are 0, so the height is 0.
                columnHeightInRoot = it.positionInRoot().y
            }
    ) {
        // mergeDescendants makes accessibility services treat the cover, title and author as one
        // node.
        Row(
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top,
            modifier = Modifier.semantics(mergeDescendants = true) {}
        ) {
            // Every step of the bitmap chain is null-safe, so null reaches BookCoverArt whenever
            // the item, its cover art or its bitmap is missing.
            BookCoverArt(
                DpSize(72.dp, 108.dp),
                holdItem?.coverArt?.bitmap?.value?.asImageBitmap(),
                Modifier.padding(top = 24.dp)
            )
            // onGloballyPositioned sits between the two paddings. The measured top is therefore
            // below the 32dp top inset, and the measured size includes the 20dp bottom inset.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(top = 32.dp)
                    .onGloballyPositioned {
                        // The bottom edge of the title block in root coordinates, including the
                        // 20dp bottom padding, is where the gradient should stop.
                        textHeightInRoot = it.positionInRoot().y + it.size.height
                    }
                    .padding(bottom = 20.dp)
            ) {
                // The title Text is emitted only when the item has a non-null title.
                holdItem?.title?.let {
                    Text(
                        text = it,
                        style = TextStyle(
                            color = colorResource(id = R.color.textPrimary),
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                    )
                }
                // The author is shown only when present. Kotlin's uppercase() ignores the device
                // locale, so the same name gives the same result on every device.
                holdItem?.author?.let {
                    Text(
                        text = it.uppercase(),
                        modifier = Modifier.padding(top = 8.dp),
                        style = TextStyle(
                            color = colorResource(id = R.color.textSecondary),
                            fontSize = 15.sp,
                            letterSpacing = 0.3.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
            }
        }
        // The call-number field is composed only when the view model has a call number, so the
        // elvis fallback below never takes effect in practice.
        if (placePhysicalHoldsViewModel.callNumber != null) {
            // The field is disabled, so it is display-only. Only the disabled colors are set,
            // because that is the only state it is ever drawn in.
            TextField(
                modifier = Modifier
                    .padding(top = 18.dp)
                    .fillMaxWidth()
                    .border(width = 1.dp, color = colorResource(id = R.color.utilityGray), shape = RoundedCornerShape(8.dp))
                    .testTag("Call Number"),
                singleLine = false,
                enabled = false,
                textStyle = TextStyle.Default.copy(fontWeight = FontWeight.SemiBold),
                shape = RoundedCornerShape(8.dp),
                colors = TextFieldDefaults.colors(
                    disabledContainerColor = colorResource(id = R.color.calloutGray),
                    disabledIndicatorColor = Color.Transparent,
                    disabledTextColor = colorResource(id = R.color.textPrimary)
                ),
                value = placePhysicalHoldsViewModel.callNumber ?: "",
                onValueChange = {},
                label = {
                    Text(
                        text = stringResource(id = R.string.place_hold_form_placeholder_call_number),
                        style = TextStyle(fontSize = 12.sp)
                    )
                }
            )
        }
        // The pickup field's value comes only from selectedPickupLocation, and onValueChange
        // ignores input. The trailing lambda hands the choice to the view model's
        // onSelectPickupLocation.
        OverrideFocusable(
            {
                OutlinedTextField(
                    value = placePhysicalHoldsViewModel.selectedPickupLocation.value,
                    onValueChange = {},
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text(text = stringResource(id = R.string.holds_detail_label_pickup_location)) },
                    trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                    colors = OutlinedTextFieldDefaults.colors(
                        unfocusedBorderColor = colorResource(id = R.color.actionGray)
                    )
                )
            },
            "Pickup Location",
            Modifier
                .padding(vertical = 24.dp)
                .semantics {
                    // The semantics use the current location text as the description and the field
                    // label as the state, because the merged wrapper may not expose the inner
                    // field's text.
                    description(placePhysicalHoldsViewModel.selectedPickupLocation.value)
                    state(R.string.holds_detail_label_pickup_location)
                }
        ) {
            placePhysicalHoldsViewModel.onSelectPickupLocation()
        }
        // The volume picker is composed only when showVolumes was true at composition. Otherwise
        // no volume field or selection handler exists on screen.
        if (showVolumes) {
            OverrideFocusable(
                {
                    OutlinedTextField(
                        value = selectedVolume.value,
                        onValueChange = {},
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(text = stringResource(id = R.string.place_hold_form_prompt_choose_volume)) },
                        trailingIcon = { Icon(Icons.Filled.ArrowDropDown, contentDescription = null) },
                        colors = OutlinedTextFieldDefaults.colors(
                            unfocusedBorderColor = colorResource(id = R.color.actionGray)
                        )
                    )
                },
                "Hold Volumes",
                Modifier.semantics {
                    // Mirrors the pickup semantics, with the selected volume text and the volume
                    // prompt label.
                    description(selectedVolume.value)
                    state(R.string.place_hold_form_prompt_choose_volume)
                }
            ) {
                // Choosing a volume is delegated entirely to the view model, just as choosing a
                // pickup location is.
                placePhysicalHoldsViewModel.onSelectVolume()
            }
        }
        Spacer(Modifier.weight(1f))
        Button(
            stringResource(R.string.place_hold_form_button_submit),
            Modifier
                .padding(bottom = 48.dp)
                .testTag("Submit button"),
            ButtonStyle.FILLED,
            ButtonIcon.SQUARECHECK,
            submitEnabledState.value
        ) {
            // The tap is forwarded to onSubmit. The argument just before this lambda passes the
            // latest observed submit enablement to Button on each recomposition.
            placePhysicalHoldsViewModel.onSubmit()
        }
    }
}
