/*
 * Fixed set of names for item detail fields, such as author and ISBN.
 */
package velsanix.mobile.ui.discover.itemDetails

enum class FieldNames {
    PUBDATE,
    SERIES,
    LANGUAGE,
    SUBJECT,
    EDITION,
    ISBN,
    AUTHOR
}
