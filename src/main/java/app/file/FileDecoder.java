/*
 * Lets Glide produce a File as the decoded result: decode wraps the given file in a FileResource
 * unchanged and ignores the requested width, height and options.
 */
package app.file;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

public class FileDecoder implements ResourceDecoder<File, File> {

  @Override
  public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
    return new FileResource(model);
  }

  @Override
  public boolean handles(@NonNull File file, @NonNull Options options) {
    return true;
  }
}
