package core;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Kind 8 is SettingsChannel's queue of settings sent but not yet applied; other kinds hold nothing. */
public final class Delegate {
  public final ConcurrentLinkedQueue<Object> pending;

  public Delegate(int kind) {
    pending = kind == 8 ? new ConcurrentLinkedQueue<>() : null;
  }
}
