package com.calvoria.ij.ads;

import android.os.Handler;
import android.os.Looper;

import com.calvoria.ij.util.AdReporter;
import com.calvoria.ij.util.AdLog;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Handles template-ad events. No ad, a render failure or an empty load falls back to the
 * interstitial. Clicks, loads and errors are reported with code 11.
 */
final class GdtInterstitial$NativeExpressListener
  implements NativeExpressAD.NativeExpressADListener
{
  final GdtInterstitial owner;

  GdtInterstitial$NativeExpressListener(GdtInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADClicked(NativeExpressADView view)
  {
    if (GdtInterstitial.shouldReportExpressClick(this.owner)) {
      AdReporter.reportClick(GdtInterstitial.activityForExpressClick(this.owner), 1, 11, GdtInterstitial.expressReportId(this.owner, GdtInterstitial.reportKeyForExpressClick(this.owner)));
    }
  }

  public final void onADCloseOverlay(NativeExpressADView view) {}

  public final void onADClosed(NativeExpressADView view)
  {
    // Close handling is posted to the main thread because dismiss works on views. Listeners are
    // told before the dismiss.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        // The close listener is called only when both the guard and the listener reference are
        // set.
        if ((GdtInterstitial.expressClosedGuard(owner) != null) && (GdtInterstitial.expressClosedListenerRef(owner) != null)) {
          GdtInterstitial.expressClosedListener(owner).onClose();
        }
        try
        {
          GdtInterstitial.dismiss(owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public final void onADExposure(NativeExpressADView view) {}

  public final void onADLeftApplication(NativeExpressADView view) {}

  public final void onADLoaded(final List<NativeExpressADView> list)
  {
    // SDK callbacks may come off the main thread, and the view work below must run on the main
    // looper.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        // A null or empty list counts as no ad and goes to the fallback.
        if ((list != null) && (list.size() != 0))
        {
          if (GdtInterstitial.shouldReportExpressLoaded(owner)) {
            AdReporter.reportLoaded(GdtInterstitial.activityForExpressLoaded(owner), 1, 11, GdtInterstitial.expressReportId(owner, GdtInterstitial.reportKeyForExpressLoaded(owner)));
          }
          // Only the first view is used, because loads request a single ad.
          GdtInterstitial.setExpressView(owner, list.get(0));
          GdtInterstitial.getExpressView(owner).render();
          if (GdtInterstitial.getAdContainer(owner) != null)
          {
            // Old ad views are removed first so the container holds only this ad.
            if (GdtInterstitial.adContainerForCount(owner).getChildCount() > 0) {
              GdtInterstitial.adContainerForClear(owner).removeAllViews();
            }
            GdtInterstitial.adContainerForAdd(owner).addView(GdtInterstitial.getExpressView(owner));
            // The ad is shown automatically only when a container exists to hold the view.
            if (GdtInterstitial.shouldAutoShowExpress(owner)) {
              owner.show();
            }
          }
          // The success listener fires even when there is no container.
          if (GdtInterstitial.expressLoadedListenerRef(owner) != null) {
            GdtInterstitial.expressLoadedListener(owner).onSuccess();
          }
          return;
        }
        // nothing loaded: fall back to the interstitial
        new Handler().post(new Runnable()
        {
          public final void run()
          {
            try
            {
              GdtInterstitial.fallbackToInterstitial(owner);
              return;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
        });
      }
    });
  }

  public final void onADOpenOverlay(NativeExpressADView view) {}

  public final void onNoAD(AdError error)
  {
    AdLog.debug("ad", "没有原生模板，取原生interstitial");
    // The error is reported before the fallback starts. A render failure, below, is only logged.
    if (GdtInterstitial.shouldReportExpressNoAd(this.owner)) {
      AdReporter.reportError(GdtInterstitial.activityForExpressNoAd(this.owner), 1, 11, GdtInterstitial.expressReportId(this.owner, GdtInterstitial.reportKeyForExpressNoAd(this.owner)), error.getErrorMsg());
    }
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          GdtInterstitial.fallbackToInterstitial(owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public final void onRenderFail(NativeExpressADView view)
  {
    AdLog.debug("ad", "原生模板渲染失败，取原生interstitial");
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          GdtInterstitial.fallbackToInterstitial(owner);
          return;
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  public final void onRenderSuccess(NativeExpressADView view) {}
}
