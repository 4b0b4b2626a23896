/*
 * Base for bottom sheet dialogs drawn with Compose that carry a typed argument. The companion show
 * sets argData on a new instance and then shows it. onCreateView lets the subclass veto the sheet,
 * ties dismissal to a stale session, prepares view models from argData and wraps SheetContent in a
 * shaped Surface. onCreateDialog sets up the sheet behaviour when the dialog appears. The navigate
 * helpers store arguments in the shared argsState and then navigate to BindingFragment
 * destinations.
 */
package velsanix.mobile.androidwrappers

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import velsanix.mobile.MainActivity
import velsanix.mobile.model.FragmentArgsState
import velsanix.mobile.model.NavigateToFragment
import velsanix.mobile.states.PatronState

/**
 * Dragging is on only when both isDraggable and isClosable are true, so a sheet that can't be
 * closed can't be swiped away either.
 */
abstract class BaseBottomSheetFragment<V>(
  private val isDraggable: Boolean = true,
  private val isClosable: Boolean = true,
  private val sheetShape: Shape = RoundedCornerShape(10.dp, 10.dp, 0.dp, 0.dp)
): BottomSheetDialogFragment() {

  open fun setStatusBarColor(color: Color) {
    val activity = (activity as? MainActivity)
    activity?.setStatusBarColor(color)
  }

  val argsState: FragmentArgsState by inject()

  /**
   * Set by show before the dialog appears and read in onCreateView; it lives on the instance, not
   * in the fragment arguments.
   */
  var argData: V? = null

  companion object {
    inline fun <reified F : BaseBottomSheetFragment<V>, reified V> show(
      activity: FragmentActivity,
      data: V?
    ) {
      // Reflective construction means every subclass needs a no-argument constructor.
      val fragment = F::class.java.getDeclaredConstructor().newInstance()
      fragment.argData = data
      fragment.show(activity.supportFragmentManager, null)
    }
  }

  val patronState by inject<PatronState>()

  open fun setupViewModels(args: V?) {}

  open fun shouldStopLoadingSheet(args: V?): Boolean = false

  private fun closeOnStaleSession() {
    // The observer is bound to the view lifecycle, so it stops when the sheet's view is destroyed.
    patronState.staleSession.observe(viewLifecycleOwner) { stale ->
      if(stale) {
        dismiss()
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Checked before any observer or view model setup, so a vetoed sheet is dismissed with no
    // content built.
    if(shouldStopLoadingSheet(argData)) {
      dismiss()
      return null
    }

    closeOnStaleSession()
    setupViewModels(argData)
    return ComposeView(requireContext()).apply {
      compose {
        Surface(
          shape = sheetShape,
          color = colorResource(id = velsanix.mobile.R.color.backgroundCard)
        ) {
          SheetContent()
        }
      }
    }
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    // Behaviour is adjusted in the show listener, when the sheet view can be found and its height
    // is read for the peek height.
    dialog.setOnShowListener { dialogInterface ->
      val bottomSheet =
        (dialogInterface as BottomSheetDialog)
          .findViewById<View>(R.id.design_bottom_sheet)
      if (bottomSheet != null) {
        val behavior = BottomSheetBehavior.from<View>(bottomSheet)
        // Peek height equals the sheet's own height, so there is no partly collapsed step between
        // hidden and expanded.
        behavior.peekHeight = bottomSheet.height
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isDraggable = isClosable && isDraggable
        isCancelable = isClosable
        // Clears the default sheet background so the rounded corners of the Compose Surface's
        // sheetShape show through.
        bottomSheet.background = ColorDrawable(Color.Transparent.toArgb())
      }
    }
    return dialog
  }

  @Composable
  abstract fun SheetContent()

inline fun <reified F : BindingFragment<*, VAL>, VAL> navigate(
  data: VAL,
  navOptions: NavOptions? = null,
) {
  // The instance is built only to read its navigationId; arguments are stored under that id for
  // the destination to pick up.
  F::class.java.getDeclaredConstructor().newInstance().also { fragment ->
    argsState.pushArgFor(fragment.navigationId(), data)
    // With no navOptions, null != 0 holds and the bundle is null; only an explicit enterAnim of 0
    // passes cancelEnterAnimationBundle.
    findNavController().navigate(
      fragment.navigationId(),
      if(navOptions?.enterAnim != 0) null else BindingFragment.cancelEnterAnimationBundle , // cancel the enter animation when the nav options don't define one
      navOptions
    )
  }
}

  /**
   * Same flow as the reified overload, taking the destination class, data and options from a
   * NavigateToFragment.
   */
  inline fun <T : BindingFragment<*, V>, V> navigate(nav: NavigateToFragment<T, V>) {
    val fragment = nav.dest.java.getDeclaredConstructor().newInstance()
    argsState.pushArgFor(fragment.navigationId(), nav.data)
    findNavController().navigate(
      fragment.navigationId(),
      if(nav.navOptions?.enterAnim != 0) null else BindingFragment.cancelEnterAnimationBundle , // cancel the enter animation when the nav options don't define one
      nav.navOptions
    )
  }
}
