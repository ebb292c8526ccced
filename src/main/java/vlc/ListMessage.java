/*
 * One public raw list; its elements pass through unchecked.
 */
package vlc;

import java.util.List;

public final class ListMessage {
  public List items;
}
