package ru.allazo.eventbus.db;

/**
 * Событие, сообщающее, что нужно получить стикеры
 */
public class GetFavoriteStickerPacksFromServerEvent {
}
