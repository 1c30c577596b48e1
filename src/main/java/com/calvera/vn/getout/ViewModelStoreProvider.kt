/*
 * Returns the activity's ViewModelStore when invoked, so the store is read lazily rather than at
 * construction.
 */
package com.calvera.vn.getout

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
