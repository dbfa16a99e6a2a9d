/*
 * Queues health readings in CacheService and delivers them later from one background thread. Each
 * add method writes a record under the CacheService lock and then asks scheduleSend for a task,
 * unless a task is still pending. scheduleSend uses lock so that at most one task waits at a time.
 * When that task runs, it reads every cached queue afresh and posts observations, fetal records,
 * grouped Sinocare readings and diaries through the net services. Each reTry call doubles the
 * delay before rescheduling, and SchedulerResetTask sets it back to one second.
 */
package ru.DaldeTec.SDK

import android.util.Log

import java.net.MalformedURLException
import java.net.URL
import java.util.Date
import java.util.HashSet
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import org.json.JSONException
import org.json.JSONObject

import ru.DaldeTec.SDK.model.Observation
import ru.DaldeTec.SDK.model.SelfObs
import ru.DaldeTec.SDK.model.SinocareObservation
import ru.DaldeTec.SDK.model.SinocareValue

import kotlin.concurrent.withLock
import kotlin.math.min

/**
 * Creating an instance logs how many measurements and diaries are cached. If any queue holds data,
 * it also schedules a send after the current longInitialDelay, so data already cached is delivered
 * without waiting for a new add call.
 */
class QueueService {
    init {
        if (CacheService.getCountObservation() + CacheService.getCountFetalObservation() + CacheService.getCountSinocareObservation() > 0)
            LogService.i("Измерения в памяти: " + (CacheService.getCountObservation() + CacheService.getCountFetalObservation() + CacheService.getCountSinocareObservation()))
        if (CacheService.getCountDiary() > 0)
            LogService.i("Дневники в памяти в памяти: " + CacheService.getCountDiary())
        if (CacheService.getCountObservation() + CacheService.getCountFetalObservation() + CacheService.getCountDiary() + CacheService.getCountSinocareObservation() > 0)
            scheduleSend(longInitialDelay)
    }

