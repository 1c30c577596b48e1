/*
 * Delegates wall loading to the view model's getWall, which takes no providers.
 */
package com.calvera.vn.getout

internal suspend fun MainViewModel.loadWall() = getWall()
