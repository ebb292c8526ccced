package app.engine.channels;

/** What a RenderSurface is attached to. */
public interface RenderTarget {}
