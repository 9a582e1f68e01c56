/*
 * Runs a timed splash sequence. A first SplashViewModel timer starts the logo animation, and the
 * animation's start triggers a second, shorter timer. When that timer fires, a click sound plays
 * and the activity finishes once playback completes. The activity only reacts to two LiveData
 * flags, while all timing lives in the view model.
 */
package pl.melmeno.progressapp.splash

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import de.hdodenhof.circleimageview.CircleImageView
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseActivity

class SplashActivity : BaseActivity<SplashViewModel>() {

    override val viewModel by viewModel<SplashViewModel>()
    /**
     * Created from the raw click sound the first time it is accessed.
     */
    private val player: MediaPlayer by lazy { MediaPlayer.create(this, R.raw.click_sound) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setupScreen()
    }

    private fun setupScreen() {
        subscribeToShouldAnimate()
        subscribeToShouldPlay()
        viewModel.startAnimationTimer()
        // The result is set before any timer runs, so the caller receives RESULT_OK with an empty
        // intent whenever this activity finishes.
        setResult(Activity.RESULT_OK, Intent())
    }

    private fun subscribeToShouldAnimate() = viewModel.shouldAnimate.observe(this, Observer {
        // The flag is a nullable Boolean, so comparing with true ignores both null and false.
        if (it == true) turnAnimation()
    })

    private fun subscribeToShouldPlay() = viewModel.shouldPlay.observe(this, Observer {
        if (it == true) playAndClose()
    })

    private fun turnAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.splash_end)
        // Keeps the logo in the animation's final state until the activity closes, instead of
        // snapping back.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(anim: Animation?) {
                // Chains the sound timer to the animation start, so the click comes 300 ms into
                // the animation, not after it ends.
                viewModel.startPlayerTimer()
            }

            override fun onAnimationRepeat(anim: Animation?) {
            }

            override fun onAnimationEnd(anim: Animation?) {
            }
        })
        findViewById<CircleImageView>(R.id.logoImageView).startAnimation(animation)
    }

    private fun playAndClose() {
        player.setOnCompletionListener { finish() }
        player.start()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
