/*
 * Wraps a java.io.File as a FileResource, passing it straight through.
 */
package app.storage;

import io.FileResource;

import java.io.File;

public class FileSource extends FileResource {

    public FileSource(File file) {
        super(file);
    }

}
