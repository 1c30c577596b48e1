/*
 * Returns the activity's view-model store whenever invoked, for use as a store producer.
 */
package com.calvera.vn.getout

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
