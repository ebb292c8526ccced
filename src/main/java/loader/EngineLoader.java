/*
 * Holds the engine's JNI handle, executor and load flags, and builds bundle keys for assets:
 * "img/a.png" becomes "flutter_assets/img/a.png".
 */
package loader;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;

/** The engine's loader state; maps app assets to their keys in the bundle. */
public final class EngineLoader {
  public FlutterJNI flutterJNI;
  public ExecutorService executorService;
  public boolean initialized;
  public boolean started;

  public String lookupKeyForAsset(String asset) {
    return "flutter_assets/" + asset;
  }

  public String lookupKeyForPackageAsset(String asset, String packageName) {
    // Goes through lookupKeyForAsset, so asset "a.png" in package "p" gives
    // "flutter_assets/packages/p/a.png".
    return lookupKeyForAsset("packages/" + packageName + "/" + asset);
  }
}
