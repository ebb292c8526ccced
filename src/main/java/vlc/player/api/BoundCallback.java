/*
 * The constructor keeps neither argument, so instances carry no state.
 */
package vlc.player.api;

/** Kind 22, the only one created, is the caption reader's SEI consumer. */
public final class BoundCallback {
  public BoundCallback(Object target, int kind) {}
}
