package com.telrorio

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as a device would (the host's part, done by Robolectric): TelroRioApp, then
 * MainActivity, and saves what the screen shows to target/screen.png. The server is given by the
 * system property telrorio.server (by default the stand-in on this machine). Not a test: the README's
 * start command runs it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    /**
     * Runs as a JUnit test only so that Robolectric can host the activity; it asserts nothing.
     */
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val ui = Ui(activity)
        // Either screen counts as started: "Sign in" without a saved token, "Contacts" with one.
        ui.waitFor { it.has("Sign in") || it.has("Contacts") }
        ui.screenshot("target/screen.png")
    }
}
