/*
 * Wraps a list of image folders plus the inherited code, fixed at construction.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.Folder;

public class GetImageFoldersFromDbEvent extends BaseDbEvent {

    private List<Folder> folders;

    public GetImageFoldersFromDbEvent(List<Folder> folders) {
        this.folders = folders;
    }

    public List<Folder> getFolders() {
        return folders;
    }
}
