// Stand-in for Volley's com.android.volley.toolbox.NetworkImageView (shadows the served volley 1.2.1 class; own code): an ImageView
// that loads its image through Volley's ImageLoader, plus the members of the app's Volley copy (setImageUrl with a placeholder
// switch, and product, category and banner variants with their own placeholders).
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;

/**
 * Loads the image at a URL once the view has a size (or wraps its content), and drops the request
 * when the view leaves the window. While loading it shows the default image, and the error image
 * when loading fails.
 */
public class NetworkImageView extends ImageView {

    // Plain placeholders of the three image kinds: a light shade while loading, a darker one on error.
    private static final int PRODUCT_LOADING = 0xFFF2F2F2;
    private static final int PRODUCT_ERROR = 0xFFD6D6D6;
    private static final int CATEGORY_LOADING = 0xFFE8F3E8;
    private static final int CATEGORY_ERROR = 0xFFC8D8C8;
    private static final int BANNER_LOADING = 0xFFE6E6EE;
    private static final int BANNER_ERROR = 0xFFC4C4D0;

    private String mUrl;
    private ImageLoader mImageLoader;
    private ImageLoader.ImageContainer mImageContainer;

    private int mDefaultImageId;
    private int mErrorImageId;
    private Drawable mDefaultDrawable;
    private Drawable mErrorDrawable;
    /** When false the view keeps what it shows until the new image (or an error) arrives. */
    private boolean mShowDefault = true;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Loads url through imageLoader, showing the default image while it loads. Main thread only. */
    public void setImageUrl(String url, ImageLoader imageLoader) {
        setImageUrl(url, imageLoader, true);
    }

    /**
     * Loads url through imageLoader. showDefault true puts the default image up while loading;
     * false keeps the current image until the new one arrives.
     */
    public void setImageUrl(String url, ImageLoader imageLoader, boolean showDefault) {
        mUrl = url;
        mImageLoader = imageLoader;
        mShowDefault = showDefault;
        loadImageIfNecessary(false);
    }

    /** A product image, with the product placeholders. */
    public void setProductImageUrl(String url, ImageLoader imageLoader, boolean showDefault) {
        usePlaceholders(PRODUCT_LOADING, PRODUCT_ERROR);
        setImageUrl(url, imageLoader, showDefault);
    }

    /** A category icon, with the category placeholders. */
    public void setCategoryImageUrl(String url, ImageLoader imageLoader, boolean showDefault) {
        usePlaceholders(CATEGORY_LOADING, CATEGORY_ERROR);
        setImageUrl(url, imageLoader, showDefault);
    }

    /** A banner, with the banner placeholders, shown while loading. */
    public void setBannerImageUrl(String url, ImageLoader imageLoader) {
        usePlaceholders(BANNER_LOADING, BANNER_ERROR);
        setImageUrl(url, imageLoader, true);
    }

    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
        mDefaultDrawable = null;
    }

    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
        mErrorDrawable = null;
    }

    private void usePlaceholders(int loadingColor, int errorColor) {
        mDefaultImageId = 0;
        mErrorImageId = 0;
        mDefaultDrawable = new ColorDrawable(loadingColor);
        mErrorDrawable = new ColorDrawable(errorColor);
    }

    /**
     * Starts a request unless the current one is for the same URL. inLayoutPass is true when called
     * from onLayout, where an image already in the cache must be set after the pass (by posting).
     */
    void loadImageIfNecessary(final boolean inLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            wrapWidth = params.width == ViewGroup.LayoutParams.WRAP_CONTENT;
            wrapHeight = params.height == ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // Without a size the request waits for onLayout, unless the view takes the image's size.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }
        if (TextUtils.isEmpty(mUrl) || mImageLoader == null) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            showDefaultImage();
            return;
        }
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                return;
            }
            mImageContainer.cancelRequest();
        }
        if (mShowDefault) {
            showDefaultImage();
        }
        int maxWidth = wrapWidth ? 0 : width;
        int maxHeight = wrapHeight ? 0 : height;
        mImageContainer = mImageLoader.get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                } else if (mErrorDrawable != null) {
                    setImageDrawable(mErrorDrawable);
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (isImmediate && inLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                Bitmap bitmap = response.getBitmap();
                if (bitmap != null) {
                    setImageBitmap(bitmap);
                } else if (mShowDefault) {
                    showDefaultImage();
                }
            }
        }, maxWidth, maxHeight, getScaleType());
    }

    private void showDefaultImage() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else if (mDefaultDrawable != null) {
            setImageDrawable(mDefaultDrawable);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // The request is dropped and the image cleared; attaching again loads it anew.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
