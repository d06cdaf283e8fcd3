/*
 * Supplies an ImageOperationDao in the same way. get fetches an AppDatabase from the stored
 * provider and routes it through the static provideImageOperationDao to AppModule.INSTANCE.
 * Nothing is cached, so every get call reaches both the database provider and the module method
 * again.
 */
package com.ixdevan.pro.di;

import com.ixdevan.pro.data.local.AppDatabase;
import com.ixdevan.pro.data.local.ImageOperationDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideImageOperationDaoFactory implements Factory<ImageOperationDao> {
  private final Provider<AppDatabase> databaseProvider;

  public AppModule_ProvideImageOperationDaoFactory(Provider<AppDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ImageOperationDao get() {
    return provideImageOperationDao(databaseProvider.get());
  }

  public static AppModule_ProvideImageOperationDaoFactory create(
      Provider<AppDatabase> databaseProvider) {
    return new AppModule_ProvideImageOperationDaoFactory(databaseProvider);
  }

  public static ImageOperationDao provideImageOperationDao(AppDatabase database) {
    // A null result from the module is rejected with an exception.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideImageOperationDao(database));
  }
}
