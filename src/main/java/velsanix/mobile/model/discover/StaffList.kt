/*
 * Holds a display name and its items, plus a ready-made sample instance.
 */
package velsanix.mobile.model.discover

data class StaffList(val displayName: String, val items: List<StaffListItem>){
    companion object {
        /**
         * Built once with the companion, holding a placeholder name and exactly one
         * StaffListItem.mock.
         */
        val mock = StaffList(
            displayName = "displayName",
            items = listOf(StaffListItem.mock)
        )
    }
}
