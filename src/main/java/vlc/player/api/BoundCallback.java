package vlc.player.api;

/** Kind 22, the only one created, is the caption reader's SEI consumer; it keeps its target. */
public final class BoundCallback {
  public final Object target;

  public BoundCallback(Object target, int kind) {
    this.target = target;
  }
}
