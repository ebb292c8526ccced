package transport;

/** A connection to a renderer; PlatformDelegate's constructor only takes it as a marker. */
public interface Connection {
}
