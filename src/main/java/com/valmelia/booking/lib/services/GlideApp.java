/*
 * Static facade over Glide's process-wide instance: each method forwards to the matching Glide
 * static call and adds no state of its own. The with overloads cast the returned request manager
 * to GlideRequests, so callers get the typed request API without casting. The init and tearDown
 * methods act on that same global instance, so they affect every other caller of Glide, not just
 * callers of this class.
 */
package com.valmelia.booking.lib.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * Entry point that delegates to {@link Glide} and returns {@link GlideRequests}.
 */
public final class GlideApp {
  /**
   * Private so the class cannot be instantiated; all access goes through the static methods.
   */
  private GlideApp() {
  }

  /**
   * @see Glide#get(Context)
   */
  public static Glide get(Context context) {
    return Glide.get(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context)
   */
  public static File getPhotoCacheDir(Context context) {
    return Glide.getPhotoCacheDir(context);
  }

  /**
   * @see Glide#init(Glide)
   */
  @Deprecated
  @SuppressLint("VisibleForTests")
  public static void init(Glide glide) {
    Glide.init(glide);
  }

  /**
   * @see Glide#tearDown()
   */
  @SuppressLint("VisibleForTests")
  public static void tearDown() {
    Glide.tearDown();
  }

  /**
   * @see Glide#with(Context)
   */
  public static GlideRequests with(Context context) {
    // The cast throws ClassCastException unless the request manager Glide returns is a
    // GlideRequests, which depends on Glide's configured request manager factory.
    return (GlideRequests) Glide.with(context);
  }

  /**
   * @see Glide#getPhotoCacheDir(Context, String)
   */
  public static File getPhotoCacheDir(Context context, String cacheName) {
    // cacheName selects the named cache directory, in place of the default one returned by the
    // single-argument overload.
    return Glide.getPhotoCacheDir(context, cacheName);
  }

  /**
   * @see Glide#init(Context, GlideBuilder)
   */
  @SuppressLint("VisibleForTests")
  public static void init(Context context, GlideBuilder builder) {
    Glide.init(context, builder);
  }

  /**
   * @see Glide#with(Activity)
   */
  public static GlideRequests with(Activity activity) {
    // Same cast as the Context overload, scoped to a platform Activity.
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(FragmentActivity)
   */
  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }

  /**
   * @see Glide#with(Fragment)
   */
  public static GlideRequests with(Fragment fragment) {
    // Takes the androidx Fragment; the overload below takes the framework android.app.Fragment.
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(android.app.Fragment)
   */
  @Deprecated
  public static GlideRequests with(android.app.Fragment fragment) {
    return (GlideRequests) Glide.with(fragment);
  }

  /**
   * @see Glide#with(View)
   */
  public static GlideRequests with(View view) {
    // Same cast again; Glide resolves the owning host from the View.
    return (GlideRequests) Glide.with(view);
  }
}
