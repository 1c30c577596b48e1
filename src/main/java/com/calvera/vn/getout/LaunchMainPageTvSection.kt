/*
 * Starts the main page's TV section load through the view model's getTVSection.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope

class LaunchMainPageTvSection(
    private val viewModel: MainViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.getTVSection()
    }
}
