package velsanix.mobile.ui.linkedAccount

import androidx.compose.runtime.Composable
import org.koin.androidx.viewmodel.ext.android.viewModel
import velsanix.mobile.androidwrappers.BaseBottomSheetFragment
import velsanix.mobile.viewmodel.linkedAccount.GroupSelectionViewModel

/**
 * Fragment. Shows a sheet that allows users to make a selection within
 * their linked group account.
 */
class GroupSelectionSheetFragment : BaseBottomSheetFragment<Unit>() {
    /**
     * The view model is scoped to this fragment, so each sheet instance starts with its own
     * selection state.
     */
    private val viewModel: GroupSelectionViewModel by viewModel()

    override fun setupViewModels(args: Unit?) {
        viewModel.onStartup()

        // Observing with the view lifecycle owner stops dismiss calls arriving after the sheet's
        // view is destroyed.
        viewModel.onDismiss.observe(viewLifecycleOwner) {
            this@GroupSelectionSheetFragment.dismiss()
        }
    }

    @Composable
    override fun SheetContent() {
        GroupSelectionSheet(viewModel)
    }
}
