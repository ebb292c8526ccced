package app.engine.channels;

import static org.junit.Assert.*;

import org.junit.Test;

public class ClipboardContentFormatTest {

  /** U1: text/plain maps to PLAIN_TEXT; other types and null throw naming the type. */
  @Test
  public void forMimeType() throws Exception {
    assertEquals(ClipboardContentFormat.PLAIN_TEXT, ClipboardContentFormat.forMimeType("text/plain"));
    for (String t : new String[] {"text/html", null}) {
      assertEquals("No such ClipboardContentFormat: " + t,
          assertThrows(NoSuchFieldException.class, () -> ClipboardContentFormat.forMimeType(t)).getMessage());
    }
  }
}
