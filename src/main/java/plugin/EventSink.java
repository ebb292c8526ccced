package plugin;

public interface EventSink {

  void success(Object event);

  void error(String code, String message, Object details);

  void endOfStream();
}
