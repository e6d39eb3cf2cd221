/*
 * Shows content either in a WebView or in an ImageView, chosen by useWebView at the time
 * onActivityCreated runs. initView prepares only the selected view and leaves the other field
 * null. The mode then controls loadUrl, which works only with the web view, and captureBitmap,
 * which reads the web view's drawing cache or the image's bitmap.
 */
package com.torrora.android.sdk.facebook.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.torrora.android.sdk.fragment.BaseFragment;
import com.torrora.android.sdk.res.AppResources.IdRes;
import com.torrora.android.sdk.res.AppResources.LayoutRes;

/**
 * Shows a preview in a web view or an image view.
 */
public class PreviewFragment extends BaseFragment {
    public ImageView imageView;
    public View rootView;
    /**
     * Must be set before onActivityCreated; changing it afterwards makes loadUrl or captureBitmap
     * use a view that was never initialized.
     */
    public boolean useWebView = true;
    public WebView webView;

    public static PreviewFragment newInstance() {
        Bundle bundle = new Bundle();
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initImageView(View view) {
        this.imageView = (ImageView) view.findViewById(IdRes.preview_image);
        this.imageView.setVisibility(View.VISIBLE);
    }

    private void initWebView(View view) {
        this.webView = (WebView) view.findViewById(IdRes.preview_web_view);
        this.webView.setVisibility(View.VISIBLE);
        WebSettings settings = this.webView.getSettings();
        // Lays the page out at its wide viewport and then zooms out so the whole width fits on
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public void initView(View view) {
        if (this.useWebView) {
            initWebView(view);
        } else {
            initImageView(view);
        }
    }

    public void loadUrl(String url) {
        if (this.useWebView) {
            // In image mode the URL is silently ignored.
            this.webView.loadUrl(url);
        }
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    public Bitmap captureBitmap() {
        if (this.useWebView) {
            // Enables the drawing cache first so getDrawingCache can return a bitmap of the web
            // view's current content.
            this.webView.setDrawingCacheEnabled(true);
            return this.webView.getDrawingCache();
        }
        // Assumes the image view holds a BitmapDrawable; any other drawable fails the cast, and a
        // null drawable throws.
        return ((BitmapDrawable) this.imageView.getDrawable()).getBitmap();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Runs the mode choice on the view kept from onCreateView.
        initView(this.rootView);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(LayoutRes.fragment_preview, viewGroup, false);
        return this.rootView;
    }
}
