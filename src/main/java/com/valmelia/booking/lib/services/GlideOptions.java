/*
 * Typed request-options builder for Glide: every static factory and every instance method returns
 * GlideOptions instead of RequestOptions, so a chain such as centerCropTransform().override(100)
 * keeps the subclass type. Each factory starts from a fresh instance and applies one option,
 * except the six no-argument presets, which are built once, frozen with autoClone and kept in
 * static fields for reuse. Each instance method only calls the RequestOptions implementation and
 * casts the result back, so all option logic stays in the library and a change there shows up here
 * unchanged.
 */
package com.valmelia.booking.lib.services;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Extension of {@link RequestOptions} whose methods return {@link GlideOptions}.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * Shared preset returned by centerCropTransform; stays null until that method first runs and
     * is then reused for the life of the process.
     */
    private static GlideOptions centerCropTransform2;

    /**
     * Shared preset returned by centerInsideTransform, created on first request.
     */
    private static GlideOptions centerInsideTransform1;

    /**
     * Shared preset returned by circleCropTransform, created on first request.
     */
    private static GlideOptions circleCropTransform3;

    /**
     * Shared preset returned by fitCenterTransform, created on first request.
     */
    private static GlideOptions fitCenterTransform0;

    /**
     * Shared preset returned by noAnimation, created on first request.
     */
    private static GlideOptions noAnimation5;

    /**
     * Shared preset returned by noTransformation, created on first request.
     */
    private static GlideOptions noTransformation4;

    /**
     * @see RequestOptions#bitmapTransform(Transformation)
     */
    public static GlideOptions bitmapTransform(Transformation<Bitmap> transformation) {
        // Builds a new instance on every call, so two calls return distinct objects that can be
        // changed independently.
        return new GlideOptions().transform(transformation);
    }

    /**
     * @see RequestOptions#centerCropTransform()
     */
    public static GlideOptions centerCropTransform() {
        // autoClone is applied last so that a caller chaining, for example, override(50) on this
        // shared preset gets a modified copy while the cached value keeps only the center-crop
        // setting.
        if (centerCropTransform2 == null) {
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    /**
     * @see RequestOptions#centerInsideTransform()
     */
    public static GlideOptions centerInsideTransform() {
        // Same lazy build-once pattern as centerCropTransform, for center-inside scaling.
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    /**
     * @see RequestOptions#circleCropTransform()
     */
    public static GlideOptions circleCropTransform() {
        // Same lazy pattern, for a circular crop.
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    /**
     * @see RequestOptions#decodeTypeOf(Class)
     */
    public static GlideOptions decodeTypeOf(Class<?> resourceClass) {
        // Sets the resource class the load decodes into, such as Bitmap.
        return new GlideOptions().decode(resourceClass);
    }

    /**
     * @see RequestOptions#diskCacheStrategyOf(DiskCacheStrategy)
     */
    public static GlideOptions diskCacheStrategyOf(DiskCacheStrategy diskCacheStrategy) {
        return new GlideOptions().diskCacheStrategy(diskCacheStrategy);
    }

    /**
     * @see RequestOptions#downsampleOf(DownsampleStrategy)
     */
    public static GlideOptions downsampleOf(DownsampleStrategy strategy) {
        return new GlideOptions().downsample(strategy);
    }

    /**
     * @see RequestOptions#encodeFormatOf(Bitmap.CompressFormat)
     */
    public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
        return new GlideOptions().encodeFormat(format);
    }

    /**
     * @see RequestOptions#encodeQualityOf(int)
     */
    public static GlideOptions encodeQualityOf(int quality) {
        return new GlideOptions().encodeQuality(quality);
    }

    /**
     * @see RequestOptions#errorOf(Drawable)
     */
    public static GlideOptions errorOf(Drawable errorDrawable) {
        return new GlideOptions().error(errorDrawable);
    }

    /**
     * @see RequestOptions#fitCenterTransform()
     */
    public static GlideOptions fitCenterTransform() {
        // Same lazy pattern, for fit-center scaling.
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    /**
     * @see RequestOptions#formatOf(DecodeFormat)
     */
    public static GlideOptions formatOf(DecodeFormat format) {
        return new GlideOptions().format(format);
    }

    /**
     * @see RequestOptions#frameOf(long)
     */
    public static GlideOptions frameOf(long frameTimeMicros) {
        return new GlideOptions().frame(frameTimeMicros);
    }

    /**
     * @see RequestOptions#noAnimation()
     */
    public static GlideOptions noAnimation() {
        // Same lazy pattern; the cached preset has animations turned off.
        if (noAnimation5 == null) {
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    /**
     * @see RequestOptions#noTransformation()
     */
    public static GlideOptions noTransformation() {
        // Same lazy pattern; the cached preset has transformations turned off.
        if (noTransformation4 == null) {
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    /**
     * @see RequestOptions#option(Option, Object)
     */
    public static <T> GlideOptions option(Option<T> option, T value) {
        // The type parameter ties the value to its Option key, so a value of the wrong type fails
        // at compile time.
        return new GlideOptions().set(option, value);
    }

    /**
     * @see RequestOptions#overrideOf(int, int)
     */
    public static GlideOptions overrideOf(int width, int height) {
        // Fixes the target size in pixels instead of taking it from the view.
        return new GlideOptions().override(width, height);
    }

    /**
     * @see RequestOptions#placeholderOf(Drawable)
     */
    public static GlideOptions placeholderOf(Drawable drawable) {
        return new GlideOptions().placeholder(drawable);
    }

    /**
     * @see RequestOptions#priorityOf(Priority)
     */
    public static GlideOptions priorityOf(Priority priority) {
        return new GlideOptions().priority(priority);
    }

    /**
     * @see RequestOptions#signatureOf(Key)
     */
    public static GlideOptions signatureOf(Key signature) {
        return new GlideOptions().signature(signature);
    }

    /**
     * @see RequestOptions#sizeMultiplierOf(float)
     */
    public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
        // Scales the target size; 0.5 loads at half the target width and height.
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * @see RequestOptions#skipMemoryCacheOf(boolean)
     */
    public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
        // Passing true bypasses the memory cache for this load only.
        return new GlideOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * @see RequestOptions#timeoutOf(int)
     */
    public static GlideOptions timeoutOf(int value) {
        // The value is a timeout in milliseconds.
        return new GlideOptions().timeout(value);
    }

    /**
     * @see RequestOptions#errorOf(int)
     */
    public static GlideOptions errorOf(int resourceId) {
        return new GlideOptions().error(resourceId);
    }

    /**
     * @see RequestOptions#overrideOf(int)
     */
    public static GlideOptions overrideOf(int size) {
        // One size for both sides: overrideOf(200) asks for a 200 by 200 target.
        return new GlideOptions().override(size);
    }

    /**
     * @see RequestOptions#placeholderOf(int)
     */
    public static GlideOptions placeholderOf(int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    /**
     * Merges the options of o into this instance; the cast keeps the merged result usable as
     * GlideOptions.
     */
    @Override
    public GlideOptions apply(BaseRequestOptions<?> o) {
        return (GlideOptions) super.apply(o);
    }

    /**
     * After this call the instance is locked and further option calls work on a copy, which is
     * what protects the cached presets above.
     */
    @Override
    public GlideOptions autoClone() {
        return (GlideOptions) super.autoClone();
    }

    @Override
    public GlideOptions centerCrop() {
        return (GlideOptions) super.centerCrop();
    }

    @Override
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    public GlideOptions decode(Class<?> clazz) {
        return (GlideOptions) super.decode(clazz);
    }

    /**
     * Stops decoding into hardware bitmaps for this request.
     */
    @Override
    public GlideOptions disallowHardwareConfig() {
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    public GlideOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    public GlideOptions downsample(DownsampleStrategy strategy) {
        return (GlideOptions) super.downsample(strategy);
    }

    @Override
    public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
        return (GlideOptions) super.encodeFormat(format);
    }

    @Override
    public GlideOptions encodeQuality(int value) {
        return (GlideOptions) super.encodeQuality(value);
    }

    @Override
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    public GlideOptions format(DecodeFormat format) {
        return (GlideOptions) super.format(format);
    }

    @Override
    public GlideOptions frame(long value) {
        return (GlideOptions) super.frame(value);
    }

    /**
     * After lock, changing options on this instance is rejected by the library; clone gives a
     * modifiable copy.
     */
    @Override
    public GlideOptions lock() {
        return (GlideOptions) super.lock();
    }

    /**
     * With true the load is served from cache only and does not fetch from the source.
     */
    @Override
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional variants apply the transformation where possible rather than requiring it.
     */
    @Override
    public GlideOptions optionalCenterCrop() {
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    /**
     * Priority orders this load relative to other pending loads.
     */
    @Override
    public GlideOptions priority(Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    public <T> GlideOptions set(Option<T> option, T value) {
        return (GlideOptions) super.set(option, value);
    }

    /**
     * The signature becomes part of the cache key, so changing it makes the load miss earlier
     * cached entries.
     */
    @Override
    public GlideOptions signature(Key signature) {
        return (GlideOptions) super.signature(signature);
    }

    @Override
    public GlideOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideOptions skipMemoryCache(boolean skipMemoryCache) {
        return (GlideOptions) super.skipMemoryCache(skipMemoryCache);
    }

    /**
     * The theme is used when resolving drawable resources for this request.
     */
    @Override
    public GlideOptions theme(Resources.Theme theme) {
        return (GlideOptions) super.theme(theme);
    }

    @Override
    public GlideOptions timeout(int value) {
        return (GlideOptions) super.timeout(value);
    }

    @Override
    @Deprecated
    @SafeVarargs
    public final GlideOptions transforms(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transforms(transformations);
    }

    /**
     * Controls whether this request uses the library's separate animation thread pool.
     */
    @Override
    public GlideOptions useAnimationPool(boolean flag) {
        return (GlideOptions) super.useAnimationPool(flag);
    }

    /**
     * Controls whether this request uses the library's unlimited source generator pool.
     */
    @Override
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Returns a copy whose later changes do not affect this instance.
     */
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }

    /**
     * The error drawable is shown when the load fails.
     */
    @Override
    public GlideOptions error(Drawable drawable) {
        return (GlideOptions) super.error(drawable);
    }

    /**
     * The fallback drawable is shown when the model to load is null.
     */
    @Override
    public GlideOptions fallback(Drawable drawable) {
        return (GlideOptions) super.fallback(drawable);
    }

    /**
     * Like transform, but not applied where the transformation does not fit the resource.
     */
    @Override
    public GlideOptions optionalTransform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    public GlideOptions override(int width, int height) {
        // Width and height are given separately, unlike the single-size form below.
        return (GlideOptions) super.override(width, height);
    }

    /**
     * The placeholder drawable is shown while the load is running.
     */
    @Override
    public GlideOptions placeholder(Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    /**
     * Resource-id form of error; the drawable is resolved from the id.
     */
    @Override
    public GlideOptions error(int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    public GlideOptions fallback(int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    public <T> GlideOptions optionalTransform(Class<T> resourceClass,
            Transformation<T> transformation) {
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    public GlideOptions override(int size) {
        return (GlideOptions) super.override(size);
    }

    @Override
    public GlideOptions placeholder(int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    /**
     * Replaces any earlier bitmap transformation with this one.
     */
    @Override
    public GlideOptions transform(Transformation<Bitmap> transformation) {
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideOptions transform(Transformation<Bitmap>... transformations) {
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    public <T> GlideOptions transform(Class<T> resourceClass,
            Transformation<T> transformation) {
        return (GlideOptions) super.transform(resourceClass, transformation);
    }
}
