/*
 * Starts the main page's highlight load through the view model's getHighLight.
 */
package com.calvera.vn.getout

import kotlinx.coroutines.CoroutineScope

class LaunchMainPageHighLight(
    private val viewModel: MainViewModel
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.getHighLight()
    }
}
