/*
 * Provides the shared native video ad view that the variant layouts extend. bindAdData stores the
 * ad data, fills the texts and images, binds the SDK's MediaView and installs the subclass's media
 * listener. It also schedules the close button when closeDelay is 0 or more and optionally starts
 * playback. Subclasses supply three hooks, and their listeners read adData, mediaView,
 * videoDuration, handler and progressRunnable directly, which is why those fields are
 * package-private. The countdown runs on the main-thread handler until stopProgress removes it.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

/**
 * A native video ad view: the video on top, then the title, the text and a row of images; the
 * seconds left of the video at the top left and a close button at the top right, shown after
 * closeDelay seconds (-1: once the video's length has passed).
 */
public abstract class AdNativeVideoLayout extends FrameLayout implements AdLayout {
    /**
     * Public so an activity can attach the close action; it starts GONE and is shown by the reveal
     * task or by a subclass listener.
     */
    public TextView closeButton;
    /**
     * Seconds before the close button shows; -1 leaves it to the media listener. It must be set
     * before bindAdData, which reads it once.
     */
    public int closeDelay = -1;
    /**
     * Optional receiver of play start, stop, complete and error, called by subclass listeners.
     */
    public AdVideoListener videoListener;
    /**
     * Null until bindAdData runs; onAdExposed and onAdClicked do nothing while it is null.
     */
    NativeMediaADData adData;
    MediaView mediaView;
    /**
     * Video length in milliseconds, written by a subclass listener when the video is ready; it is
     * 0 until then.
     */
    long videoDuration;
    /**
     * Bound to the main looper, so the countdown updates views on the UI thread whichever thread
     * posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private final ImageView logoImage;
    private final ImageView mediaImage;
    private final TextView titleText;
    private final TextView descText;
    private final TextView progressText;
    private final ImageView[] images;
    /**
     * Seconds counted since the countdown first ran; stopProgress does not reset it.
     */
    private int seconds;
    Runnable progressRunnable = new Runnable() {
        public void run() {
            progressText.setVisibility(VISIBLE);
            // Shows remaining whole seconds: for a 15500 ms video at seconds 3 it shows 15 - 3 =
            // "12s". Integer division drops the half second, and Math.max holds it at "0s" once
            // seconds passes the length.
            progressText.setText(Math.max(0, videoDuration / 1000 - seconds) + "s");
            seconds++;
            handler.postDelayed(this, 1000);
        }
    };

    AdNativeVideoLayout(Context context, int imageCount) {
        super(context);
        setBackgroundColor(Color.WHITE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        FrameLayout media = new FrameLayout(context);
        mediaImage = new ImageView(context);
        media.addView(mediaImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mediaView = new MediaView(context);
        // Hidden until a listener shows it on video ready, so mediaImage acts as the cover until
        // then.
        mediaView.setVisibility(GONE);
        media.addView(mediaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 3, against the image row's weight 1, splits the height left after
        // the title and text 3:1 between media and images.
        column.addView(media, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3));
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        column.addView(titleText);
        descText = new TextView(context);
        descText.setTextColor(Color.DKGRAY);
        column.addView(descText);
        LinearLayout row = new LinearLayout(context);
        images = new ImageView[imageCount];
        // Each image view gets width 0 and weight 1, so the row is shared equally among imageCount
        // views.
        for (int i = 0; i < imageCount; i++) {
            images[i] = new ImageView(context);
            images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(images[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        column.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        logoImage = new ImageView(context);
        logoImage.setVisibility(GONE);
        addView(logoImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        progressText = new TextView(context);
        progressText.setTextColor(Color.WHITE);
        progressText.setBackgroundColor(0x80000000);
        progressText.setVisibility(GONE);
        // The overlays are added after the column, so they draw on top: logo at bottom right,
        // countdown at top left, close button at top right.
        addView(progressText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        closeButton = new TextView(context);
        closeButton.setText("×");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0x80000000);
        closeButton.setVisibility(GONE);
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // A tap on the view that no child consumes reports a click to the SDK through onAdClicked.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onAdClicked();
            }
        });
    }

    /** The video's event listener of this layout. */
    abstract MediaListener newMediaListener(boolean volumeOn);

    /** The task that reveals the close button after closeDelay. */
    abstract Runnable newCloseReveal();

    /** The callback that sets a downloaded image, or null for the plain one. */
    abstract BitmapAjaxCallback newImageCallback();

    /**
     * Removes any pending countdown run and hides the text; when nothing is pending, only the
     * hiding has an effect.
     */
    void stopProgress() {
        handler.removeCallbacks(progressRunnable);
        progressText.setVisibility(GONE);
    }

    private void image(ImageView view, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // Asked anew for every image, so each load has its own callback object.
        BitmapAjaxCallback callback = newImageCallback();
        if (callback == null) {
            // Without a callback, AQuery sets the bitmap directly under the default cache policy,
            // with file cache but no memory cache.
            new AQuery(view).policy(AQuery.CACHE_DEFAULT).image(url, false, true);
        } else {
            // With a callback, a target width of 0 and a fallback of 0 mean no downscaling and no
            // fallback image, and the callback decides whether the bitmap is set.
            new AQuery(view).image(url, false, true, 0, 0, callback);
        }
    }

    @Override
    public void onAdExposed() {
        if (adData != null) {
            adData.onExposured(this);
        }
    }

    @Override
    public void onAdClicked() {
        if (adData != null) {
            adData.onClicked(this);
        }
    }

    @Override
    public void bindAdData(NativeMediaADData adData, boolean volumeOn, boolean autoPlay) {
        // Stored first, because the media listener installed below reads adData when events
        // arrive.
        this.adData = adData;
        setTitle(adData.getTitle());
        setText(adData.getDesc());
        setMediaImage(adData.getImgUrl());
        setImages(adData.getImgList());
        // Binds mediaView as the surface the SDK plays into; this happens before any play call
        // below.
        adData.bindView(mediaView, false);
        adData.setMediaListener(newMediaListener(volumeOn));
        // A closeDelay of 5 posts the reveal 5000 ms later, and the long multiply keeps large
        // delays from overflowing int. Negative values schedule nothing here.
        if (closeDelay >= 0) {
            closeButton.postDelayed(newCloseReveal(), closeDelay * 1000L);
        }
        // Without autoPlay, the caller must start playback later through adData.play.
        if (autoPlay) {
            adData.play();
        }
    }

    @Override
    public void setLogoImage(Bitmap bitmap) {
        logoImage.setImageBitmap(bitmap);
        logoImage.setVisibility(VISIBLE);
    }

    @Override
    public void setLogoImage(String url) {
        // Made visible right away, before the download finishes.
        image(logoImage, url);
        logoImage.setVisibility(VISIBLE);
    }

    @Override
    public void setMediaImage(String url) {
        image(mediaImage, url);
    }

    @Override
    public void setImages(List<String> urls) {
        // Stops at the shorter of the view array and the list: with three views and five URLs only
        // the first three load, and a null list loads nothing.
        for (int i = 0; urls != null && i < images.length && i < urls.size(); i++) {
            image(images[i], urls.get(i));
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setText(String text) {
        descText.setText(text);
    }

    @Override
    public void setBigImage(String url) {
        // The big image and the media cover image are the same view in this layout.
        setMediaImage(url);
    }
}
