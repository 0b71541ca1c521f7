/*
 * An ImageView that loads an image by URL through the ImageLoader singleton and holds back the
 * first load until the view has been laid out once. setImageUrl stores the URL, load type and
 * shape, and asks for a load when the URL changes or is empty; the first onLayout runs any load
 * that was held back. setImageBitmap with a ShowType reshapes the bitmap and can fade it in. The
 * protected state setters keep the three load flags consistent and notify the listener on success
 * or failure.
 */
package com.jalmelio.sdk.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalmelio.sdk.imageloader.utils.LogUtils;

import java.io.FileInputStream;

public class RecyclingImageView extends ImageView {

	private ImageLoader mImageLoader;
	private int mDefaultImageId;
	private String mUrl;
	private CacheConfig.LoadType mLoadType;
	private CacheConfig.ShowType mShowType;
	
	/** 是否正在加载中 */
	private boolean isLoading =  false;
	/** 是否已经加载过 */
	private boolean isLoaded = false;
	/** 是否加载失败 */
	private boolean isLoadFail = false;
	
	private ImageLoadListener mLoadListener;
	
	/** 加载成功或者失败的callback */
	public interface ImageLoadListener  {
		void onLoadSuccess();
		void onLoadFail();
	}
	
	/** 圆角弧度 */
	private int mRoundPixels = 5;
    
	/** 是否有加载过度效果*/
	private boolean mFadeInBitmap = false;
	
	/** 是否需要等待布局显示完毕再开始加载图片 */
	private boolean isNeedLayout = true;
	
	public RecyclingImageView(Context context) {
		super(context);
		init(context);
	}

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mImageLoader = ImageLoader.getInstance();
	}
	
	public void setImageLoadListener(ImageLoadListener listener) {
		this.mLoadListener = listener;
	}

	/**
	 * 设置默认显示的图片，for setImageUrl
	 * @param defaultImageId
	 */
	public void setDefaultImageResId(int defaultImageId) {
		this.mDefaultImageId = defaultImageId;
	}
	
	/**
	 * 设置圆角弧度
	 * @param radius
	 */
	public void setRoundPixels(int radius) {
		this.mRoundPixels = radius;
	}
	
	public void setFadeInBitmap(boolean isFade) {
		this.mFadeInBitmap = isFade;
	}

	void setDefaultImageOrNull() {
		LogUtils.debug("setDefaultImageOrNull");
		try {
			// A resource id of 0 means no default image, so the view is cleared instead.
			if(mDefaultImageId != 0) {
				this.setImageResource(mDefaultImageId);
			} else {
				setImageBitmap(null);
			}
		} catch (Exception e) {
			LogUtils.error(e);
		}
	}
	
	
    protected void setImageBitmap(Bitmap bitmap, CacheConfig.ShowType showType) {
    	// Any other show type, NORMAL included, keeps the bitmap unchanged.
    	if(showType == CacheConfig.ShowType.ROUND) {
			bitmap = BitmapUtils.toRoundBitmap(bitmap);
    	} else if(showType == CacheConfig.ShowType.ROUND_CORNER) {
			bitmap = BitmapUtils.toRoundCornerBitmap(bitmap, mRoundPixels);
    	}
    	
    	
    	if(mFadeInBitmap)  {
    		// Transition drawable with a transparent drwabale and the final drawable
    		Resources res = getContext().getResources();
			BitmapDrawable bd = new BitmapDrawable(res, bitmap);
            final TransitionDrawable td =
                    new TransitionDrawable(new Drawable[] {
                          new ColorDrawable(Color.TRANSPARENT),
                          bd
                    });

            this.setImageDrawable(td);
            // Fades from transparent to the bitmap over 400 ms.
            td.startTransition(400);
    	} else {
    		this.setImageBitmap(bitmap);
    	}
    }

    
	public void setImageUrl(String url) {
		setImageUrl(url, CacheConfig.LoadType.NET);
	}
	
	public void setImageUrl(String url, CacheConfig.LoadType loadType) {
		setImageUrl(url,loadType,CacheConfig.ShowType.NORMAL);
	}
	
	public void setImageUrl(String url, CacheConfig.LoadType loadType,
                            CacheConfig.ShowType showShape) {
		LogUtils.debug("setImageUrl url = " + url + " loadType = " + loadType +
                " showType = " + showShape);
		
		// An empty URL always passes, so the default image is set again each time. A repeated
		// non-empty URL is ignored, and then new loadType and shape values are not stored either.
		if(TextUtils.isEmpty(url) || ! url.equals(mUrl)) {
			this.mUrl = url;
			this.mLoadType = loadType;
			this.mShowType = showShape;
			loadImageForMe(false);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Runs only on the first layout; later layouts do not reload.
		if(isNeedLayout) {
			isNeedLayout = false;
			loadImageForMe(true);
		}
	}
	
	private void loadImageForMe(boolean fromLayout) {
		// Before the first layout the request waits, and onLayout later loads whatever mUrl holds
		// then.
		if(fromLayout == false && isNeedLayout) {
			LogUtils.debug("loadImageForMe isNeedLayout return");
			return;
		}
		
		if (TextUtils.isEmpty(mUrl)) {
			// When called from layout with an empty URL, the current image stays; only an explicit
			// setImageUrl shows the default.
			if(!fromLayout) {
				setDefaultImageOrNull();
			}
		} else {
			try {
				// Exceptions thrown by the loader here are only logged; the load-state flags are
				// not changed.
				mImageLoader.loadImage(this,
                        mUrl, mLoadType, mShowType);
			} catch (Exception e) {
				LogUtils.error(e);
			}
		}
	}
	
	/**
	 * Returns null when url is empty or the loader throws.
	 */
	public FileInputStream getZip(String url) {
		FileInputStream fis = null;
		if(!TextUtils.isEmpty(url)) {
			try {
				fis = mImageLoader.getInputStream(url);
			} catch (Exception e) {
				LogUtils.error(e);
			}
		}
		return fis;
	}

    /**
     * @see android.widget.ImageView#drawableStateChanged()
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Redraws so that state-dependent drawables, such as pressed or focused ones, show their
        // new state.
        invalidate();
    }
	
	public boolean getIsLoading() {
		return isLoading;
	}

	public boolean getIsLoad() {
		return isLoaded;
	}

	public boolean getIsLoadFail() {
		return isLoadFail;
	}

	/**
	 * Each setter leaves at most one flag true: loading, loaded or failed.
	 */
	protected void setIsLoading() {
		isLoading = true;
		isLoaded = false;
		isLoadFail = false;
	}

	protected void setLoadSuccess() {
		isLoading = false;
		isLoaded = true;
		isLoadFail = false;
		if(mLoadListener != null) {
			mLoadListener.onLoadSuccess();
		}
	}

	protected void setLoadFail() {
		isLoading = false;
		isLoaded = false;
		isLoadFail = true;
		if(mLoadListener != null) {
			mLoadListener.onLoadFail();
		}
	}

}
