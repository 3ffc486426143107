/*
 * Reads and writes a sample entry box of type stpp that holds three zero-terminated strings after
 * the usual eight-byte prefix, followed by any child boxes. getBox and getSize must agree on one
 * layout: the prefix, then namespace, schema location and auxiliary MIME types, then the
 * container. parse reads the same fields in that order and hands the rest of the content to the
 * container parser.
 */
package app.mp4.subtitle;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.coremedia.iso.boxes.sampleentry.AbstractSampleEntry;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;

public class TtmlSampleEntry
    extends AbstractSampleEntry {
  /**
   * The three strings default to empty, and an empty string still costs one terminator byte when
   * written.
   */
  private String namespace = "";
  private String schemaLocation = "";
  private String auxiliaryMimeTypes = "";

  public TtmlSampleEntry() {
    super("stpp");
  }

  public void setAuxiliaryMimeTypes(String auxiliaryMimeTypes) {
    this.auxiliaryMimeTypes = auxiliaryMimeTypes;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public void setSchemaLocation(String schemaLocation) {
    this.schemaLocation = schemaLocation;
  }

  @Override
  public void getBox(WritableByteChannel writableByteChannel) throws IOException {
    writableByteChannel.write(getHeader());
    // Sized for the eight-byte prefix plus each string and its terminator; with all three strings
    // empty that is 11 bytes.
    ByteBuffer byteBuffer = ByteBuffer.allocate(8 + namespace.length() + 1 + schemaLocation.length() + 1 + auxiliaryMimeTypes.length() + 1);
    // The six reserved bytes keep the zeros from allocate, so writing starts at the data reference
    // index.
    byteBuffer.position(6);
    IsoTypeWriter.writeUInt16(byteBuffer, dataReferenceIndex);
    IsoTypeWriter.writeZeroTermUtf8String(byteBuffer, namespace);
    IsoTypeWriter.writeZeroTermUtf8String(byteBuffer, schemaLocation);
    IsoTypeWriter.writeZeroTermUtf8String(byteBuffer, auxiliaryMimeTypes);
    // Rewinding lets the whole buffer, from byte zero, go to the channel.
    writableByteChannel.write((ByteBuffer) byteBuffer.rewind());
    writeContainer(writableByteChannel);
  }

  @Override
  public long getSize() {
    long size = getContainerSize() + 8 + namespace.length() + 1
        + schemaLocation.length() + 1 + auxiliaryMimeTypes.length() + 1;
    // Adds an 8-byte header, or 16 when the box is flagged large or the total would reach 2^32;
    // empty strings and no children give 11 + 8 = 19.
    return size + ((largeBox || (size + 8) >= (1L << 32)) ? 16 : 8);
  }

  @Override
  public void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException {
    ByteBuffer byteBuffer = ByteBuffer.allocate(8);
    dataSource.read((ByteBuffer) byteBuffer.rewind());
    byteBuffer.position(6);
    dataReferenceIndex = IsoTypeReader.readUInt16(byteBuffer);
    // Each string is read from a 1024-byte window that starts at its own offset, then the source
    // is moved just past that string and its terminator so the next read starts at the following
    // field.
    long offset = dataSource.position();
    ByteBuffer buffer = ByteBuffer.allocate(1024);
    dataSource.read((ByteBuffer) buffer.rewind());
    namespace = IsoTypeReader.readString((ByteBuffer) buffer.rewind());
    dataSource.position(offset + 1 + namespace.length());
    dataSource.read((ByteBuffer) buffer.rewind());
    schemaLocation = IsoTypeReader.readString((ByteBuffer) buffer.rewind());
    dataSource.position(offset + 2 + namespace.length() + schemaLocation.length());
    dataSource.read((ByteBuffer) buffer.rewind());
    auxiliaryMimeTypes = IsoTypeReader.readString((ByteBuffer) buffer.rewind());
    dataSource.position(offset + 3 + namespace.length() + schemaLocation.length() + auxiliaryMimeTypes.length());
    // The container gets what is left of contentSize after header.remaining() and the three
    // strings with their terminators.
    initContainer(dataSource, contentSize - (header.remaining() + 3 + namespace.length() + schemaLocation.length() + auxiliaryMimeTypes.length()), boxParser);
  }
}
