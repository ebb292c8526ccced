package loader;

/** The unit a loader loads. */
public interface Loadable {
}
