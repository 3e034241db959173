/*
 * Keeps three random UUIDs in private preferences: each one is made the first time it is missing
 * and reused after that, and clear removes the whole set.
 */
package com.syvemex.app.identity

import android.content.Context
import java.util.UUID

/** Persists this install's [LocalIds]: made once, kept until [clear]. */
class LocalIdStore(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("pum_local_ids", Context.MODE_PRIVATE)

    /**
     * Locks on the class rather than the instance, so two stores cannot create ids at the same
     * time; commit writes synchronously before the ids are returned.
     */
    fun getOrCreate(): LocalIds = synchronized(LocalIdStore::class.java) {
        val ids = LocalIds(
            appInstanceId = prefs.getString("app_instance_id", null) ?: UUID.randomUUID().toString(),
            installationId = prefs.getString("installation_id", null) ?: UUID.randomUUID().toString(),
            deviceId = prefs.getString("device_id", null) ?: UUID.randomUUID().toString(),
        )
        prefs.edit()
            .putString("app_instance_id", ids.appInstanceId)
            .putString("installation_id", ids.installationId)
            .putString("device_id", ids.deviceId)
            .commit()
        ids
    }

    fun clear() {
        synchronized(LocalIdStore::class.java) { prefs.edit().clear().commit() }
    }
}
