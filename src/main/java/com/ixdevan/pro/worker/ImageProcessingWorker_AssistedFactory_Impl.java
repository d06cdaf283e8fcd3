/*
 * Implements the assisted factory by handing the run-time Context and WorkerParameters to
 * ImageProcessingWorker_Factory, which supplies the injected dependencies; the static create wraps
 * one instance in a Provider.
 */
package com.ixdevan.pro.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class ImageProcessingWorker_AssistedFactory_Impl implements ImageProcessingWorker_AssistedFactory {
  private final ImageProcessingWorker_Factory delegateFactory;

  ImageProcessingWorker_AssistedFactory_Impl(ImageProcessingWorker_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public ImageProcessingWorker create(Context context, WorkerParameters params) {
    // Each call constructs a new worker, with the delegate resolving the other dependencies at
    // this point.
    return delegateFactory.get(context, params);
  }

  public static Provider<ImageProcessingWorker_AssistedFactory> create(
      ImageProcessingWorker_Factory delegateFactory) {
    // InstanceFactory returns this same object from every get(), so one factory is shared.
    return InstanceFactory.create(new ImageProcessingWorker_AssistedFactory_Impl(delegateFactory));
  }
}
