/*
 * Application entry point. onCreate builds the shared OkHttpClient with a
 * ServiceTrackingInterceptor fed by UserIdProvider and DefaultDeviceInfoProvider, and hands it to
 * ApiConfig together with the services URL. This must happen before any request, because ApiConfig
 * holds nothing until setUp runs. get casts the application context, so it throws
 * ClassCastException unless the running application object is this class.
 */
package com.cydanix.singlewikia.app;

import android.app.Application;
import android.content.Context;

import com.cydanix.api.ApiConfig;
import com.cydanix.singlewikia.R;
import com.cydanix.singlewikia.interceptor.ServiceTrackingInterceptor;
import com.cydanix.singlewikia.interceptor.UserIdProvider;
import com.cydanix.tracker.provider.DefaultDeviceInfoProvider;

import okhttp3.OkHttpClient;

public class SingleWikiaApplication extends Application {

  private final AppComponent appComponent = new AppComponent();

  public static SingleWikiaApplication get(Context context) {
    return (SingleWikiaApplication) context.getApplicationContext();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Every request of the app goes through this client, so its HTTP errors are reported.
    OkHttpClient client = new OkHttpClient.Builder()
        .addInterceptor(new ServiceTrackingInterceptor(new UserIdProvider(), new DefaultDeviceInfoProvider(this)))
        .build();
    ApiConfig.setUp(getString(R.string.services_url), client);
  }

  public AppComponent appComponent() {
    return appComponent;
  }
}
