/*
 * Unit test of the MIME-type lookup on ClipboardContentFormat.
 */
package app.engine.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ClipboardContentFormatTest {

  /** text/plain maps to PLAIN_TEXT; any other type throws, naming the type. */
  @Test
  public void forMimeType() throws Exception {
    assertEquals(ClipboardContentFormat.PLAIN_TEXT, ClipboardContentFormat.forMimeType("text/plain"));
    // An unknown type fails with the checked NoSuchFieldException, and its message must name the
    // rejected type exactly as below.
    NoSuchFieldException failure =
        assertThrows(NoSuchFieldException.class, () -> ClipboardContentFormat.forMimeType("text/html"));
    assertEquals("No such ClipboardContentFormat: text/html", failure.getMessage());
  }
}
