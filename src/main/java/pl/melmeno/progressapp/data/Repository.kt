/*
 * Puts six DAOs behind RxJava Singles and a Completable for progresses, their entries and web
 * progresses. Each write wraps a blocking DAO call in a Single, so the DAO runs only when that
 * Single is subscribed, and runs again on each new subscription. The plain reads hand back the
 * DAO's own Single unchanged. The two web progress reads join a WebProgressWithIds row with the
 * counts for its progress ids to build WebProgressEntity values.
 */
package pl.melmeno.progressapp.data

import io.reactivex.Completable
import io.reactivex.Single
import pl.melmeno.progressapp.data.dao.EntryDao
import pl.melmeno.progressapp.data.dao.ProgressCountDao
import pl.melmeno.progressapp.data.dao.ProgressDao
import pl.melmeno.progressapp.data.dao.WebEntityDao
import pl.melmeno.progressapp.data.dao.WebProgressDao
import pl.melmeno.progressapp.data.dao.WebProgressWithIdsDao
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress
import pl.melmeno.progressapp.data.model.db.WebProgressWithIds

class Repository(private val progressDao: ProgressDao,
                 private val progressCountDao: ProgressCountDao,
                 private val entryDao: EntryDao,
        private val webProgressDao: WebProgressDao, private val webProgressWithIdsDao: WebProgressWithIdsDao
,
                 private val webEntityDao: WebEntityDao) {

    fun insertProgress(progress: Progress): Single<Long> =
            Single.create { it.onSuccess(progressDao.insert(progress)) }

    fun insertEntry(entry: Entry): Single<Long> =
            Single.create { it.onSuccess(entryDao.insert(entry)) }

    fun insertWebProgress(webProgress: WebProgress): Single<Long> =
            Single.create { it.onSuccess(webProgressDao.addWebProgress(webProgress)) }


    fun insertWebEntities(webEntities: List<WebEntity>): Single<List<Long>> =
            Single.create<List<Long>> { it.onSuccess(webEntityDao.addWebEntities(webEntities)) }

    fun getProgressWithIds(webProgressId: Long): Single<WebProgressWithIds> =
            webProgressWithIdsDao.get(webProgressId)

    fun deleteEntry(id: Long): Single<Int> =
            Single.create { it.onSuccess(entryDao.deleteEntry(id)) }

    /**
     * Unlike the Single.create wrappers above, this goes through singleOf, which catches an
     * Exception thrown by the DAO and passes it on through onError.
     */
    fun deleteProgressWebEntities(progressId: Int): Single<Int> =
            singleOf { webEntityDao.deleteProgressWebEntities(progressId) }

    fun getEntries(progressId: Int): Single<List<Entry>> =
            entryDao.getEntries(progressId)

    fun getProgressCounts(): Single<List<ProgressCount>> =
            progressCountDao.getAll()

    fun getProgress(progressId: Int): Single<Progress> =
            progressDao.getProgress(progressId)

    /**
     * The entries go first, as their foreign key needs. If deleting them throws, the progress is
     * not deleted and the Completable ends with that error.
     */
    fun deleteProgress(progressId: Int): Completable =
            Completable.fromAction {
                entryDao.deleteEntries(progressId)
                progressDao.deleteProgress(progressId)
            }

    fun getWebProgresses(): Single<List<WebProgressEntity>> =
            webProgressWithIdsDao.getAll().flatMap { webProgData ->
                // concat keeps the order, so the n-th result belongs to the n-th item
                var counter = 0
                // Example: with A holding ids [1,2] and B holding null, the queries are
                // getProgressCounts([1,2]) and then getProgressCounts([]). The first list pairs
                // with A and the second with B. An empty webProgData gives an empty list.
                Single.concat(
                        webProgData.map { progressCountDao.getProgressCounts(it.progresses ?: emptyList()) }
                ).map { counts ->
                    val data = webProgData[counter++]
                    WebProgressEntity(data.id, data.name, data.color, counts)
                }.toList()
            }


    /**
     * Finds the web progresses that contain this progress id, deletes them all in one DAO call,
     * and emits that call's Int result.
     */
    fun deleteWebProgressesWithProgress(progressId: Int): Single<Int> =
            webProgressDao.getWithProgress(progressId).flatMap { deleteWebProgresses(it) }


    fun deleteWebProgresses(webProgresses: List<WebProgress>) =
            singleOf { webProgressDao.deleteWebProgresses(webProgresses.map { it.id!! }) }


    fun getWebProgress(webProgressId: Long): Single<WebProgressEntity> =
            webProgressWithIdsDao.get(webProgressId).flatMap { webProgData ->
                progressCountDao.getProgressCounts(webProgData.progresses ?: emptyList())
                        .map { WebProgressEntity(webProgData.id, webProgData.name, webProgData.color, it) }
            }

    fun deleteWebProgress(webProgressId: Long): Single<Int> =
            Single.create {
                try {
                    it.onSuccess(webProgressDao.deleteWebProgress(webProgressId))
                } catch (e: Exception) {
                    it.onError(e)
                }
            }

    /**
     * Only Exception is caught. A thrown Error escapes this try and does not come out through
     * onError here.
     */
    private fun <T> singleOf(action: () -> T): Single<T> = Single.create {
        try {
            it.onSuccess(action())
        } catch (e: Exception) {
            it.onError(e)
        }
    }


}
