/*
 * Holds two one-shot delays for the splash screen, the animation cue and the sound cue. Each is
 * exposed as a read-only LiveData flag that turns true when its timer fires.
 */
package pl.melmeno.progressapp.splash

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import io.reactivex.Single
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.ResourceProvider

/**
 * Delay in milliseconds before the logo animation is requested.
 */
private const val SPLASH_TIMER = 1500L

/**
 * Delay in milliseconds, counted from the animation start, before the sound is requested.
 */
private const val PLAYER_TIMER = 300L

class SplashViewModel(resourceProvider: ResourceProvider) : BaseViewModel(resourceProvider) {

    private val _shouldAnimate = MutableLiveData<Boolean>()
    val shouldAnimate: LiveData<Boolean>
        get() = _shouldAnimate

    private val _shouldPlay = MutableLiveData<Boolean>()
    val shouldPlay: LiveData<Boolean>
        get() = _shouldPlay

    fun startAnimationTimer() {
        // The subscription joins the shared disposables, and only its success path sets the flag.
        disposables += Single.timer(SPLASH_TIMER, TimeUnit.MILLISECONDS)
            .standardWatch()
            .subscribeBy(onSuccess = { _shouldAnimate.value = true })
    }

    fun startPlayerTimer() {
        disposables += Single.timer(PLAYER_TIMER, TimeUnit.MILLISECONDS)
            .standardWatch()
            .subscribeBy(onSuccess = { _shouldPlay.value = true })
    }
}
