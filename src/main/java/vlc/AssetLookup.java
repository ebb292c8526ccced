/*
 * Holds one engine loader in a final public field set at construction.
 */
package vlc;

import loader.EngineLoader;

/** Gives the api the engine loader that resolves asset keys. */
public final class AssetLookup {
  public final EngineLoader assets;

  public AssetLookup(EngineLoader assets) {
    this.assets = assets;
  }
}
