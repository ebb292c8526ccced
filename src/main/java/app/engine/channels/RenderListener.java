package app.engine.channels;

/** Hears about a RenderSurface. */
public interface RenderListener {}
