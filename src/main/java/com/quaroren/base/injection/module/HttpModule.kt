/*
 * Builds the network stack as a chain of singletons: OkHttpClient feeds Retrofit, Retrofit
 * generates AppService, and AppService backs AppRepository, so each is created once per
 * AppComponent.
 */
package com.quaroren.base.injection.module

import com.apkfuns.logutils.LogUtils
import com.norlatix.common.net.LwyHttpClient
import com.quaroren.base.helper.net.AppRepository
import com.quaroren.base.helper.net.AppService
import com.quaroren.base.network.HttpBaseUrl
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Module
class HttpModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient {
        return LwyHttpClient.createHttpClient(false)
    }

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit {
        // Gson parses responses and calls may return RxJava 2 types; requests resolve against
        // HttpBaseUrl.BASE_URL, which Retrofit rejects unless it ends in a slash.
        val retrofit = Retrofit.Builder()
            .baseUrl(HttpBaseUrl.BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(okHttpClient)
            .build()
        // Logged under the netlog tag; because the binding is singleton, this appears once per
        // graph.
        LogUtils.tag("netlog").i("Retrofit.Builder()" )
        return retrofit
    }

    @Provides
    @Singleton
    fun provideAppService(retrofit: Retrofit): AppService =
            retrofit.create(AppService::class.java)

    @Provides
    @Singleton
    fun provideAppRepo(remote: AppService): AppRepository = AppRepository(remote)
}
