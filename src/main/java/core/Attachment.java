package core;

/** How a RenderSurface is attached to its target. */
public interface Attachment {}
