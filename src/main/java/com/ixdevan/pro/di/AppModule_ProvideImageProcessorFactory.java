/*
 * Builds an ImageProcessor from a Context. get asks the context provider for a Context and passes
 * it through the static helper to AppModule.INSTANCE.provideImageProcessor. Each call yields
 * whatever the module returns, since this factory does no caching.
 */
package com.ixdevan.pro.di;

import android.content.Context;

import com.ixdevan.pro.utils.ImageProcessor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideImageProcessorFactory implements Factory<ImageProcessor> {
  private final Provider<Context> contextProvider;

  public AppModule_ProvideImageProcessorFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ImageProcessor get() {
    return provideImageProcessor(contextProvider.get());
  }

  public static AppModule_ProvideImageProcessorFactory create(Provider<Context> contextProvider) {
    return new AppModule_ProvideImageProcessorFactory(contextProvider);
  }

  public static ImageProcessor provideImageProcessor(Context context) {
    // Throws if the module hands back null.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideImageProcessor(context));
  }
}
