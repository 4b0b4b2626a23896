package velsanix.mobile.ui.composables

/**
 * Enumeration of possible book status types for UI display.
 */
enum class BookStatus {
    /** Item is available */
    AVAILABLE,

    /** Item is on hold for a user */
    BEING_HELD,

    /** Item is cancelled */
    CANCELLED,

    /** Item has expired */
    EXPIRED,

    /** Item has expired and is on shelf */
    EXPIRED_ONSHELF,

    /** Item has been fulfilled */
    FULFILLED,

    /** Item is in transit between locations */
    IN_TRANSIT,

    /** Item is placed on hold */
    PLACED,

    /** Item is suspended */
    SUSPENDED,

    /** Item is suspended but available */
    SUSPENDED_AVAILABLE,

    /** Item is in transit */
    TRANSIT,

    /** Unknown status */
    UNKNOWN,

}
