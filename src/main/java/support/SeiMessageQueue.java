/*
 * Its constructor accepts a BoundCallback consumer and keeps nothing of it.
 */
package support;

import vlc.player.api.BoundCallback;

/** A caption stream's SEI message queue; the code only constructs it. */
public final class SeiMessageQueue {
  public SeiMessageQueue(BoundCallback consumer) {}
}
