package continuation;

/** The continuation of a suspending call; the code only passes it along. */
public interface CoroutineContinuation {}
