/*
 * Registers ConverterViewModel for Hilt. BindsModule binds it into the ViewModel map under its
 * fully qualified class name, and KeyModule contributes that same name to a string set.
 */
package com.ixdevan.pro.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ConverterViewModel_HiltModules {
  private ConverterViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The binding adds no logic of its own; the injected ConverterViewModel itself becomes the map
     * value.
     */
    @Binds
    @IntoMap
    @StringKey("com.ixdevan.pro.ui.viewmodel.ConverterViewModel")
    public abstract ViewModel binds(ConverterViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.ixdevan.pro.ui.viewmodel.ConverterViewModel";
    }
  }
}
