package com.telrorio.ui.navigation

/** Builds the routes that carry an argument, matching the patterns NavGraph declares. */
object Routes {
    /**
     * contactId goes in unencoded, so it must not contain a slash.
     */
    fun detail(contactId: String) = "detail/$contactId"

    /** The JSON arrives already URI-encoded from CaptureViewModel. */
    fun review(scanResultJson: String) = "review/$scanResultJson"
}
