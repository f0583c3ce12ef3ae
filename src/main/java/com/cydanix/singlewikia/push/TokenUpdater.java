/*
 * Keeps this device's push registration in step with the current push token. refreshToken does
 * nothing when there is no token. With no token stored locally it registers the device with site,
 * app and device details and stores the returned installation. Otherwise it asks for the stored
 * token to be replaced by the new one and stores a copy carrying the new token. Both requests run
 * on the io scheduler, deliver on the main thread and are retried, and storage changes only when a
 * result arrives, so a failed call leaves the old state for the next refresh.
 */
package com.cydanix.singlewikia.push;

import android.content.Context;
import android.support.annotation.VisibleForTesting;

import com.google.common.base.Strings;
import com.cydanix.api.model.push.DevicesInput;
import com.cydanix.api.model.push.Installation;
import com.cydanix.api.response.BaseResponse;
import com.cydanix.api.rx.RxFunctions;
import com.cydanix.api.util.Preconditions;
import com.cydanix.commons.rx.recycler.IgnoreOnErrorObserver;
import com.cydanix.singlewikia.BuildConfig;
import com.cydanix.singlewikia.config.WikiPreferences;
import com.cydanix.singlewikia.tracking.SingleWikiaAppInfoProvider;
import com.cydanix.tracker.provider.AppInfoProvider;
import com.cydanix.tracker.provider.DefaultDeviceInfoProvider;
import com.cydanix.tracker.provider.DeviceInfoProvider;

import org.jetbrains.annotations.NotNull;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenUpdater {

  @NotNull
  private final String siteId;
  @NotNull
  private final TokenProvider tokenProvider;
  @NotNull
  private final InstallationStorage installationStorage;
  @NotNull
  private final PushRequestProvider pushRequestProvider;
  @NotNull
  private final AppInfoProvider appInfoProvider;
  @NotNull
  private final DeviceInfoProvider deviceInfoProvider;

  public TokenUpdater(Context context) {
    // The wiki ID from preferences becomes the site ID sent at registration, and an empty string
    // is rejected at construction.
    siteId = Preconditions.checkNotEmpty(String.valueOf(new WikiPreferences(context).getWikiData().getId()));
    installationStorage = new LocalInstallationStorage(context);
    pushRequestProvider = new PushRequestProvider();
    tokenProvider = new FirebaseTokenProvider();
    appInfoProvider = new SingleWikiaAppInfoProvider(context);
    deviceInfoProvider = new DefaultDeviceInfoProvider(context);
  }

  /**
   * Lets tests inject every collaborator instead of building them from a Context.
   */
  @VisibleForTesting
  TokenUpdater(@NotNull String siteId, @NotNull TokenProvider tokenProvider, @NotNull InstallationStorage installationStorage,
               @NotNull PushRequestProvider pushRequestProvider, @NotNull AppInfoProvider appInfoProvider, @NotNull DeviceInfoProvider deviceInfoProvider) {
    this.siteId = siteId;
    this.tokenProvider = tokenProvider;
    this.installationStorage = installationStorage;
    this.pushRequestProvider = pushRequestProvider;
    this.appInfoProvider = appInfoProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }

  public void refreshToken() {
    if (Strings.isNullOrEmpty(tokenProvider.getToken())) {
      return;
    }

    // The locally stored token, not the provider's, picks the path: none stored means the device
    // has not been registered from here.
    String currentToken = installationStorage.getInstallation().getToken();
    if (Strings.isNullOrEmpty(currentToken)) {
      updateDeviceInfo();
    } else {
      updateToken();
    }
  }

  public void updateDeviceInfo() {
    String refreshedToken = tokenProvider.getToken();
    // Checked again because this method is public and can be called without refreshToken's check.
    if (Strings.isNullOrEmpty(refreshedToken)) {
      return;
    }
    DevicesInput input = new DevicesInput(refreshedToken,
        siteId,
        BuildConfig.APPLICATION_ID,
        appInfoProvider.getAppVersion(),
        deviceInfoProvider.getCountry(),
        deviceInfoProvider.getDeviceLanguage(),
        deviceInfoProvider.getTimeZone());

    pushRequestProvider.installationRequestObservable(input)
        .retry(5)
        .compose(RxFunctions.ignoreError())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new IgnoreOnErrorObserver<Installation>() {
          @Override
          public void onNext(Installation installation) {
            installationStorage.save(installation);
          }
        });
  }

  private void updateToken() {
    Installation installation = installationStorage.getInstallation();
    // Both the stored token and the provider's token are read now and captured by the observer
    // below.
    String currentToken = installation.getToken();
    String refreshedToken = tokenProvider.getToken();
    pushRequestProvider.updateTokenRequestObservable(currentToken, refreshedToken)
        .retry(5)
        .compose(RxFunctions.ignoreError())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new IgnoreOnErrorObserver<BaseResponse>() {
          @Override
          public void onNext(BaseResponse response) {
            // The saved installation carries refreshedToken, so the next update sends it as the
            // current token.
            Installation updatedInstallation = Installation.withToken(installation, refreshedToken);
            installationStorage.save(updatedInstallation);
          }
        });
  }
}
