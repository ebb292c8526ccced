package support;

import vlc.player.api.BoundCallback;

/** Holds the consumer of a caption stream's SEI messages; the code only constructs it. */
public final class SeiMessageQueue {
  public final BoundCallback consumer;

  public SeiMessageQueue(BoundCallback consumer) {
    this.consumer = consumer;
  }
}
