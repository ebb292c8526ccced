/*
 * Carries only the Uri a source reads from, set once.
 */
package datasource;

import android.net.Uri;

/** Where a data source reads from. */
public final class DataSpec {
  public final Uri uri;

  public DataSpec(Uri uri) {
    this.uri = uri;
  }
}
