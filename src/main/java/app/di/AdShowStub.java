/*
 * Forwards a show request for a wrapped activity to an AdService, and exposes its video controller
 * and, while a feature flag allows, its custom ad; events passed to onEvent are ignored.
 */
package app.di;

import android.app.Activity;
import android.os.RemoteException;

import logging.AdLog;
import wrap.Wrapper;
import wrap.Wrappers;

public final class AdShowStub extends AdStubBase {

  public final AdService adService;

  public final VideoControl videoController;

  public final ShowState listener;

  public AdShowStub(AdService adService, VideoControl videoController, ShowState listener) {
      this.adService = adService;
      this.videoController = videoController;
      this.listener = listener;
  }

  @Override
  public final VideoControl getVideoController() {
    return videoController;
  }

  @Override
  public final void presentAd(Wrapper activityWrapper, ShowCallback callback) {
    try {
      if (false) {
        throw (RemoteException) null;
      }
      // The callback is stored in the shared ShowState before show runs, so it is already set for
      // anything reading callbackRef during the show.
      this.listener.callbackRef.set(callback);
      adService.show((Activity) Wrappers.unwrap(activityWrapper), callback);
      return;
    } catch (RemoteException e) {
      AdLog.report("#007 Could not call remote method.", e);
      return;
    }
  }

  @Override
  public final CustomAd getCustomAd() {
      Flag<Boolean> flag = FeatureFlags.CUSTOM_AD_ENABLED;
      // The flag is read on every call, so a change applies from the next call.
      if (!AdRuntime.instance.flagReader.read(flag).booleanValue()) {
          return null;
      }
      return adService.customAd;
  }

  @Override
  public final void onEvent(AdEvent event) {
    // no-op
  }
}
