/*
 * Provides the StudioViewModel key string through a single shared Factory instance. get and
 * provide both return the null-checked value from KeyModule.provide.
 */
package com.ixdevan.pro.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StudioViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  /**
   * Returns the same instance every time, since the factory holds no state.
   */
  public static StudioViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(StudioViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final StudioViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StudioViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
