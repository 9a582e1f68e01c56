/*
 * Sets up app-wide services when the process starts: a default Calligraphy font, a Timber debug
 * logger, then Koin with one module. The module defines view models and singletons for shared
 * preferences, settings, a Room database, a repository over its DAOs, and resources. Each get() is
 * resolved by the parameter's type from these definitions, so the repository pulls in the database
 * singleton.
 */
package pl.melmeno.progressapp.app

import android.app.Application
import android.arch.persistence.room.Room
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.about.AboutViewModel
import pl.melmeno.progressapp.add.AddViewModel
import pl.melmeno.progressapp.add.progress.AddProgressViewModel
import pl.melmeno.progressapp.add.web.AddWebViewModel
import pl.melmeno.progressapp.common.Settings
import pl.melmeno.progressapp.data.AndroidResourceProvider
import pl.melmeno.progressapp.data.ProgressDatabase
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.details.DetailsViewModel
import pl.melmeno.progressapp.main.MainViewModel
import pl.melmeno.progressapp.plain.PlainViewModel
import pl.melmeno.progressapp.splash.SplashViewModel
import pl.melmeno.progressapp.web.WebViewModel
import pl.melmeno.progressapp.webParent.WebParentViewModel
import timber.log.Timber
import uk.co.chrisjenx.calligraphy.CalligraphyConfig

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        setupFont()

        Timber.plant(Timber.DebugTree())

        // The module lambdas run inside App, so getSharedPreferences, applicationContext and
        // resources below all refer to this application instance.
        startKoin { androidContext(this@App); modules(appModule) }
    }

    private fun setupFont() {
        CalligraphyConfig.initDefault(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Quicksand-Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build())
    }

    private val appModule = module {
        // viewModel definitions hand out Android ViewModels that live with their owner's
        // lifecycle; each get() fills a constructor argument from the singletons below.
        viewModel { MainViewModel(get(), get()) }
        viewModel { AddProgressViewModel(get(), get()) }
        viewModel { AddWebViewModel(get(), get()) }
        viewModel { AddViewModel(get()) }
        viewModel { DetailsViewModel(get(), get()) }
        viewModel { PlainViewModel(get(), get(), get()) }
        viewModel { WebViewModel(get(), get()) }
        viewModel { WebParentViewModel(get(), get(), get()) }
        viewModel { SplashViewModel(get()) }
        viewModel { AboutViewModel(get()) }

        single { getSharedPreferences("progress", MODE_PRIVATE) }
        single { Settings(get()) }
        // All six DAOs come from the same database singleton, so the repository shares one Room
        // instance.
        single {
            val progressDb = get<ProgressDatabase>()
            Repository(progressDb.progressDao(), progressDb.progressCountDao(),
                    progressDb.entryDao(), progressDb.webProgressDao(),
                    progressDb.webProgressWithIdsDao(), progressDb.webEntityDao())
        }
        single {
            Room.databaseBuilder(applicationContext,
                    ProgressDatabase::class.java, "progress-db")
                    .fallbackToDestructiveMigration()
                    .build()
        }
        single { resources }
        // Bound to the interface type so consumers ask for ResourceProvider; it wraps the
        // Resources singleton above.
        single<ResourceProvider> { AndroidResourceProvider(get()) }

    }
}
