/*
 * Shows a short network-connection-error toast when invoked with true and does nothing for false.
 * Being a (Boolean) -> Unit, it can be passed directly as a LiveData observer.
 */
package com.bralerix.ui

import android.widget.Toast
import com.bralerix.application.AppHolder
import coolfonts.app.cool.keyboards.icons.widgets.wallpapers.themes.R

internal object DataErrorToast : (Boolean) -> Unit {

    override fun invoke(dataError: Boolean) {
        showDataError(dataError)
    }

    private fun showDataError(dataError: Boolean) {
        if (dataError) {
            Toast.makeText(
                AppHolder.getInstance().getContext(),
                R.string.connection_error_network,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
