/*
 * Stand-in for com.ahmadrosid.svgloader.SvgLoader (svgloader, served only by jitpack, which is
 * not reachable here). StickerPackUtils loads sticker images whose URL ends in .svg through
 * SvgLoader.pluck().with(activity).load(url, imageView). No SVG renderer is on the class path, so
 * the URL is handed to the view's own loader: a Fresco DraweeView loads it through the image
 * pipeline, any other ImageView gets it as its image URI.
 */
package com.ahmadrosid.svgloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;

public class SvgLoader {
    private Activity activity;

    private SvgLoader() {
    }

    public static SvgLoader pluck() {
        return new SvgLoader();
    }

    public SvgLoader with(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void load(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Uri uri = url != null ? Uri.parse(url) : null;
        if (imageView instanceof SimpleDraweeView) {
            ((SimpleDraweeView) imageView).setImageURI(uri);
        } else if (!(imageView instanceof DraweeView)) {
            imageView.setImageURI(uri);
        }
    }
}
