/*
 * Small null-tolerant helpers for views, edit fields and activity toolbars. Each helper is applied
 * in place. The JvmName-annotated argument forms give Java callers plain static methods that
 * delegate to the receiver versions.
 */
@file:JvmName("ViewExtensionsKt")

package com.valmelia.booking.lib.utils.ui

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.annotation.StringRes
import com.valmelia.booking.base.CachedViewActivity
import com.valmelia.booking.base.NavigationActivity
import com.valmelia.booking.lib.ui.view.EchoToolbar

/**
 * Returns false for a null activity, an activity that is not a NavigationActivity, or one whose
 * toolbar is null.
 */
fun Activity?.hasToolbar(): Boolean {
    return (this as? NavigationActivity)?.toolbar != null
}

fun EditText.moveCursorToEnd() {
    // Setting the selection to the text length puts the caret after the last character, so for
    // "abc" the caret goes to position 3.
    setSelection(this.text.length)
}

fun View.clearBackground() {
    // Resource id 0 removes the current background instead of loading a drawable.
    setBackgroundResource(0)
}

fun CachedViewActivity.setupToolbar(toolbar: EchoToolbar?, @StringRes titleRes: Int) {
    // A null toolbar makes the whole set-up a no-op.
    toolbar?.let {
        setSupportActionBar(it.toolbar)
        // The action bar's own title is cleared so that only the title set on the EchoToolbar
        // below is shown.
        supportActionBar?.setTitle(null)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        it.setTitle(getString(titleRes))
    }
}

/**
 * Argument form of the toolbar set-up above.
 */
@JvmName("setupActivityToolbar")
fun setupToolbar(activity: CachedViewActivity, toolbar: EchoToolbar?, @StringRes titleRes: Int) =
    activity.setupToolbar(toolbar, titleRes)

fun View.setVisible(visible: Boolean) {
    // Hiding uses GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
    visibility = if (visible) View.VISIBLE else View.GONE
}

/**
 * Argument form of setVisible above.
 */
@JvmName("setViewVisible")
fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

/**
 * For a null view this does nothing and returns null; the other three paddings keep their current
 * values.
 */
fun View?.setPaddingBottom(bottom: Int) =
    this?.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, bottom)

fun View?.setPaddingTop(top: Int) =
    this?.setPadding(this.paddingLeft, top, this.paddingRight, this.paddingBottom)
