/*
 * Exposes the CollageViewModel key string as a Factory. get and provide both return
 * KeyModule.provide after a null check, and create hands out one shared instance.
 */
package com.ixdevan.pro.ui.viewmodel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CollageViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static CollageViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(CollageViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class delays building the shared factory until create first touches it.
   */
  private static final class InstanceHolder {
    private static final CollageViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CollageViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
