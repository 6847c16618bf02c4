/*
 * Creates the app-wide graph from AppModule and HttpModule. initialize only wires providers, so
 * nothing is built until the first application() or appRepository() call. Asking for the
 * repository pulls the chain OkHttpClient, Retrofit, AppService, AppRepository. Each link is built
 * once by its module and reused for every later call.
 */
package com.quaroren.base.injection.component;

import com.quaroren.base.android.BaseApplication;
import com.quaroren.base.helper.net.AppRepository;
import com.quaroren.base.helper.net.AppService;
import com.quaroren.base.injection.module.AppModule;
import com.quaroren.base.injection.module.HttpModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Every binding of AppModule and HttpModule is @Singleton, so each provider is wrapped in a
 * DoubleCheck and builds its value once.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<BaseApplication> provideApplicationProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<Retrofit> provideRetrofitProvider;

  private Provider<AppService> provideAppServiceProvider;

  private Provider<AppRepository> provideAppRepoProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * DoubleCheck makes the first get() build the value under a lock and cache it, and later calls
   * return the cached object.
   */
  private static <T> Provider<T> scoped(Provider<T> provider) {
    return DoubleCheck.provider(provider);
  }

  private void initialize(final Builder builder) {
    final AppModule appModule = builder.appModule;
    final HttpModule httpModule = builder.httpModule;
    this.provideApplicationProvider = scoped(() -> Preconditions.checkNotNull(
        appModule.provideApplication(), "Cannot return null from a non-@Nullable @Provides method"));
    this.provideOkHttpClientProvider = scoped(() -> Preconditions.checkNotNull(
        httpModule.provideOkHttpClient(), "Cannot return null from a non-@Nullable @Provides method"));
    // These lambdas read the provider fields when they run, not when they are created. The
    // assignment order only matters in that every field must be set before the first get().
    this.provideRetrofitProvider = scoped(() -> Preconditions.checkNotNull(
        httpModule.provideRetrofit(provideOkHttpClientProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    this.provideAppServiceProvider = scoped(() -> Preconditions.checkNotNull(
        httpModule.provideAppService(provideRetrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
    // Example: the first appRepository() call runs this lambda, which gets the service, which gets
    // Retrofit, which gets the client. A second call returns the stored repository without
    // touching the modules.
    this.provideAppRepoProvider = scoped(() -> Preconditions.checkNotNull(
        httpModule.provideAppRepo(provideAppServiceProvider.get()), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public BaseApplication application() {
    return provideApplicationProvider.get();
  }

  /**
   * BaseApplication declares no @Inject members, so there is nothing to inject.
   */
  @Override
  public void inject(BaseApplication app) {}

  @Override
  public AppRepository appRepository() {
    return provideAppRepoProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private HttpModule httpModule;

    private Builder() {}

    public AppComponent build() {
      // AppModule has no default, so calling build without it throws IllegalStateException.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // HttpModule has a no-argument constructor, so it may be left out.
      if (httpModule == null) {
        this.httpModule = new HttpModule();
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder httpModule(HttpModule httpModule) {
      // A module supplied here is kept, and build then skips creating the default one.
      this.httpModule = Preconditions.checkNotNull(httpModule);
      return this;
    }
  }
}
