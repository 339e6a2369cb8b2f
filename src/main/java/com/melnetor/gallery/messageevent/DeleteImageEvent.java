package com.melnetor.gallery.messageevent;

import java.util.List;

/**
 * Asks for the files at these paths and their MediaStore rows to be deleted.
 */
public class DeleteImageEvent {
    private final List<String> paths;

    public DeleteImageEvent(List<String> paths) {
        this.paths = paths;
    }

    public String[] getDelStringArray() {
        return paths == null ? null : paths.toArray(new String[0]);
    }
}
