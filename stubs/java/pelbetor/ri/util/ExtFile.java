package pelbetor.ri.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the maker's ExtFile (the maker's library is not available): reading a stream.
 */
public class ExtFile {

  /** Everything left in the stream, read to its end; the stream is left open. */
  public static byte[] readStream(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    int n;
    while ((n = in.read(buffer)) != -1)
      out.write(buffer, 0, n);
    return out.toByteArray();
  }
}
