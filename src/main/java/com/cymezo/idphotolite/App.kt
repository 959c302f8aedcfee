/*
 * Sets up process-wide state when the app starts: it publishes itself as instance, builds the
 * Dagger component that screens inject from, and initialises the Unicorn customer-service SDK with
 * an image loader.
 */
package com.cymezo.idphotolite

import android.app.Application
import android.content.Context
import com.cymezo.idphotolite.di.AppComponent
import com.cymezo.idphotolite.di.DaggerAppComponent
import com.cymezo.idphotolite.di.module.AppModule
import com.cymezo.idphotolite.di.module.ServiceModule
import com.cymezo.idphotolite.util.ChatImageLoader
import com.qiyukf.unicorn.api.Unicorn
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

class App : Application() {

    /** Marks a build that is not what it claims to be; sent in the User-Agent. */
    var illegal: Boolean = false

    override fun onCreate() {
        super.onCreate()
        // Set before the component is built, so anything reading instance or context afterwards
        // finds it; reading either before onCreate throws.
        instance = this
        component = DaggerAppComponent.builder()
            .appModule(AppModule(this))
            .serviceModule(ServiceModule())
            .build()
        Unicorn.init(this, ChatImageLoader(this))
    }

    companion object {
        lateinit var instance: App
            private set

        lateinit var component: AppComponent
            private set

        val context: Context
            get() = instance

        /** Where network calls run. */
        var ioScheduler: Scheduler = Schedulers.io()
    }
}
