/*
 * Hosts the app's two main screens as fragments in one container and switches between them from
 * the navigation drawer, starting with the screen the view model reports as last shown. On
 * creation it subscribes to two view-model flags and asks the view model whether to show the
 * splash screen. It asks whether to show the support dialog only after the splash returns a
 * successful result. The shown screen is read back from the fragment manager rather than stored,
 * so choosing the screen already shown does nothing, and the add screen is told which screen is in
 * front.
 */
package pl.melmeno.progressapp.main

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v7.app.ActionBarDrawerToggle
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_main.*
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.about.AboutActivity
import pl.melmeno.progressapp.add.AddActivity
import pl.melmeno.progressapp.base.BaseActivity
import pl.melmeno.progressapp.plain.PlainFragment
import pl.melmeno.progressapp.splash.SplashActivity
import pl.melmeno.progressapp.webParent.WebParentFragment

/**
 * Request code that ties the splash activity's result back to onActivityResult; results with any
 * other code are ignored there.
 */
private const val SPLASH_CODE = 1337

class MainActivity : BaseActivity<MainViewModel>() {

    override val viewModel: MainViewModel by viewModel()

    /**
     * Created once per activity instance and reused, so switching back and forth puts the same
     * fragment object into the container.
     */
    private val plainFragment: PlainFragment by lazy { PlainFragment() }

    private val webParentFragment: WebParentFragment by lazy { WebParentFragment() }

    /**
     * Built on first show. The don't-show action tells the view model to stop offering the dialog
     * before closing it, while the about action closes it first and then starts the about screen.
     */
    private val supportDialog: MainSupportDialog by lazy {
        MainSupportDialog(this).apply {
            onDontShowClick = {
                viewModel.disableSupportDialog()
                it.dismiss()
            }

            onAboutClick = {
                it.dismiss()
                openAboutScreen()
            }
        }
    }

    /**
     * Lazy because drawerLayout and toolbar come from the layout, which exists only after
     * setContentView in onCreate.
     */
    private val toggle: ActionBarDrawerToggle by lazy {
        ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer)
    }

    /**
     * Derived from the fragment in the container, which after a recreation is the restored one.
     * Before the first transaction this is NONE.
     */
    private val currentScreen: Screen
        get() = when (supportFragmentManager.findFragmentById(R.id.fragmentContainer)) {
            is PlainFragment -> Screen.PLAIN
            is WebParentFragment -> Screen.WEB
            else -> Screen.NONE

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setupScreen()
    }

    private fun setupScreen() {
        setupToolbar()
        // Both observers are attached before the splash request below, so they are already in
        // place for the value it sets.
        subscribeToSplashScreen()
        subscribeToShowDialog()
        viewModel.splashScreen()
        // If the last screen matches the fragment restored in the container after a recreation,
        // setFragment commits nothing.
        setFragment(viewModel.lastScreen)

        addFab.setOnClickListener { openAddScreen() }
        aboutTextView.setOnClickListener { openAboutScreen() }
    }

    private fun subscribeToSplashScreen() {
        // Null and false both count as no, so only an explicit true starts the splash.
        viewModel.shouldOpenSplashScreen.observe(this, Observer { if (it == true) openSplashScreen() })
    }

    private fun subscribeToShowDialog() {
        viewModel.shouldShowSupportDialog.observe(this, Observer { if (it == true) showSupportDialog() })
    }

    private fun showSupportDialog() {
        supportDialog.show()
    }

    private fun openSplashScreen() {
        startActivityForResult(Intent(this, SplashActivity::class.java), SPLASH_CODE)
    }

    private fun openAboutScreen() = startActivity(Intent(this, AboutActivity::class.java))

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_24dp)
        drawerLayout.addDrawerListener(toggle)
        navigationView.setNavigationItemSelectedListener {
            when(it.itemId) {
                R.id.mainScreenItem -> {
                    setFragment(Screen.PLAIN)
                    drawerLayout.closeDrawer(GravityCompat.START)
                }

                R.id.webChartScreenItem -> {
                    setFragment(Screen.WEB)
                    drawerLayout.closeDrawer(GravityCompat.START)
                }
            }
            // Returning true marks the tapped item as selected, including ids that have no branch
            // above.
            true
        }

        // Called after the drawer listener is added so the toggle's indicator matches the drawer's
        // current open state.
        toggle.syncState()
    }

    private fun setFragment(screen: Screen) {
        // Example: choosing the web item while WebParentFragment is shown gives WEB == WEB, so no
        // transaction is added and the back stack does not grow. NONE reaches the empty branch and
        // also changes nothing.
        if (screen != currentScreen) {
            when (screen) {
                Screen.PLAIN -> openFragment(plainFragment)
                Screen.WEB -> openFragment(webParentFragment)
                else -> {
                }
            }
        }
    }

    @SuppressLint("CommitTransaction")
    private fun openFragment(fragment: Fragment) {
        // Each switch is pushed onto the back stack, so back returns to the previous screen.
        // commit runs later, so currentScreen reflects the new fragment only after the transaction
        // executes.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment)
            .addToBackStack("App")
            .commit()
    }

    override fun onBackPressed() {
        // Even the first transaction is on the back stack, and popping it would leave an empty
        // container, so with one entry or none the activity finishes. Example: PLAIN then WEB
        // gives two entries; back pops to PLAIN, and the next back finishes.
        if (supportFragmentManager.backStackEntryCount <= 1)
            finish()
        else
            super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The drawer toggle gets the item first; if it consumes it, the home branch below is not
        // reached.
        if (toggle.onOptionsItemSelected(item)) return true

        return when(item.itemId) {
            android.R.id.home -> {
                drawerLayout.openDrawer(GravityCompat.START)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The support-dialog check runs only when the splash returned RESULT_OK; a cancelled
        // splash skips it.
        if (requestCode == SPLASH_CODE && resultCode == Activity.RESULT_OK)
            viewModel.checkShowingDialog()
    }

    /**
     * The fab passes no id, so the default -1 is sent together with the screen currently shown.
     */
    private fun openAddScreen(progressId: Int = -1) {
        startActivity(with(AddActivity) { newAddIntent(currentScreen, progressId) })
    }

    /**
     * Each screen carries an integer type; NONE is what currentScreen reports for an empty
     * container.
     */
    enum class Screen(val type: Int) {

        NONE(-1),
        PLAIN(0),
        WEB(1);

        companion object {

            /**
             * Unknown values fall back to PLAIN: typeOf(5) gives PLAIN, while typeOf(-1) gives
             * NONE.
             */
            fun typeOf(type: Int): Screen = Screen.values().find { it.type == type } ?: PLAIN
        }
    }
}
