/*
 * Creates ConverterViewModel instances from a WorkManager and an ImageOperationDao, each taken
 * from its own provider. get resolves both providers and calls newInstance, which runs the
 * constructor. create builds the factory from the two providers without resolving them yet.
 */
package com.ixdevan.pro.ui.viewmodel;

import androidx.work.WorkManager;

import com.ixdevan.pro.data.local.ImageOperationDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConverterViewModel_Factory implements Factory<ConverterViewModel> {
  private final Provider<WorkManager> workManagerProvider;

  private final Provider<ImageOperationDao> operationDaoProvider;

  public ConverterViewModel_Factory(Provider<WorkManager> workManagerProvider,
      Provider<ImageOperationDao> operationDaoProvider) {
    this.workManagerProvider = workManagerProvider;
    this.operationDaoProvider = operationDaoProvider;
  }

  @Override
  public ConverterViewModel get() {
    // Java evaluates arguments left to right, so the WorkManager provider is resolved before the
    // DAO provider, and any side effects happen in that order.
    return newInstance(workManagerProvider.get(), operationDaoProvider.get());
  }

  public static ConverterViewModel_Factory create(Provider<WorkManager> workManagerProvider,
      Provider<ImageOperationDao> operationDaoProvider) {
    return new ConverterViewModel_Factory(workManagerProvider, operationDaoProvider);
  }

  public static ConverterViewModel newInstance(WorkManager workManager,
      ImageOperationDao operationDao) {
    return new ConverterViewModel(workManager, operationDao);
  }
}
