/*
 * Pairs a pickup location's display name with its ilsInstitutionId.
 */
package velsanix.mobile.model.account

data class PickupLocation(
    val ilsInstitutionId: String,
    val name: String
)
