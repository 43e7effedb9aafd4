/*
 * Resolves image URLs for sticker packs and stickers and loads them into a Fresco drawee view.
 * PictUtils decides whether the URL is an SVG, which goes to the SVG loader; any other URL goes to
 * the view's own URI loading. A pack's cover is the sticker in its list whose id equals the pack's
 * sticker_id.
 */
package ru.allazo.ui.chat;

import android.app.Activity;
import android.content.Context;

import com.ahmadrosid.svgloader.SvgLoader;
import com.facebook.drawee.view.SimpleDraweeView;

import ru.allazo.PictUtils;
import ru.allazo.model.Sticker;
import ru.allazo.model.StickerPack;

public class StickerPackUtils {

    /**
     * Returns null when the pack has no stickers or no sticker id matches. The first match wins,
     * and a match whose url is null yields an empty string.
     */
    public static String getPackStickerUrl(StickerPack stickerPack) {
        String stickerUrl = null;
        if (hasStickers(stickerPack)) {
            for (Sticker sticker : stickerPack.getStickers()) {
                if (stickerPack.getSticker_id() == sticker.getId()) {
                    stickerUrl = getStickerUrl(sticker);
                    break;
                }
            }
        }
        return stickerUrl;
    }

    public static boolean hasStickers(StickerPack stickerPack) {
        return stickerPack.getStickers() != null && stickerPack.getStickers().size() > 0;
    }

    public static String getStickerUrl(Sticker sticker) {
        return sticker.getUrl() != null ? sticker.getUrl() : "";
    }

    public static void loadStickerPack(Context context, SimpleDraweeView imageView, StickerPack stickerPack) {
        loadImage(context, imageView, getPackStickerUrl(stickerPack));
    }

    public static void loadSticker(Context context, SimpleDraweeView imageView, Sticker sticker) {
        loadImage(context, imageView, getStickerUrl(sticker));
    }

    public static void loadImage(Context context, SimpleDraweeView imageView, String url) {
        if (PictUtils.isSvgUrl(url)) {
            // The context is cast to Activity only on this branch, so a non-Activity context
            // throws ClassCastException for SVG URLs.
            SvgLoader.pluck()
                    .with((Activity) context)
                    .load(url, imageView);
        } else {
            imageView.setImageURI(url);
        }
    }
}
