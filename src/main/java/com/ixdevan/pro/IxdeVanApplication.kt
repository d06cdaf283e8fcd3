/*
 * Builds the object graph lazily on first access and gives WorkManager a configuration whose
 * worker factory comes from that graph, so workers receive injected dependencies.
 */
package com.ixdevan.pro

import android.app.Application
import androidx.work.Configuration
import com.ixdevan.pro.di.AppGraph

/**
 * Owns the app's object graph; WorkManager builds its workers through the graph's factory.
 */
class IxdeVanApplication : Application(), Configuration.Provider {

    val graph: AppGraph by lazy { AppGraph(this) }

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setWorkerFactory(graph.workerFactory())
            .build()
}
