/*
 * Builds every provider in the constructor, starting from the application context: cached
 * providers for the database, image processor and WorkManager, uncached DAO providers reading from
 * that database, and view model and worker factories filed in two maps by class name. Nothing is
 * created until a provider's get runs, so the database opens only when the first view model or
 * worker needing a DAO is built. viewModelFactory and workerFactory only read those maps.
 */
package com.ixdevan.pro.di;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.hilt.work.WorkerAssistedFactory;
import androidx.hilt.work.WorkerFactoryModule_ProvideFactoryFactory;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.WorkerFactory;

import com.ixdevan.pro.data.local.AppDatabase;
import com.ixdevan.pro.data.local.CollageDao;
import com.ixdevan.pro.data.local.FolderDao;
import com.ixdevan.pro.data.local.ImageOperationDao;
import com.ixdevan.pro.ui.viewmodel.CollageViewModel_Factory;
import com.ixdevan.pro.ui.viewmodel.CollageViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel_Factory;
import com.ixdevan.pro.ui.viewmodel.ConverterViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevan.pro.ui.viewmodel.StudioViewModel_Factory;
import com.ixdevan.pro.ui.viewmodel.StudioViewModel_HiltModules_KeyModule_ProvideFactory;
import com.ixdevan.pro.utils.ImageProcessor;
import com.ixdevan.pro.worker.ImageProcessingWorker;
import com.ixdevan.pro.worker.ImageProcessingWorker_AssistedFactory_Impl;
import com.ixdevan.pro.worker.ImageProcessingWorker_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

/**
 * The object graph that Hilt's generated component would build, joined by hand from the
 * checked-in factories: one database, one processor and one WorkManager for the app, a view model
 * factory keyed by the names the Hilt key modules give, and the worker factory.
 */
public final class AppGraph {
  /**
   * Keys are class names; viewModelFactory looks up modelClass.getName() here.
   */
  private final Map<String, Provider<? extends ViewModel>> viewModels = new HashMap<>();

  /**
   * Worker class name to a provider of that worker's assisted factory, handed whole to
   * workerFactory.
   */
  private final Map<String, Provider<WorkerAssistedFactory<? extends ListenableWorker>>> workers =
      new HashMap<>();

  public AppGraph(Context context) {
    // Wraps the application context, so nothing here keeps the Context passed in.
    Provider<Context> contextProvider = InstanceFactory.create(context.getApplicationContext());
    // DoubleCheck caches the first result, so every DAO shares one database; the cast gives the
    // lambda the interface that overload accepts.
    Provider<AppDatabase> databaseProvider = DoubleCheck.provider(
        (dagger.internal.Provider<AppDatabase>) () ->
            AppModule.INSTANCE.provideDatabase(contextProvider.get()));
    // DAO providers are unscoped: each get calls the database's DAO getter again, while the
    // database itself stays one instance.
    Provider<CollageDao> collageDaoProvider =
        AppModule_ProvideCollageDaoFactory.create(databaseProvider);
    Provider<FolderDao> folderDaoProvider =
        () -> AppModule.INSTANCE.provideFolderDao(databaseProvider.get());
    Provider<ImageOperationDao> operationDaoProvider =
        AppModule_ProvideImageOperationDaoFactory.create(databaseProvider);
    Provider<ImageProcessor> imageProcessorProvider =
        DoubleCheck.provider(AppModule_ProvideImageProcessorFactory.create(contextProvider));
    Provider<WorkManager> workManagerProvider = DoubleCheck.provider(
        (dagger.internal.Provider<WorkManager>) () ->
            AppModule.INSTANCE.provideWorkManager(contextProvider.get()));

    // Each key module returns the name the view model is filed under; the lookup in create needs
    // it to equal the class's getName().
    viewModels.put(CollageViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        CollageViewModel_Factory.create(contextProvider, collageDaoProvider));
    viewModels.put(ConverterViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        ConverterViewModel_Factory.create(workManagerProvider, operationDaoProvider));
    viewModels.put(StudioViewModel_HiltModules_KeyModule_ProvideFactory.provide(),
        StudioViewModel_Factory.create(collageDaoProvider, folderDaoProvider, operationDaoProvider));

    // ImageProcessingWorker_HiltModule binds the worker under its class name.
    workers.put(ImageProcessingWorker.class.getName(),
        ImageProcessingWorker_AssistedFactory_Impl.create(
            ImageProcessingWorker_Factory.create(imageProcessorProvider, operationDaoProvider))::get);
  }

  /**
   * ViewModelProvider calls create only when its store lacks the model, so each provider's get
   * runs once per owner and key.
   */
  public ViewModelProvider.Factory viewModelFactory() {
    return new ViewModelProvider.Factory() {
      @NonNull
      @Override
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        Provider<? extends ViewModel> provider = viewModels.get(modelClass.getName());
        // A view model class with no entry fails here instead of being built reflectively.
        if (provider == null) {
          throw new IllegalArgumentException("No view model bound for " + modelClass.getName());
        }
        // cast checks the provider's result against the requested class, throwing
        // ClassCastException on a mismatch.
        return modelClass.cast(provider.get());
      }
    };
  }

  public WorkerFactory workerFactory() {
    // Hands the workers map to the library factory, which finds a worker's assisted factory by its
    // class name.
    return WorkerFactoryModule_ProvideFactoryFactory.provideFactory(workers);
  }
}
