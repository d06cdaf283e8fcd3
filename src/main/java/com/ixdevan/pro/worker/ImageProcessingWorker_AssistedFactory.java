/*
 * Declares the assisted factory type through which Hilt's WorkManager integration builds
 * ImageProcessingWorker instances.
 */
package com.ixdevan.pro.worker;

import androidx.hilt.work.WorkerAssistedFactory;

import dagger.assisted.AssistedFactory;

@AssistedFactory
public interface ImageProcessingWorker_AssistedFactory extends WorkerAssistedFactory<ImageProcessingWorker> {
}
