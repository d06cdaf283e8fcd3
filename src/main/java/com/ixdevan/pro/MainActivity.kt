/*
 * Starts the Compose UI: takes the view model factory from the application's graph and renders
 * MainScreen inside the app theme.
 */
package com.ixdevan.pro

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ixdevan.pro.ui.screens.MainScreen
import com.ixdevan.pro.ui.theme.IxdeVanTheme

class MainActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails with ClassCastException unless the Application is IxdeVanApplication.
        val viewModelFactory = (application as IxdeVanApplication).graph.viewModelFactory()
        setContent {
            IxdeVanTheme {
                MainScreen(viewModelFactory)
            }
        }
    }
}
