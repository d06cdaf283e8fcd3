/*
 * Creates CollageViewModel instances by resolving a Context and a CollageDao from two providers
 * and passing both to the constructor. create wraps the providers for the graph, while newInstance
 * lets callers build one from values already in hand.
 */
package com.ixdevan.pro.ui.viewmodel;

import android.content.Context;

import com.ixdevan.pro.data.local.CollageDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CollageViewModel_Factory implements Factory<CollageViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<CollageDao> collageDaoProvider;

  public CollageViewModel_Factory(Provider<Context> contextProvider,
      Provider<CollageDao> collageDaoProvider) {
    this.contextProvider = contextProvider;
    this.collageDaoProvider = collageDaoProvider;
  }

  @Override
  public CollageViewModel get() {
    // Both providers are resolved on every call, and newInstance always runs the constructor, so
    // each get returns a new view model.
    return newInstance(contextProvider.get(), collageDaoProvider.get());
  }

  public static CollageViewModel_Factory create(Provider<Context> contextProvider,
      Provider<CollageDao> collageDaoProvider) {
    return new CollageViewModel_Factory(contextProvider, collageDaoProvider);
  }

  public static CollageViewModel newInstance(Context context, CollageDao collageDao) {
    return new CollageViewModel(context, collageDao);
  }
}
