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
 * Template-ad events for this variant. Empty loads, no ad and render failures fall back to the
 * interstitial.
 */
final class GdtUnifiedInterstitial$NativeExpressListener
  implements NativeExpressAD.NativeExpressADListener
{
  final GdtUnifiedInterstitial owner;

  GdtUnifiedInterstitial$NativeExpressListener(GdtUnifiedInterstitial owner)
  {
    this.owner = owner;
  }

  public final void onADClicked(NativeExpressADView view)
  {
    if (GdtUnifiedInterstitial.shouldReportExpressClick(this.owner)) {
      AdReporter.reportClick(GdtUnifiedInterstitial.activityForExpressClick(this.owner), 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, GdtUnifiedInterstitial.reportKeyForExpressClick(this.owner)));
    }
  }

  public final void onADCloseOverlay(NativeExpressADView view) {}

  public final void onADClosed(NativeExpressADView view)
  {
    // Unlike the other variant, close handling runs on the callback thread without posting.
    if ((GdtUnifiedInterstitial.expressClosedGuard(this.owner) != null) && (GdtUnifiedInterstitial.expressClosedListenerRef(this.owner) != null)) {
      GdtUnifiedInterstitial.expressClosedListener(this.owner).onClose();
    }
    try
    {
      GdtUnifiedInterstitial.dismiss(this.owner);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  public final void onADExposure(NativeExpressADView view) {}

  public final void onADLeftApplication(NativeExpressADView view) {}

  public final void onADLoaded(List<NativeExpressADView> list)
  {
    // A null or empty list counts as no ad. The fallback is posted to the main thread and nothing
    // else runs.
    if ((list == null) || (list.size() == 0))
    {
      // nothing loaded: fall back to the interstitial
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        public final void run()
        {
          try
          {
            GdtUnifiedInterstitial.fallbackToInterstitial(owner);
            return;
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      });
      return;
    }
    if (GdtUnifiedInterstitial.shouldReportExpressLoaded(this.owner)) {
      AdReporter.reportLoaded(GdtUnifiedInterstitial.activityForExpressLoaded(this.owner), 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, GdtUnifiedInterstitial.reportKeyForExpressLoaded(this.owner)));
    }
    // Only the first view is kept, since loads request one ad.
    GdtUnifiedInterstitial.setExpressView(this.owner, list.get(0));
    GdtUnifiedInterstitial.getExpressView(this.owner).render();
    if (GdtUnifiedInterstitial.getAdContainer(this.owner) != null)
    {
      // The container is cleared so only the new ad view remains.
      if (GdtUnifiedInterstitial.adContainerForCount(this.owner).getChildCount() > 0) {
        GdtUnifiedInterstitial.adContainerForClear(this.owner).removeAllViews();
      }
      GdtUnifiedInterstitial.adContainerForAdd(this.owner).addView(GdtUnifiedInterstitial.getExpressView(this.owner));
      // Auto show happens only once the view is in a container.
      if (GdtUnifiedInterstitial.shouldAutoShowExpress(this.owner)) {
        this.owner.show();
      }
    }
    // The success listener fires whether or not a container exists.
    if (GdtUnifiedInterstitial.expressLoadedListenerRef(this.owner) != null) {
      GdtUnifiedInterstitial.expressLoadedListener(this.owner).onSuccess();
    }
  }

  public final void onADOpenOverlay(NativeExpressADView view) {}

  public final void onNoAD(AdError error)
  {
    AdLog.debug("ad", "没有原生模板，取原生interstitial");
    // The error is reported before the fallback is posted.
    if (GdtUnifiedInterstitial.shouldReportExpressNoAd(this.owner)) {
      AdReporter.reportError(GdtUnifiedInterstitial.activityForExpressNoAd(this.owner), 1, 11, GdtUnifiedInterstitial.expressReportId(this.owner, GdtUnifiedInterstitial.reportKeyForExpressNoAd(this.owner)), error.getErrorMsg());
    }
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          GdtUnifiedInterstitial.fallbackToInterstitial(owner);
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
    // A render failure is only logged, not reported, before the fallback.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public final void run()
      {
        try
        {
          GdtUnifiedInterstitial.fallbackToInterstitial(owner);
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
