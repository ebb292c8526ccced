/*
 * Makes one data channel per id and can supply a fallback factory of the same kind.
 */
package transport;

import datasource.SourceException;

public interface DataChannelFactory {

  DataChannel createPipe(int id) throws SourceException;

  DataChannelFactory createFallbackDataChannelFactory();
}
