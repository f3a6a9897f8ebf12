/*
 * Styles the status bar for layouts drawn behind it: the layout is stable, extends under the
 * status bar and uses dark status icons, and the translucent flag is cleared so the color resource
 * applies.
 */
package com.valmelia.booking.base;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmelia.booking.R;

public abstract class StatusBarActivity extends CachedViewActivity {

    @Override
    protected void setupStatusBar(){
        final Window window = this.getWindow();
        int uiVisibilities = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.getDecorView().setSystemUiVisibility(uiVisibilities);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.color_status_bar));
    }

}
