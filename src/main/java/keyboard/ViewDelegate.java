package keyboard;

/** The view the keyboard hands unhandled key events to. */
public interface ViewDelegate {}
