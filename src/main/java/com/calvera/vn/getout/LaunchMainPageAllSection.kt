/*
 * Starts the main page's full section load through the view model's getAllSection.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope

class LaunchMainPageAllSection(
    private val viewModel: MainViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.getAllSection()
    }
}
