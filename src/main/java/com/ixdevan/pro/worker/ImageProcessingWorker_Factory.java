/*
 * Builds ImageProcessingWorker objects by joining the two values known only at run time, Context
 * and WorkerParameters, with an ImageProcessor and ImageOperationDao taken from injected
 * providers. get resolves both providers and passes everything to newInstance, which calls the
 * worker constructor directly; create is the static entry point that wires in the providers.
 */
package com.ixdevan.pro.worker;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.ixdevan.pro.data.local.ImageOperationDao;
import com.ixdevan.pro.utils.ImageProcessor;

import javax.inject.Provider;

public final class ImageProcessingWorker_Factory {
  private final Provider<ImageProcessor> imageProcessorProvider;

  private final Provider<ImageOperationDao> operationDaoProvider;

  public ImageProcessingWorker_Factory(Provider<ImageProcessor> imageProcessorProvider,
      Provider<ImageOperationDao> operationDaoProvider) {
    this.imageProcessorProvider = imageProcessorProvider;
    this.operationDaoProvider = operationDaoProvider;
  }

  public ImageProcessingWorker get(Context context, WorkerParameters params) {
    // Providers are queried on every call rather than when the factory is built, so dependencies
    // are resolved per worker.
    return newInstance(context, params, imageProcessorProvider.get(), operationDaoProvider.get());
  }

  public static ImageProcessingWorker_Factory create(Provider<ImageProcessor> imageProcessorProvider,
      Provider<ImageOperationDao> operationDaoProvider) {
    return new ImageProcessingWorker_Factory(imageProcessorProvider, operationDaoProvider);
  }

  public static ImageProcessingWorker newInstance(Context context, WorkerParameters params,
      ImageProcessor imageProcessor, ImageOperationDao operationDao) {
    return new ImageProcessingWorker(context, params, imageProcessor, operationDao);
  }
}
