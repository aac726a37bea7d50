/*
 * Builds the app's whole screen flow as one Compose NavHost that starts at sign-in and then hands
 * off to home. From home the user can open search, a contact's detail, or a nested scan graph that
 * runs capture, then processing, then review, and ends on the saved contact's detail. Each screen
 * gets only callbacks, and every route change is made here through the single remembered
 * navController.
 */
package com.telrorio.ui.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.navigation
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.telrorio.ui.screens.auth.AuthScreen
import com.telrorio.ui.screens.capture.CaptureScreen
import com.telrorio.ui.screens.capture.CaptureViewModel
import com.telrorio.ui.screens.detail.DetailScreen
import com.telrorio.ui.screens.home.HomeScreen
import com.telrorio.ui.screens.processing.ProcessingScreen
import com.telrorio.ui.screens.review.ReviewScreen
import com.telrorio.ui.screens.search.SearchScreen

@Composable
fun TelroRioNavHost() {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "auth") {
        composable("auth") {
            // Popping "auth" inclusively takes sign-in off the back stack, so pressing back on
            // home leaves the app instead of returning to sign-in.
            AuthScreen(onAuthSuccess = {
                navController.navigate("home") { popUpTo("auth") { inclusive = true } }
            })
        }
        composable("home") {
            HomeScreen(
                onScan = { navController.navigate("scan_flow") },
                onOpenContact = { id -> navController.navigate(Routes.detail(id)) },
                onSearch = { navController.navigate("search") }
            )
        }
        // Scan-flow graph shares a single ViewModel across Capture/Processing.
        navigation(startDestination = "capture", route = "scan_flow") {
            composable("capture") {
                // The ViewModel is scoped to the "scan_flow" graph entry, not to this
                // destination's own entry, so it lives as long as the nested graph stays on the
                // back stack. Keying remember on the current entry does the lookup once per entry.
                val parent = remember(it) { navController.getBackStackEntry("scan_flow") }
                val vm: CaptureViewModel = hiltViewModel(parent)
                CaptureScreen(
                    onCaptured = { navController.navigate("processing") { popUpTo("capture") { inclusive = true } } },
                    onClose = { navController.popBackStack() },
                    viewModel = vm
                )
            }
            // Processing replaces capture on the stack, and retake swaps them back, so repeated
            // retakes never pile up entries.
            composable("processing") {
                val parent = remember(it) { navController.getBackStackEntry("scan_flow") }
                val vm: CaptureViewModel = hiltViewModel(parent)
                // Popping "scan_flow" inclusively before review removes the graph entry, which
                // clears the shared ViewModel, and makes back from review return to home.
                ProcessingScreen(
                    onDone = { json -> navController.navigate(Routes.review(json)) { popUpTo("scan_flow") { inclusive = true } } },
                    onRetake = { navController.navigate("capture") { popUpTo("processing") { inclusive = true } } },
                    viewModel = vm
                )
            }
        }
        composable(
            "review/{scanResultJson}",
            arguments = listOf(navArgument("scanResultJson") { type = NavType.StringType })
        ) {
            // On save, everything above "home" is popped, review included, so back from detail
            // lands on home.
            ReviewScreen(
                onSaved = { id -> navController.navigate(Routes.detail(id)) { popUpTo("home") } },
                onBack = { navController.popBackStack() }
            )
        }
        composable(
            "detail/{contactId}",
            arguments = listOf(navArgument("contactId") { type = NavType.StringType })
        ) {
            DetailScreen(onBack = { navController.popBackStack() }, onEdit = { })
        }
        composable("search") {
            SearchScreen(onOpen = { id -> navController.navigate(Routes.detail(id)) }, onBack = { navController.popBackStack() })
        }
    }
}
