package com.telteto.obsanor.app.appjoint

import android.content.Context
import com.ixnobex.feature.base.host.ISPHostApp
import com.telteto.obsanor.app.app.GameCenterApplication
import io.github.prototypez.appjoint.core.ServiceProvider

/**
 * AppJoint registers this class as the ISPHostApp implementation: the modules reach the app's
 * context through it.
 */
@ServiceProvider
class HostAppImp : ISPHostApp {
    override fun getApplicationContext(): Context = GameCenterApplication.getApplication()
}
