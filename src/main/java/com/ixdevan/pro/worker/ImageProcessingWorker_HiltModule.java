/*
 * Registers the assisted factory in a Dagger map keyed by the worker's fully qualified class name,
 * so the worker factory can find it by that name.
 */
package com.ixdevan.pro.worker;

import androidx.hilt.work.WorkerAssistedFactory;
import androidx.work.ListenableWorker;

import dagger.Binds;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@dagger.Module
public interface ImageProcessingWorker_HiltModule {
  @Binds
  @IntoMap
  @StringKey("com.ixdevan.pro.worker.ImageProcessingWorker")
  WorkerAssistedFactory<? extends ListenableWorker> bind(
      ImageProcessingWorker_AssistedFactory factory);
}
