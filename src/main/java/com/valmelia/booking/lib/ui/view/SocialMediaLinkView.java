/*
 * A row view that shows an icon and a label and opens a fixed URL when tapped. The constructor
 * stores icon, label and url before inflating, because inflateViews reads those fields to fill the
 * layout and to bind the click.
 */
package com.valmelia.booking.lib.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding.view.RxView;
import com.valmelia.booking.resources.LayoutIds;
import com.valmelia.booking.R;
import com.valmelia.booking.lib.utils.CollectionUtils;
import com.valmelia.booking.lib.utils.reactive.ViewRxTransformers;

public class SocialMediaLinkView extends LinearLayout {

    private String label;
    private String url;
    private Drawable icon;

    public SocialMediaLinkView(Context context, Drawable icon, String label, String url) {
        super(context);

        this.icon = icon;
        this.label = label;
        this.url = url;

        inflateViews(context);
    }

    private void inflateViews(Context context) {
        // Inflating with this view as the root attaches the layout inside this LinearLayout, so
        // the lookups below run on the returned root.
        View view = View.inflate(context, LayoutIds.v_social_media_link, this);

        TextView text = (TextView) view.findViewById(R.id.text_social_media_link);
        ImageView mediaIcon = (ImageView) view.findViewById(R.id.icon_social_media);

        text.setText(label);
        mediaIcon.setImageDrawable(icon);

        // Clicks anywhere on the row go through ViewRxTransformers.throttleClicks before
        // CollectionUtils.openUrl is called with the stored url.
        RxView.clicks(view)
                .compose(ViewRxTransformers.throttleClicks())
                .subscribe(aVoid -> CollectionUtils.openUrl(context, url));
    }
}
