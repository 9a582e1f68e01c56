/*
 * Gives Single, Observable and Completable the same threading. Upstream work subscribes on the IO
 * scheduler, and results are delivered on the Android main thread. Subscribers can therefore
 * update views directly, while the source can block on disk or network.
 */
package pl.melmeno.progressapp.common

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.standardWatch() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T> Observable<T>.standardWatch() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun Completable.standardWatch() =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
