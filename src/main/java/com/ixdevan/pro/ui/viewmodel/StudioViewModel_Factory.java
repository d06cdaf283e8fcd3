/*
 * Creates StudioViewModel instances from three data access objects, one each for collages, folders
 * and image operations. get pulls one value from each provider and passes them to newInstance,
 * which calls the constructor with them in the same order. create only stores the providers and
 * resolves nothing.
 */
package com.ixdevan.pro.ui.viewmodel;

import com.ixdevan.pro.data.local.CollageDao;
import com.ixdevan.pro.data.local.FolderDao;
import com.ixdevan.pro.data.local.ImageOperationDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StudioViewModel_Factory implements Factory<StudioViewModel> {
  private final Provider<CollageDao> collageDaoProvider;

  private final Provider<FolderDao> folderDaoProvider;

  private final Provider<ImageOperationDao> operationDaoProvider;

  public StudioViewModel_Factory(Provider<CollageDao> collageDaoProvider,
      Provider<FolderDao> folderDaoProvider, Provider<ImageOperationDao> operationDaoProvider) {
    this.collageDaoProvider = collageDaoProvider;
    this.folderDaoProvider = folderDaoProvider;
    this.operationDaoProvider = operationDaoProvider;
  }

  @Override
  public StudioViewModel get() {
    // Each call yields a new view model. Whether the DAOs are shared between calls depends on how
    // the providers are scoped.
    return newInstance(collageDaoProvider.get(), folderDaoProvider.get(), operationDaoProvider.get());
  }

  public static StudioViewModel_Factory create(Provider<CollageDao> collageDaoProvider,
      Provider<FolderDao> folderDaoProvider, Provider<ImageOperationDao> operationDaoProvider) {
    return new StudioViewModel_Factory(collageDaoProvider, folderDaoProvider, operationDaoProvider);
  }

  public static StudioViewModel newInstance(CollageDao collageDao, FolderDao folderDao,
      ImageOperationDao operationDao) {
    return new StudioViewModel(collageDao, folderDao, operationDao);
  }
}
