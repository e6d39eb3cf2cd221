/*
 * Builds a native-ad card entirely in code: a 64dp image at the top left, a one-line title and a
 * two-line description to its right, a gray "x" text button at the top right, and a logo image
 * near the bottom right that stays hidden until a logo is supplied. Each view's id is looked up by
 * name through ResourceIds so the RelativeLayout rules can refer to sibling views. Every
 * constructor runs initViews, which also creates the AQuery used by the image setters. Text
 * setters write straight to the TextViews, while image setters find their target view by the same
 * looked-up id and load through AQuery.
 */
package com.calvoria.ij.v.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.calvoria.ij.d.ResourceIds;
import com.qq.e.ads.nativ.NativeMediaADData;

import java.util.List;

public class AdNative1Image2Text extends RelativeLayout implements AdLayout {
    /**
     * Public, unlike the other views; assigned in initViews.
     */
    public TextView closeButton;
    public ImageView logoImage;
    private TextView descText;
    /**
     * Rooted at this view so find() searches its children; it stays null if initViews throws
     * before its last line.
     */
    private AQuery query;
    private ImageView mainImage;
    private TextView titleText;

    /**
     * The exposure, click and data-binding callbacks of AdLayout do nothing in this layout.
     */
    @Override
    public final void onAdExposed() {

    }

    @Override
    public final void onAdClicked() {

    }

    @Override
    public final void bindAdData(NativeMediaADData adData, boolean volumeOn, boolean autoPlay) {
    }

    @Override
    public void setLogoImage(Bitmap bitmap) {
        try {
            // The target is found by its runtime id rather than through the logoImage field, and
            // the bitmap is shown at once.
            this.query.find(getResourceId("n2_t2_img")).image(bitmap);
            // The logo starts INVISIBLE, so it is revealed only once an image is handed over; the
            // null check covers an initViews that failed before creating it.
            if (this.logoImage != null) {
                this.logoImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLogoImage(String url) {
        try {
            // With AQuery's image(url, memCache, fileCache), this loads without the memory cache
            // but with the file cache.
            this.query.find(getResourceId("n2_t2_img")).policy(AQuery.CACHE_DEFAULT).image(url, false, true);
            if (this.logoImage != null) {
                // Visibility is switched on straight away, before the download has finished.
                this.logoImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Media and multi-image input are ignored by this layout.
     */
    @Override
    public void setMediaImage(String url) {
    }

    @Override
    public void setImages(List<String> urls) {

    }


    public AdNative1Image2Text(Context context) {
        super(context);
        // Each constructor swallows setup failures, so the view can be left partly built.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public AdNative1Image2Text(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative1Image2Text(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdNative1Image2Text(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example
        // 10dp at density 2.0 gives 20.5, which becomes 20, and 64dp at 1.5 gives 96.5, which
        // becomes 96.
        return (int) (0.5F + dp * context.getResources().getDisplayMetrics().density);
    }

    // Resolves the view id registered under this name at runtime
    private int getResourceId(String name) throws IllegalAccessException, NoSuchFieldException {
        return ResourceIds.getInstance(getContext()).getId(name);
    }

    /**
     * Order matters because the title's rules name the image and button ids and the description's
     * rules name the title id, so those views get their ids first.
     */
    private void initViews() throws IllegalAccessException, NoSuchFieldException {
        this.mainImage = new ImageView(getContext());
        this.mainImage.setId(getResourceId("n1_t2_img"));
        this.mainImage.setScaleType(ImageView.ScaleType.FIT_XY);
        int margin = dpToPx(getContext(), 10.0F);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(dpToPx(getContext(), 64.0F), dpToPx(getContext(), 64.0F));
        // The 10dp margin on every side also sets the gap between the image and the title.
        imageParams.setMargins(margin, margin, margin, margin);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imageParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        addView(this.mainImage, imageParams);
        this.closeButton = new TextView(getContext());
        this.closeButton.setId(getResourceId("n1_t2_btn"));
        this.closeButton.setTextColor(Color.GRAY);
        this.closeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0F);
        this.closeButton.setText("x");
        this.closeButton.setGravity(Gravity.CENTER);
        // setBackground exists from API 16 onward, and older devices take the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.closeButton.setBackground(getCloseBackground());

        } else {
            this.closeButton.setBackgroundDrawable(getCloseBackground());
        }
        // The button is a 40dp square with no margins, flush against the top-right corner.
        int closeSize = dpToPx(getContext(), 40.0F);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(closeSize, closeSize);
        closeParams.setMargins(0, 0, 0, 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(this.closeButton, closeParams);
        this.titleText = new TextView(getContext());
        this.titleText.setId(getResourceId("n1_t2_title"));
        this.titleText.setTextColor(Color.BLACK);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        this.titleText.setMaxLines(1);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title shares the image's top edge and is squeezed between the image and the close
        // button, so long titles end in an ellipsis.
        titleParams.addRule(RelativeLayout.ALIGN_TOP, getResourceId("n1_t2_img"));
        titleParams.addRule(RelativeLayout.RIGHT_OF, getResourceId("n1_t2_img"));
        titleParams.addRule(RelativeLayout.LEFT_OF, getResourceId("n1_t2_btn"));
        titleParams.setMargins(0, dpToPx(getContext(), 1.0F), 0, 0);
        addView(this.titleText, titleParams);
        this.descText = new TextView(getContext());
        this.descText.setId(getResourceId("n1_t2_desc"));
        this.descText.setTextColor(Color.GRAY);
        this.descText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        this.descText.setMaxLines(2);
        this.descText.setEllipsize(TextUtils.TruncateAt.END);
        RelativeLayout.LayoutParams descParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.ALIGN_LEFT, getResourceId("n1_t2_title"));
        // The description is pinned to the image's bottom edge and the title's left edge and grows
        // upward, wrapping to at most two lines.
        descParams.addRule(RelativeLayout.ALIGN_BOTTOM, getResourceId("n1_t2_img"));
        descParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        descParams.setMargins(0, 0, margin, dpToPx(getContext(), 2.0F));
        addView(this.descText, descParams);
        this.logoImage = new ImageView(getContext());
        this.logoImage.setId(getResourceId("n2_t2_img"));
        this.logoImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_BOTTOM, getResourceId("n1_t2_img"));
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The negative bottom margin lets the logo extend 10dp below the image's bottom edge, into
        // the image's bottom margin.
        logoParams.setMargins(0, 0, 0, -dpToPx(getContext(), 10.0F));
        addView(this.logoImage, logoParams);
        this.logoImage.setVisibility(View.INVISIBLE);
        // AQuery is created last; every setter that loads an image depends on it.
        this.query = new AQuery(this);
    }

    /**
     * Gives the close button a transparent oval background.
     */
    private GradientDrawable getCloseBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(dpToPx(getContext(), 20.0F));
        return drawable;
    }

    @Override
    public void setTitle(String title) {
        // Null checks keep the setters harmless when setup failed before the TextViews existed.
        if (this.titleText != null) {
            this.titleText.setText(title);
        }
    }

    @Override
    public void setText(String text) {
        if (this.descText != null) {
            this.descText.setText(text);
        }
    }

    @Override
    public void setBigImage(String url) {
        try {
            // The image goes into the 64dp top-left view, whose FIT_XY scale type stretches it to
            // that square.
            this.query.find(getResourceId("n1_t2_img")).policy(AQuery.CACHE_DEFAULT).image(url, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
