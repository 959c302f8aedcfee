/*
 * Supplies the App given at construction as both App and Context, so every Context in the graph is
 * the application.
 */
package com.cymezo.idphotolite.di.module

import android.content.Context
import com.cymezo.idphotolite.App
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
class AppModule(private val application: App) {

    @Singleton
    @Provides
    fun provideApplication(): App {
        return application
    }

    @Singleton
    @Provides
    fun provideContext(): Context {
        return application
    }
}
