/*
 * Holds no state; the kind argument is dropped, so every instance is alike.
 */
package core;

/** SettingsChannel's kind 8 and the codec adapters' delegate; it holds nothing. */
public final class Delegate {
  public Delegate(int kind) {}
}
