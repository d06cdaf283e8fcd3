/*
 * Registers StudioViewModel for Hilt. BindsModule maps the class name to the injected instance
 * inside the ViewModel map, and KeyModule adds that class name to a set of strings.
 */
package com.ixdevan.pro.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class StudioViewModel_HiltModules {
  /**
   * The private constructor stops this container of nested modules from being instantiated.
   */
  private StudioViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.ixdevan.pro.ui.viewmodel.StudioViewModel")
    public abstract ViewModel binds(StudioViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.ixdevan.pro.ui.viewmodel.StudioViewModel";
    }
  }
}
