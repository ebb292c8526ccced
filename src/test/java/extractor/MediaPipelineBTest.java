package extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cues.Cue;
import format.TrackFormat;
import format.TrackFormatBuilder;
import subtitles.TimedCue;
import ts.TrackIdSource;
import util.ByteArrayReader;
import util.TimestampAdjuster;
import vlc.player.api.ProgressiveOutput;
import vlc.player.api.StreamParseException;
import vlc.player.api.VlcPlayerApiImpl;

/** M6-M10 of VlcPlayerApiImpl. */
public class MediaPipelineBTest implements ProgressiveOutput, TrackOutput {
  String log = "";

  public TrackOutput track(int id, int type) {
    log += "t" + id + "," + type + ";";
    return this;
  }

  public void format(TrackFormat f) {
    log += "f" + f.id + "," + f.sampleMimeType + "," + f.language + "," + f.subsampleOffsetUs + ";";
  }

  public void sampleData(ByteArrayReader d, int n, int part) {
    d.position += n;
  }

  public void sampleMetadata(long t, int flags, int size, int offset, Object c) {
    log += "m" + t + "," + flags + "," + size + ";";
  }

  static class Ex implements StreamExtractor {
    int peek, inits;
    boolean ok;
    byte[] seen = new byte[9];

    Ex(int peek, boolean ok) {
      this.peek = peek;
      this.ok = ok;
    }

    public boolean sniff(BufferedExtractorInput in) throws java.io.IOException {
      in.peekFully(seen, 0, peek);
      return ok;
    }

    public void init(ProgressiveOutput o) {
      inits++;
    }
  }

  static class Other extends Ex {
    Other(int peek, boolean ok) {
      super(peek, ok);
    }
  }

  static TimedCue cue(String text, float line, long start) {
    return new TimedCue(new Cue(text, null, null, null, line, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0), start, 0);
  }

  static String cues(List<Cue> cues) {
    String s = "";
    for (Cue c : cues) {
      s += c.text + ":" + c.line + "," + c.lineType + ";";
    }
    return s;
  }

  static TrackFormat fmt(String mime, String id, String language) {
    TrackFormatBuilder b = new TrackFormatBuilder();
    b.sampleMimeType = mime;
    b.id = id;
    b.language = language;
    return new TrackFormat(b);
  }

  VlcPlayerApiImpl extract(VlcPlayerApiImpl api, StreamExtractor... candidates) {
    if (api == null) {
      api = new VlcPlayerApiImpl((ExtractorFactory) (u, h) -> candidates, null, null);
      assertEquals(-1, api.getDurationUs());
    }
    api.extractSamples(new ByteArrayInputStream(new byte[] {1, 2, 3, 4})::read, null, null, 10 + candidates.length, 4, this);
    return api;
  }

  /** M6: cues by start (inclusive) and end (exclusive), unpositioned last, sorted, lines -1, -2 ...; event times. */
  @Test
  public void cueTimeline() {
    float u = -Float.MAX_VALUE;
    VlcPlayerApiImpl t = new VlcPlayerApiImpl(List.of(cue("a", 3, 0), cue("b", u, 300), cue("c", u, 100), cue("d", 5, 500),
        cue("e", u, 200)), new long[] {0, 500, 300, 900, 100, 900, 500, 900, 200, 500}, new long[] {0, 100, 200, 300, 500, 900});
    assertEquals("d:5.0,0;c:-1.0,1;b:-2.0,1;", cues(t.getCues(500)));
    assertEquals("a:3.0,0;c:-1.0,1;e:-2.0,1;b:-3.0,1;", cues(t.getCues(499)));
    assertEquals("6 200 0 2 2 -1", t.getEventTimeCount() + " " + t.getTimestampAt(2) + " " + t.getNextEventTimeIndex(-5)
        + " " + t.getNextEventTimeIndex(100) + " " + t.getNextEventTimeIndex(150) + " " + t.getNextEventTimeIndex(900));
    assertThrows(IllegalArgumentException.class, () -> t.getTimestampAt(6));
    assertThrows(IllegalArgumentException.class, () -> t.getTimestampAt(-1));
  }

  /** M7: a track per CEA-608/708 format, generated id when missing; other types fail. */
  @Test
  public void createTracks() {
    VlcPlayerApiImpl api = new VlcPlayerApiImpl(List.of(fmt("application/cea-608", null, "en"),
        fmt("application/cea-708", "cc", "de")));
    api.createTracks(this, new TrackIdSource(1, 10));
    assertEquals("t1,3;f1,application/cea-608,en,0;t11,3;fcc,application/cea-708,de,0;", log);
    assertSame(this, ((Object[]) api.holder)[1]);
    assertEquals("Invalid closed caption MIME type provided: text/vtt", assertThrows(IllegalArgumentException.class,
        () -> new VlcPlayerApiImpl(List.of(fmt("text/vtt", "x", null))).createTracks(this, new TrackIdSource(1, 1))).getMessage());
  }

  /** M8: format, one sample per payload at the adjusted time, format again on a new offset, nothing while unset. */
  @Test
  public void sectionReader() {
    long unset = -9223372036854775807L;
    VlcPlayerApiImpl r = new VlcPlayerApiImpl("x/y");
    TimestampAdjuster adj = new TimestampAdjuster(unset);
    r.init(adj, this, new TrackIdSource(2, 1));
    ByteArrayReader data = new ByteArrayReader(new byte[3]);
    adj.lastUnadjustedTimestampUs = 1_000_000;
    r.consume(data);
    adj.timestampOffsetUs = 250_000;
    adj.lastUnadjustedTimestampUs = unset;
    r.consume(data);
    adj.lastUnadjustedTimestampUs = 1_000_000;
    r.consume(data);
    r.consume(new ByteArrayReader(new byte[2]));
    adj.timestampOffsetUs = 300_000;
    r.consume(new ByteArrayReader(new byte[1]));
    assertEquals("t2,5;fnull,x/y,null,0;fnull,x/y,null,250000;m1250000,1,3;m1250000,1,2;fnull,x/y,null,300000;m1300000,1,1;",
        log);
  }

  /** M9: one candidate unsniffed; else the first that sniffs; later calls only replace the input; none: all named. */
  @Test
  public void extractSamples() {
    Ex e = new Ex(9, false), a = new Ex(2, false), b = new Ex(5, true), c = new Other(2, true), d = new Ex(2, true);
    assertEquals(11, extract(null, e).getDurationUs());
    VlcPlayerApiImpl api = extract(null, a, b, c, d);
    extract(api, a);
    assertEquals("10 0010 1 11", e.inits + "" + e.seen[0] + " " + a.inits + b.inits + c.inits + d.inits + " " + c.seen[0]
        + " " + api.getDurationUs());
    assertEquals("None of the available extractors (Ex, Other) could read the stream.",
        assertThrows(StreamParseException.class, () -> extract(null, new Ex(2, false), new Other(9, true))).getMessage());
  }

  /** M10: buildUri fills the template. */
  @Test
  public void buildUri() {
    VlcPlayerApiImpl t = new VlcPlayerApiImpl(new ArrayList<>(List.of("v/", "/s", "-", "@", ".m4s")),
        new ArrayList<>(List.of(1, 2, 3, 4)), new ArrayList<>(List.of("", "%05d", "%d", "%x")));
    assertEquals("v/hd/s00007-800@ff.m4s", t.buildUri("hd", 7, 800, 255));
  }
}
