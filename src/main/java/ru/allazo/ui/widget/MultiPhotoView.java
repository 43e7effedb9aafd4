/*
 * Builds a horizontal row of image views from a list of URLs and rebuilds all children on every
 * setPhotos call; setPhoto is the single-URL case. Each child gets an equal share of the width,
 * and only a lone child is clipped to a circle.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Collections;
import java.util.List;

/**
 * Round photo of a chat: one picture, or up to four members' pictures side by side. A missing
 * picture shows the placeholder.
 */
public class MultiPhotoView extends LinearLayout {

    private static final int MAX_PHOTOS = 4;

    public MultiPhotoView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public MultiPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MultiPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public void setPhoto(String url, @DrawableRes int placeholderResId) {
        setPhotos(Collections.singletonList(url), placeholderResId);
    }

    public void setPhotos(List<String> urls, @DrawableRes int placeholderResId) {
        removeAllViews();
        // Clamps the child count to 1..MAX_PHOTOS, e.g. an empty list gives max(1, min(4, 0)) = 1
        // placeholder view, and 6 URLs give 4 views.
        int count = Math.max(1, Math.min(MAX_PHOTOS, urls.size()));
        for (int i = 0; i < count; i++) {
            // Covers the empty-list case, where i = 0 is already past the end; null then leaves
            // the placeholder showing.
            String url = i < urls.size() ? urls.get(i) : null;
            SimpleDraweeView photo = new SimpleDraweeView(getContext());
            photo.getHierarchy().setPlaceholderImage(placeholderResId);
            if (count == 1) {
                photo.getHierarchy().setRoundingParams(RoundingParams.asCircle());
            }
            // A null or empty URL passes null rather than parsing an empty Uri, so the placeholder
            // stays.
            photo.setImageURI(TextUtils.isEmpty(url) ? null : Uri.parse(url));
            // Width 0 with weight 1 splits the row evenly, e.g. three photos each take a third.
            addView(photo, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
