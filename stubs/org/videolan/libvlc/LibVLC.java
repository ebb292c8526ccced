// Stand-in for libVLC's LibVLC (a native media engine, not rebuilt): keeps what it was made with.
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC {
  public final Context context;
  public final List<String> options;

  public LibVLC(Context context, List<String> options) {
    this.context = context;
    this.options = options;
  }
}
