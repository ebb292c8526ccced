/*
 * apply casts its argument, so anything other than a StreamExtractor throws ClassCastException;
 * the kind argument is not kept.
 */
package vlc.player.api;

import extractor.StreamExtractor;

import java.util.function.Function;

/** Kind 0, the only one created, maps a StreamExtractor to its implementation's simple class name. */
public final class TaggedFunction implements Function<Object, Object> {
  public TaggedFunction(int kind) {}

  @Override
  public Object apply(Object extractor) {
    return ((StreamExtractor) extractor).getUnderlyingImplementation().getClass().getSimpleName();
  }
}
