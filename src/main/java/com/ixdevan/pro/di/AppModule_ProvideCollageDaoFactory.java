/*
 * Supplies a CollageDao to the dependency graph. get pulls an AppDatabase from the provider and
 * passes it to the static provideCollageDao, which calls AppModule.INSTANCE.provideCollageDao. No
 * instance is cached here, so each get repeats the lookup.
 */
package com.ixdevan.pro.di;

import com.ixdevan.pro.data.local.AppDatabase;
import com.ixdevan.pro.data.local.CollageDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideCollageDaoFactory implements Factory<CollageDao> {
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideCollageDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CollageDao get() {
    return provideCollageDao(databaseProvider.get());
  }

  public static AppModule_ProvideCollageDaoFactory create(Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideCollageDaoFactory(databaseProvider);
  }

  public static CollageDao provideCollageDao(AppDatabase database) {
    // A null from the module method fails here rather than entering the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideCollageDao(database));
  }
}
