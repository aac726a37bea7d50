/*
 * Marks the application class whose base builds and injects the app component.
 */
package com.telrorio

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TelroRioApp : Hilt_TelroRioApp()
