package io;

import java.io.File;

/** A resource backed by a file on disk. */
public class FileResource {
    private final File file;

    public FileResource(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
