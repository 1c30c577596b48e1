/*
 * Asks the view model to update its version, passing the model's own context.
 */
package com.calvera.vn.getout

private suspend fun updateVersionFor(model: MainViewModel) {
        model.updateVersion(model.context)
}
