/*
 * Hosts the app's Compose UI: a Material theme and surface around the navigation host.
 */
package com.telrorio

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import com.telrorio.ui.navigation.TelroRioNavHost
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate comes first, since fields are injected there before the content is set.
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface { TelroRioNavHost() }
            }
        }
    }
}
