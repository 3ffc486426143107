/*
 * Wraps a File as a Glide resource whose get returns that same file.
 */
package app.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

public class FileResource extends SimpleResource<File>{
  public FileResource(File file) {
    super(file);
  }
}
