package app.file;

import java.io.File;

import com.bumptech.glide.load.resource.SimpleResource;

/**
 * Resource that simply holds the given file and hands the same reference back.
 */
public class FileFetcher extends SimpleResource<File>{
  public FileFetcher(File file) {
    super(file);
  }
}
