/*
 * Sample entry box of type wvtt with no fields of its own: writing emits the header and then the
 * child boxes, and parsing passes all the content to the container parser, so the body is read as
 * child boxes only.
 */
package app.mp4.subtitle;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class WebVttSampleEntry
    extends AbstractSampleEntry {
  public WebVttSampleEntry() {
    super("wvtt");
  }

  @Override
  public void getBox(WritableByteChannel writableByteChannel) throws IOException {
    writableByteChannel.write(getHeader());
    writeContainer(writableByteChannel);
  }

  @Override
  public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
    initContainer(dataSource, contentSize, boxParser);
  }
}
