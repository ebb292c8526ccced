// Stand-in for libVLC's IMedia (a native media engine, not rebuilt): the type of the player's current media.
package org.videolan.libvlc.interfaces;

public interface IMedia {}
