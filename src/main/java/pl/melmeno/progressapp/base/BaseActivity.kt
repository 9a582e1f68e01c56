/*
 * Base for activities that show their view model's messages as snackbars, dispose its
 * subscriptions on destroy and wrap the context with Calligraphy.
 */
package pl.melmeno.progressapp.base

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Toast
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity() {

    /**
     * Subclasses may override this to anchor snackbars elsewhere; the default is the content view.
     */
    protected open val snackBarRoot: View by lazy {
        window.decorView.findViewById<View>(android.R.id.content)
    }

    abstract val viewModel: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.showMessage.observe(this, Observer {
            if (it != null) {
                showSnackBar(it)
                // Clearing the value stops LiveData from redelivering the same message to a new
                // observer, such as after rotation.
                viewModel.showMessage.value = null
            }
        })
    }

    override fun onDestroy() {
        // Runs on every destroy, so pending view model work is cancelled as well.
        viewModel.onDestroy()
        super.onDestroy()
    }

    fun showSnackBar(message: String) {
        Snackbar.make(snackBarRoot, message, Snackbar.LENGTH_SHORT).show()
    }

    fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

}
