/*
 * Draws a screen header: a bold serif title followed by a small down-arrow, an optional trailing
 * view pushed to the right edge, and a gray divider underneath. The arrow's tint comes from the
 * brand color in an InstitutionState fetched from Koin's root scope, and the title with its arrow
 * becomes clickable only when onClick is supplied.
 */
package velsanix.mobile.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.koin.core.context.GlobalContext
import velsanix.mobile.R
import velsanix.mobile.states.InstitutionState

@Composable
fun ScreenDropDownTopBar(
    text: String,
    rightView: (@Composable () -> Unit)? = null,
    onClick: (() -> Unit)? = null,
) {
    // Resolved from Koin's global root scope instead of being passed in, so Koin must already be
    // started with InstitutionState registered before this composable runs, or get() fails.
    val institutionState: InstitutionState = GlobalContext.get().scopeRegistry.rootScope.get()
    // Read through a delegate, so each recomposition uses the current config and brand color.
    val appConfig by institutionState.appConfig
    val brandColor = appConfig.brandColor
    Column {
        Row(
            modifier = Modifier.run {
                fillMaxWidth()
                    .background(colorResource(R.color.backgroundCard))
                    .padding(
                        horizontal = 24.dp,
                        vertical = 12.dp,
                    )
            },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Column {
                // Title and arrow share this modifier so they act as one tap target, and
                // mergeDescendants makes accessibility services treat them as a single button
                // node.
                val textModifier =  Modifier
                    .semantics(mergeDescendants = true) {
                        role = Role.Button
                    }
                    .run {
                        // The click handler is attached only when onClick is non-null; otherwise
                        // the modifier is returned unchanged.
                        if (onClick != null) {
                            clickable { onClick?.invoke() }
                        } else this
                    }
                Row(modifier = textModifier, verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = text,
                        style = TextStyle(
                            color = colorResource(R.color.textPrimary),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold,
                            fontFamily = FontFamily.Serif,
                        ),
                    )
                    // Left without a content description because the merged node is already
                    // announced through the title text.
                    Icon(
                        painter = painterResource(R.drawable.arrow_down),
                        contentDescription = null,
                        modifier = Modifier.padding(start = 4.dp).size(12.dp),
                        tint = brandColor,
                    )
                }
            }
            // Weight 1 makes the spacer take all leftover width, which pushes rightView to the end
            // of the row.
            Spacer(Modifier.weight(1f))
            rightView?.invoke()
        }
        // Placed outside the padded row so the divider spans the full width under the header.
        HorizontalDivider(color = colorResource(R.color.utilityGray))
    }
}
