/*
 * Wraps the ConverterViewModel key string as a stateless Factory. create always returns the single
 * holder instance, and get delegates to provide, which null-checks KeyModule.provide.
 */
package com.ixdevan.pro.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConverterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ConverterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ConverterViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The lazy holder builds the instance on the first call to create.
   */
  private static final class InstanceHolder {
    private static final ConverterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ConverterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
