/*
 * Gives Glide's RequestBuilder a subtype whose option, listener and load methods all return
 * GlideRequest, so a chain that starts from GlideRequests keeps that type to the end. Every
 * override only delegates to the matching base method and casts the result. The cast holds because
 * the base methods return either this builder or a clone of it, and a clone keeps its runtime
 * class. New instances come from only two places: GlideRequests.as, which uses the context
 * constructor, and getDownloadOnlyRequest, which uses the copy constructor.
 */
package com.valmelia.booking.lib.services;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * Extension of {@link RequestBuilder} whose option methods return {@link GlideRequest},
 * so that calls can be chained.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {

    /**
     * Copy constructor: it takes over the state of another builder but gives the result a new
     * transcode class, which is how getDownloadOnlyRequest turns a request of any type into a File
     * request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass,
                 @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Used by GlideRequests.as, so every typed request built by that manager starts here, bound to
     * the same Glide instance, manager and context.
     */
    GlideRequest(@NonNull Glide glide,
                 RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        // Adds to any listeners already set, unlike listener(...), which replaces them.
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        // The crop and fit shortcuts (centerCrop, centerInside, circleCrop, fitCenter) set a
        // required bitmap transformation, so a resource type that cannot take it fails instead of
        // loading untransformed.
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
        // Restricts decoding to the given resource class, the same mechanism the base manager uses
        // for asBitmap and asGif.
        return (GlideRequest<TranscodeType>) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        // Chooses which of source and transformed data Glide writes to and reads from its disk
        // cache for this request.
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        // The strategy decides how far a large source is scaled down during decode to fit the
        // target size.
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> encodeQuality(int quality) {
        // Quality for compressed bitmap encoding, expected in the 0 to 100 range used by
        // Bitmap.compress.
        return (GlideRequest<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // The error builder runs only after the primary request fails; the drawable and
        // resource-id variants below show a static image instead.
        return (GlideRequest<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        // A fallback is shown when the model is null, which Glide treats as a case separate from a
        // failed load.
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> frame(long frameTimeMicros) {
        // Time in microseconds of the video frame to decode when the model is a video.
        return (GlideRequest<TranscodeType>) super.frame(frameTimeMicros);
    }

    @Override
    @CheckResult
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // Builds a File-typed copy of this request with the library's download-only options
        // applied. The base class calls this for download-only loads, and overriding it keeps the
        // result a GlideRequest.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        // Replaces all previously added listeners with this one; passing null clears them.
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        // Each load overload only records the model; nothing is fetched until the request is
        // started with into or submit.
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // Accepts either a raw or a drawable resource id, as the two annotations allow.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @Deprecated
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] bytes) {
        return (GlideRequest<TranscodeType>) super.load(bytes);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // With true, a cache miss ends the request as failed instead of going to the source.
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // The optional shortcuts leave resource types that cannot take the transformation
        // unchanged instead of failing the request.
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> transformationClass, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformationClass,
                transformation);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Fixes the target size in pixels, replacing the size measured from the target view;
        // override(size) below uses one value for both width and height.
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        // Only affects the order among pending requests; it does not cancel or pause others.
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull com.bumptech.glide.load.Option<Y> option, @NonNull Y value) {
        // Stores a typed option value keyed by the Option instance, so a second call with the same
        // option replaces the first value.
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it forces a reload of an
        // otherwise identical model.
        return (GlideRequest<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        // Scales the target size by a factor that Glide requires to lie between 0 and 1, for
        // example 0.5 on a 200 by 100 view decodes at 100 by 50.
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> theme(@NonNull Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // Loads the given request in parallel and shows its result until the full-size result
        // arrives.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /**
     * Final because Java allows SafeVarargs only on final, static or private methods.
     */
    @SafeVarargs
    @NonNull
    @Override
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model at the given fraction of the target size as the thumbnail.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> timeout(int timeoutMs) {
        // Timeout in milliseconds for the fetch from the source.
        return (GlideRequest<TranscodeType>) super.timeout(timeoutMs);
    }

    @NonNull
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> transformationClass, @NonNull Transformation<Y> transformation) {
        // Applies the transformation only to resources of the given class.
        return (GlideRequest<TranscodeType>) super.transform(transformationClass, transformation);
    }

    /**
     * Not final, so SafeVarargs cannot be used; the unchecked and varargs warnings are suppressed
     * instead. Several transformations are applied in the order given.
     */
    @NonNull
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    @Deprecated
    @NonNull
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @SuppressWarnings({"unchecked", "varargs"})
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // Sets the animation used when the result is shown in the target.
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        // Merges the given options onto this request; values set in them override the ones already
        // present.
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @Override
    @SuppressWarnings("CheckResult")
    public GlideRequest<TranscodeType> clone() {
        // Returns an independent copy, so options changed on it do not reach the builder it was
        // cloned from.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