    companion object {
        /**
         * A single-thread executor, so scheduled sends run one after another; it is lateinit
         * because SchedulerResetTask replaces it.
         */
        lateinit var scheduler: ScheduledExecutorService
        @JvmField
        val lock = ReentrantLock()
        @JvmField
        var schelduledObject: ScheduledFuture<*>? = null
        @JvmField
        var longInitialDelay = 1

        init {
            scheduler = Executors.newSingleThreadScheduledExecutor()
        }
        @JvmStatic
        fun addDiaryToQueue(obs: SelfObs){
            if(CacheService.init) {
                CacheService.lock.lock()
                val editor  = CacheService.cacheDiary.edit()
                try {
                    if (CacheService.cacheObservation.getString("key", "empty") == "empty") editor.putString(obs.id.toString(), obs.toJson())
                }catch (e: Exception){
                    LogService.w(e.message)
                }
                editor.apply()
                CacheService.lock.unlock()
            }
            // This null/done check is only a shortcut; scheduleSend repeats it under lock, so two
            // callers racing here still produce one task.
            if (schelduledObject == null || schelduledObject!!.isDone) scheduleSend(
                longInitialDelay
            )
        }
        @JvmStatic
        @Throws(JSONException::class)
        fun addFetalToQueue(s: String){
            // A string identical to one already cached is ignored entirely, including the send.
            // The check compares whole JSON text, so the same id with different content is stored
            // again and replaces the entry under that id.
            if(!HashSet(CacheService.getFetalObservations()).contains(s)) {
                if(CacheService.init) {
                    CacheService.lock.withLock {
                        val editor  = CacheService.cacheFetalObservation.edit()
                        // Parsing happens outside the try, so a string that is not valid JSON or
                        // has no "id" throws JSONException out of the method. withLock releases
                        // the lock, nothing is written and no send is scheduled.
                        val id = JSONObject(s).getString("id")
                        try {
                            editor.putString(id, s)
                        }catch (e: Exception) {
                            Log.w("HEALTH_SDK", e.message ?: "")
                        }
                        editor.apply()
                    }
                }
                if (schelduledObject == null || schelduledObject!!.isDone) scheduleSend(
                    longInitialDelay
                )
            }
        }
        /**
         * Caches one Sinocare reading under its id and adds the id to its group index
         * "GROUP_KEYS_<serial>_<phone>_<pmId>" (the index CacheService.removeSinocareGroup keeps),
         * then schedules a send as the other queues do.
         */
        @JvmStatic
        fun addSinocareToQueue(value: SinocareValue){
            if(CacheService.init) {
                CacheService.lock.withLock {
                    val editor = CacheService.cacheSinocareObservation.edit()
                    // Example: serial S1, phone P and pmId null give "GROUP_KEYS_S1_P_null"; the
                    // same key without the prefix groups readings when sending.
                    val group = "GROUP_KEYS_" + value.serial + "_" + value.phone + "_" + (value.pmId?.toString() ?: "null")
                    try {
                        editor.putString(value.id.toString(), value.toJson())
                        // Copied into a new set before adding, so the stored set is not changed in
                        // place and putStringSet receives a distinct set to save.
                        val ids = HashSet(CacheService.cacheSinocareObservation.getStringSet(group, HashSet<String>()) ?: HashSet<String>())
                        ids.add(value.id.toString())
                        editor.putStringSet(group, ids)
                    } catch (e: Exception) {
                        Log.w("HEALTH_SDK", e.message ?: "")
                    }
                    editor.apply()
                }
            }
            if (schelduledObject == null || schelduledObject!!.isDone) scheduleSend(
                longInitialDelay
            )
        }
        @JvmStatic
        fun reTry(){
            lock.withLock {
                var sum: Int
                val count = CacheService.getCountObservation()
                val fetalCount = CacheService.getCountFetalObservation()
                val diaryCount = CacheService.getCountDiary()
                val sinocareCount = CacheService.getCountSinocareObservation()
                sum = count + fetalCount + diaryCount + sinocareCount
                if(schelduledObject == null || schelduledObject!!.isDone){
                    longInitialDelay = 2 * longInitialDelay
                    LogService.i("Перепростановка задачи c задержкой: $longInitialDelay секунд\n"
                            + "Время : ${Date()}\n"
                            +"Количество к отправке: $sum")
                    scheduleSend(
                        longInitialDelay
                    )
                }
            }
        }
        @JvmStatic
        fun scheduleSend(i: kotlin.Int) {
            val urlRetro: URL
            val urlDiary: URL
            val urlSinocare: URL
            try {
                urlRetro = URL("https://health-sdk.example/fetal/iiot/api/Observation/data")
                urlDiary = URL("https://health-sdk.example/concierge/api/pm/observation?debug=false")
                urlSinocare = URL("https://health-sdk.example/sinocare/api/module/observation")
            } catch (e: MalformedURLException) {
                // The addresses are constants, so this only turns a checked exception into an
                // unchecked one.
                throw RuntimeException(e)
            }
            lock.withLock {
                if (schelduledObject == null || schelduledObject!!.isDone) {
                    schelduledObject = scheduler.schedule({
                        // Counts and copies are taken when the task runs, not when it was
                        // scheduled, so records added during the delay are included.
                        val count = CacheService.getCountObservation()
                        val fetalCount = CacheService.getCountFetalObservation()
                        val diaryCount = CacheService.getCountDiary()
                        val sinocareCount = CacheService.getCountSinocareObservation()
                        val fetalObservations = HashSet(CacheService.getFetalObservations())
                        val diaries = HashSet(CacheService.getDiary() ?: emptySet())
                        val sinocareObservations = HashSet(CacheService.getSinocareObservation())
                        val messageCount = count + fetalCount + diaryCount
                        if (messageCount > 0) LogService.i(
                            "Попытка отправить\n" + "Время: ${Date()}\n" + "c задержкой $longInitialDelay секунд\n" + "Количество к отправке: $messageCount"
                        )
                        // Observations go out in batches of 100 starting at index i, and the range
                        // is inclusive. For count 200, i takes 0, 100 and 200, and the last slice
                        // subList(200, 200) is empty and skipped. For count 250 the batches are
                        // 0–99, 100–199 and 200–249.
                        if ((count > 0) && (fetalCount == 0)) for (i in 0..count step 100) {
                            val s: MutableList<Observation> = ArrayList(CacheService.getObservation())
                                .subList(i, min(i + 100, count))
                            if (s.size > 0) {
                                NetService.post(ArrayList(s))
                            }
                        }
                        // Fetal records are posted one request each; a JSONException or
                        // MalformedURLException from any post is rethrown, which ends this task
                        // and leaves the later records of this run unsent.
                        if ((fetalCount > 0) && (count == 0)) fetalObservations.forEach {
                            try {
                                NetServicePost.post(it, urlRetro)
                            } catch (e: JSONException) {
                                throw java.lang.RuntimeException(e)
                            } catch (e: MalformedURLException) {
                                throw java.lang.RuntimeException(e)
                            }
                        }
                        // When both kinds are present, observation batches go first and fetal
                        // records after; together with the two branches above, each kind is sent
                        // whenever it has records.
                        if ((fetalCount > 0) && (count > 0)) {
                            for (i in 0..count step 100) {
                                val s: MutableList<Observation> = ArrayList(CacheService.getObservation())
                                    .subList(i, min(i + 100, count))
                                if (s.size > 0) {
                                    NetService.post(ArrayList(s))
                                }
                            }
                            fetalObservations.forEach {
                                try {
                                    NetServicePost.post(it, urlRetro)
                                } catch (e: JSONException) {
                                    throw java.lang.RuntimeException(e)
                                } catch (e: MalformedURLException) {
                                    throw java.lang.RuntimeException(e)
                                }
                            }
                        }
                        if(sinocareCount>0){
                            // group values by device serial, phone and patient id into one request each
                            val groupedValues = HashMap<String, ArrayList<SinocareValue>>()
                            // Readings that share serial, phone and pmId land in one list, in the
                            // copied set's iteration order.
                            sinocareObservations.forEach {
                                val key = "${it.serial}_${it.phone}_${it.pmId?:"null"}"
                                if (!groupedValues.containsKey(key)) {
                                    groupedValues[key] = ArrayList()
                                }
                                groupedValues[key]!!.add(it)
                            }
                            val measurements = HashMap<String, SinocareObservation>()
                            groupedValues.forEach { (key, valueList) ->
                                val firstValue = valueList[0]
                                // Serial, phone, pmId and token come from the first reading of
                                // each group, so that reading's token is used for the whole group,
                                // since token is not part of the key.
                                if (firstValue.pmId != null) measurements[key] = SinocareObservation(
                                    /* serial = */ firstValue.serial,
                                    /* phone = */ firstValue.phone,
                                    /* pmId = */ firstValue.pmId,
                                    /* measurements = */ valueList,
                                    /* token = */ firstValue.token
                                )
                                else measurements[key] = SinocareObservation(
                                    /* serial = */ firstValue.serial,
                                    /* phone = */ firstValue.phone,
                                    /* pmId = */ null,
                                    /* measurements = */ valueList,
                                    /* token = */ firstValue.token
                                )
                            }
                            LogService.i("Отправка Sinocare данных: $sinocareCount записей сгруппировано в ${measurements.size} запросов")
                            // Sends one request per group; an InterruptedException is rethrown
                            // with a message and stops the task before diaries are sent.
                            measurements.forEach { (_, measurement) ->
                                try {
                                    val listValues = measurement.measurements as List<SinocareValue>
                                    NetServicePost.postSinocareObservation(measurement, urlSinocare, listValues)
                                } catch (e: InterruptedException) {
                                    throw RuntimeException("Ошибка отправки сгруппированных Sinocare данных: ${e.message}", e)
                                }
                            }
                        }
                        // Diaries are posted last, one request each, to the diary address.
                        if(diaryCount>0) diaries.forEach {
                            ConciergeNetService.post(
                                it,
                                urlDiary
                            )
                        }
                    }, i.toLong(), TimeUnit.SECONDS)
                }
            }
        }
    }
}
