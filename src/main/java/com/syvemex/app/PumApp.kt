package com.syvemex.app

import android.app.Application
import com.syvemex.app.session.AppSession

/** The application: holds the one [AppSession] every screen reads. Starts nothing itself. */
class PumApp : Application() {
    val session: AppSession by lazy { AppSession(this) }
}
