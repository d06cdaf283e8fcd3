/*
 * Shows the app's three pages in a horizontal pager and keeps a bottom navigation bar in step with
 * it. The bar reads the pager's current page to mark its item, and a tap scrolls the pager to that
 * item's index. Each page gets its view model through the one factory the caller passes in.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Collections
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Transform
import androidx.compose.material.icons.outlined.Collections
import androidx.compose.material.icons.outlined.Dashboard
import androidx.compose.material.icons.outlined.Transform
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.ixdevan.pro.ui.theme.AppColors
import kotlinx.coroutines.launch

/**
 * An item's position here is the page index it scrolls to, so the order must match the branches
 * below that choose each page's screen.
 */
private val tabs = listOf(
    TabItem("Collage", Icons.Filled.Dashboard, Icons.Outlined.Dashboard),
    TabItem("Converter", Icons.Filled.Transform, Icons.Outlined.Transform),
    TabItem("Studio", Icons.Filled.Collections, Icons.Outlined.Collections)
)

/**
 * The app's three pages in a pager, with a bottom bar that shows and selects the current one.
 */
@Composable
fun MainScreen(viewModelFactory: ViewModelProvider.Factory) {
    val pagerState = rememberPagerState(pageCount = PagerPageCount)
    // animateScrollToPage suspends, so taps launch it in this scope, which belongs to the
    // composition and is cancelled when it leaves.
    val scope = rememberCoroutineScope()
    Scaffold(
        containerColor = AppColors.Background,
        bottomBar = {
            NavigationBar(containerColor = AppColors.Surface) {
                tabs.forEachIndexed { index, tab ->
                    val selected = pagerState.currentPage == index
                    NavigationBarItem(
                        selected = selected,
                        onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                        icon = { Icon(if (selected) tab.selectedIcon else tab.unselectedIcon, contentDescription = null) },
                        label = { Text(tab.title) }
                    )
                }
            }
        }
    ) { padding ->
        HorizontalPager(state = pagerState, modifier = Modifier.padding(padding)) { page ->
            when (page) {
                // viewModel keys on the view model class in the current ViewModelStoreOwner, so a
                // page that scrolls out and back gets the instance it had before, not a fresh one
                // from the factory.
                0 -> CollageScreen(viewModel(factory = viewModelFactory))
                1 -> ConverterScreen(viewModel(factory = viewModelFactory))
                else -> StudioScreen(viewModel(factory = viewModelFactory))
            }
        }
    }
}
