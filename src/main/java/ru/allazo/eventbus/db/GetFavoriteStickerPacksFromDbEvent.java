/*
 * Wraps a list of sticker packs plus the inherited code; the list is set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.StickerPack;

public class GetFavoriteStickerPacksFromDbEvent extends BaseDbEvent {

    private List<StickerPack> stickerPacks;

    public GetFavoriteStickerPacksFromDbEvent(List<StickerPack> stickerPacks) {
        this.stickerPacks = stickerPacks;
    }

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }
}
