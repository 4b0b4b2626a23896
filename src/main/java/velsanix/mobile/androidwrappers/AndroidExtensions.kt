/*
 * Extension helpers for Android views, Compose and formatting: they resolve resources through a
 * composition-local Context, convert bitmaps to and from Base64 PNG text, parse colors with a
 * fallback, and format addresses, dates and ordinals as display strings. The accessibility helpers
 * that take a string resource resolve it through the Application held by Koin, then pass the
 * result to their plain-string overloads. No state is shared between the helpers.
 */
package velsanix.mobile.androidwrappers

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.icu.text.MessageFormat
import android.location.Address
import android.util.Base64
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.semantics.stateDescription
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.io.ByteArrayOutputStream
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import org.koin.java.KoinJavaComponent

/**
 * Returns the first child of the primary navigation fragment, or null when there is no primary
 * navigation fragment or that fragment has no children.
 */
fun FragmentManager.getCurrentNavigationFragment(): Fragment? =
    primaryNavigationFragment
        ?.childFragmentManager
        ?.fragments
        ?.firstOrNull()

/**
 * Returns null when the drawable cannot be resolved; otherwise the bitmap takes the drawable's
 * intrinsic size.
 */
@Composable
fun ProvidableCompositionLocal<Context>.getBitmap(
    @DrawableRes resId: Int
) = getDrawable(resId)?.toBitmap()

/**
 * Reads the Context from the composition, so this must be called while composing.
 */
@Composable
fun ProvidableCompositionLocal<Context>.getDrawable(@DrawableRes resId: Int): Drawable? =
    AppCompatResources.getDrawable(current, resId)

fun ComposeView.compose(comp: @Composable () -> Unit) {
    // Disposal of the composition is tied to the destruction of the view tree's lifecycle owner,
    // not to the view being detached from its window.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
    setContent { comp() }
}

fun Bitmap.toBase64(): String {
    val byteArrayOutputStream = ByteArrayOutputStream()
    // PNG is lossless, so the quality argument has no effect; DEFAULT encoding inserts line breaks
    // into the output.
    compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
    val byteArray = byteArrayOutputStream.toByteArray()
    return Base64.encodeToString(byteArray, Base64.DEFAULT)
}

/**
 * Decoding yields null for bytes that are not an image.
 */
fun String.base64ToBitmap(): Bitmap? {
    // Text that is not valid Base64 throws here instead of returning null.
    val b64ImageByteArray = Base64.decode(this, Base64.DEFAULT)
    return BitmapFactory.decodeByteArray(b64ImageByteArray, 0, b64ImageByteArray.size)
}

fun Color.Companion.parseColorSafe(color: String, defaultColor: Color): Color =
    try {
        // Accepts forms such as "#FF0000" or "#80FF0000" and some color names; an unrecognized
        // string throws and falls back to defaultColor.
        Color(android.graphics.Color.parseColor(color))
    } catch (e: Exception) {
        defaultColor
    }

@Composable
fun ProvidableCompositionLocal<Context>.getString(@StringRes resId: Int): String =
    current.getString(resId)

@Composable
fun ProvidableCompositionLocal<Context>.getString(
    @StringRes resId: Int,
    extra: Array<Any>
): String =
    current.getString(resId, *extra)

/**
 * Blank or null parts are skipped. For example, thoroughfare "Main St", locality "Springfield",
 * adminArea "IL" and postalCode "62701" give "Main St\nSpringfield, IL 62701"; a null receiver
 * gives "".
 */
fun Address?.toFormattedString(multiLine: Boolean = true): String {
    var formattedString = ""
    this?.let {
        formattedString += arrayOf(it.locality?.takeIf(String::isNotBlank)?.let { "$it, " }, it.adminArea?.takeIf(
            String::isNotBlank
        )?.let { "$it " }, it.postalCode?.takeIf(String::isNotBlank)).filterNotNull()
            .joinToString("")

        it.thoroughfare?.takeIf(String::isNotBlank)?.let {
            formattedString = "${it}${if (multiLine) "\n" else " "}$formattedString"
        }
    }
    return formattedString
}

/**
 * The date is taken in UTC, not the device zone, and is formatted in the short localized style of
 * the default locale.
 */
fun Instant?.toFormattedDate(): String =
    if (this == null) ""
    else atZone(ZoneOffset.UTC).toLocalDateTime().format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))

/**
 * ICU chooses the ordinal suffix for the default locale, so 3 becomes "3rd" in English; null gives
 * "".
 */
fun Int?.toOrdinalString(): String =
    if (this == null) ""
    else MessageFormat("{0,ordinal}", Locale.getDefault()).format(arrayOf(this))

/**
 * Both type parameters are reified so that show receives the concrete types; requireActivity
 * throws if this fragment is not attached.
 */
inline fun <reified T: BaseBottomSheetFragment<VAL>, reified VAL : Any> Fragment.openBottomSheetFragment(
    args: VAL? = null
) =
    BaseBottomSheetFragment.show<T, VAL>(requireActivity(), args)

fun SemanticsPropertyReceiver.description(@StringRes id: Int, vararg formatArgs: Any) {
    // Koin must already be started with an Application registered, or this lookup fails.
    description(KoinJavaComponent.getKoin().get<Application>().getString(id, *formatArgs))
}

fun SemanticsPropertyReceiver.description(str: String) {
    this.contentDescription = str
}

fun SemanticsPropertyReceiver.state(@StringRes id: Int, vararg formatArgs: Any) {
    state(KoinJavaComponent.getKoin().get<Application>().getString(id, *formatArgs))
}

fun SemanticsPropertyReceiver.state(str: String) {
    this.stateDescription = str
}

fun SemanticsPropertyReceiver.ignore() {
    // Hides this node from accessibility services.
    invisibleToUser()
}

/**
 * For example, conditional(isSelected) { border(...) } adds the border only when isSelected is
 * true; otherwise the chain continues unchanged.
 */
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier {
    return if (condition) modifier() else this
}
