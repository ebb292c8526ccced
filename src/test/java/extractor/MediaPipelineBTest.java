/*
 * Tests VlcPlayerApiImpl instances that act as a cue timeline, a closed-caption track creator, a
 * section reader, an extractor selector and a segment URI template. The test class itself is the
 * extractor output and every track output: track, format and sampleMetadata append short records
 * to the log string, so each test checks the exact order of output calls. Fake extractors record
 * what they peeked and how often they were initialized, and the chosen extractor can then be
 * identified.
 */
package extractor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import cues.Cue;

import format.TrackFormat;
import format.TrackFormatBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import subtitles.TimedCue;

import ts.TrackIdSource;

import util.ByteArrayReader;
import util.TimestampAdjuster;

import vlc.player.api.ProgressiveOutput;
import vlc.player.api.StreamParseException;
import vlc.player.api.VlcPlayerApiImpl;

/** VlcPlayerApiImpl's cue timeline, caption tracks, section reader, extractor choice and buildUri. */
public class MediaPipelineBTest implements ProgressiveOutput, TrackOutput {
  /**
   * Records are t<id>,<type>; for tracks, f<id>,<mime>,<language>,<subsample offset>; for formats
   * and m<time>,<flags>,<size>; for samples.
   */
  String log = "";

  public TrackOutput track(int id, int type) {
    log += "t" + id + "," + type + ";";
    // The same object is returned for every track, so all tracks write to one log.
    return this;
  }

  public void format(TrackFormat format) {
    log += "f" + format.id + "," + format.sampleMimeType + "," + format.language + ","
        + format.subsampleOffsetUs + ";";
  }

  public void sampleData(ByteArrayReader data, int length, int part) {
    // Skips the payload by moving the reader's position, as if the bytes had been read.
    data.position += length;
  }

  public void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData) {
    log += "m" + timeUs + "," + flags + "," + size + ";";
  }

  /**
   * sniff peeks a fixed number of bytes and answers a fixed result; peeking past the end of the
   * input makes it fail whatever sniffs says.
   */
  static class FakeExtractor implements StreamExtractor {
    int peekLength;
    int initCount;
    boolean sniffs;
    byte[] peeked = new byte[9];

    FakeExtractor(int peekLength, boolean sniffs) {
      this.peekLength = peekLength;
      this.sniffs = sniffs;
    }

    public boolean sniff(BufferedExtractorInput input) throws IOException {
      input.peekFully(peeked, 0, peekLength);
      return sniffs;
    }

    public void init(ProgressiveOutput output) {
      initCount++;
    }
  }

  /**
   * Exists only to give a second simple class name for the error message listing the candidates.
   */
  static class OtherExtractor extends FakeExtractor {
    OtherExtractor(int peekLength, boolean sniffs) {
      super(peekLength, sniffs);
    }
  }

  static TimedCue timedCue(String text, float line, long startUs) {
    Cue cue = new Cue(text, null, null, null, line, 0, 0, 0, 0, 0, 0, 0, 0, false, 0, 0, 0);
    return new TimedCue(cue, startUs);
  }

  /**
   * Renders each cue as text:line,lineType so ordering and assigned lines can be compared as one
   * string.
   */
  static String describe(List<Cue> cues) {
    String text = "";
    for (Cue cue : cues) {
      text += cue.text + ":" + cue.line + "," + cue.lineType + ";";
    }
    return text;
  }

  static TrackFormat trackFormat(String mimeType, String id, String language) {
    TrackFormatBuilder builder = new TrackFormatBuilder();
    builder.sampleMimeType = mimeType;
    builder.id = id;
    builder.language = language;
    return new TrackFormat(builder);
  }

  /**
   * With api null it builds a selector whose factory always returns the given candidates, and
   * checks that there is no input position before the first call. Each call hands in the same four
   * bytes with position 10 + number of candidates, so the position reported afterwards shows which
   * call's input is current.
   */
  VlcPlayerApiImpl extract(VlcPlayerApiImpl api, StreamExtractor... candidates) {
    if (api == null) {
      api = new VlcPlayerApiImpl((ExtractorFactory) (uri, headers) -> candidates, null, null);
      assertEquals(-1, api.getCurrentInputPosition());
    }
    ByteArrayInputStream stream = new ByteArrayInputStream(new byte[] {1, 2, 3, 4});
    api.extractSamples(stream::read, null, null, 10 + candidates.length, 4, this);
    return api;
  }

  /** Cues in [start, end); unpositioned ones last, by start, as lines -1, -2 ...; event times. */
  @Test
  public void cueTimeline() {
    float unset = -Float.MAX_VALUE;
    // The long array below holds start and end times in pairs, one pair per cue in this order: a
    // [0,500), b [300,900), c [100,900), d [500,900), e [200,500).
    List<TimedCue> cues = List.of(timedCue("a", 3, 0), timedCue("b", unset, 300), timedCue("c", unset, 100),
        timedCue("d", 5, 500), timedCue("e", unset, 200));
    VlcPlayerApiImpl timeline = new VlcPlayerApiImpl(cues,
        new long[] {0, 500, 300, 900, 100, 900, 500, 900, 200, 500}, new long[] {0, 100, 200, 300, 500, 900});
    // At 500, a and e have ended because end times are exclusive; positioned d comes first, then
    // the unpositioned c (start 100) and b (start 300) get lines -1 and -2 with line type 1.
    assertEquals("d:5.0,0;c:-1.0,1;b:-2.0,1;", describe(timeline.getCues(500)));
    assertEquals("a:3.0,0;c:-1.0,1;e:-2.0,1;b:-3.0,1;", describe(timeline.getCues(499)));
    assertEquals(6, timeline.getEventTimeCount());
    assertEquals(200, timeline.getTimestampAt(2));
    assertEquals(0, timeline.getNextEventTimeIndex(-5));
    // The next event is the first time strictly after the query: at 100 it is index 2 (200), and
    // at 900 there is none, so the answer is -1.
    assertEquals(2, timeline.getNextEventTimeIndex(100));
    assertEquals(2, timeline.getNextEventTimeIndex(150));
    assertEquals(-1, timeline.getNextEventTimeIndex(900));
    assertThrows(IllegalArgumentException.class, () -> timeline.getTimestampAt(6));
    assertThrows(IllegalArgumentException.class, () -> timeline.getTimestampAt(-1));
  }

  /** A track per CEA-608/708 format, with a generated id if none; other types fail. */
  @Test
  public void createTracks() {
    VlcPlayerApiImpl api = new VlcPlayerApiImpl(List.of(trackFormat("application/cea-608", null, "en"),
        trackFormat("application/cea-708", "cc", "de")));
    // Track ids come from the source: 1, then 11 with a step of 10, and all are type 3; a format
    // without an id takes the track id as text, so the first format's id prints as 1 while the
    // second keeps "cc".
    api.createTracks(this, new TrackIdSource(1, 10));
    assertEquals("t1,3;f1,application/cea-608,en,0;t11,3;fcc,application/cea-708,de,0;", log);
    // The created outputs are kept in holder, and the second track's output is at index 1.
    assertSame(this, ((Object[]) api.holder)[1]);
    VlcPlayerApiImpl webVtt = new VlcPlayerApiImpl(List.of(trackFormat("text/vtt", "x", null)));
    Exception error = assertThrows(IllegalArgumentException.class,
        () -> webVtt.createTracks(this, new TrackIdSource(1, 1)));
    assertEquals("Invalid closed caption MIME type provided: text/vtt", error.getMessage());
  }

  /** A sample per payload at the adjusted time, the format on each new offset, none while unset. */
  @Test
  public void sectionReader() {
    long unset = Long.MIN_VALUE + 1;
    VlcPlayerApiImpl reader = new VlcPlayerApiImpl("x/y");
    TimestampAdjuster adjuster = new TimestampAdjuster(unset);
    // The adjuster starts unset, and nothing is output until both its offset and the last raw
    // timestamp are set.
    reader.init(adjuster, this, new TrackIdSource(2, 1));
    ByteArrayReader data = new ByteArrayReader(new byte[3]);
    adjuster.lastUnadjustedTimestampUs = 1_000_000;
    // With the offset still unset this consume outputs nothing and leaves the 3 bytes unread,
    // which is why the same data still gives a size-3 sample later.
    reader.consume(data);
    adjuster.timestampOffsetUs = 250_000;
    adjuster.lastUnadjustedTimestampUs = unset;
    reader.consume(data);
    adjuster.lastUnadjustedTimestampUs = 1_000_000;
    // Now both are set: the format is sent again with offset 250,000 and then a key-frame sample
    // (flag 1) at 1,000,000 + 250,000 = 1,250,000.
    reader.consume(data);
    reader.consume(new ByteArrayReader(new byte[2]));
    adjuster.timestampOffsetUs = 300_000;
    // A changed offset sends a new format first; an unchanged one, as in the previous consume,
    // does not.
    reader.consume(new ByteArrayReader(new byte[1]));
    assertEquals("t2,5;fnull,x/y,null,0;fnull,x/y,null,250000;m1250000,1,3;m1250000,1,2;"
        + "fnull,x/y,null,300000;m1300000,1,1;", log);
  }

  /** One candidate is used unsniffed, else the first that sniffs; later calls swap the input. */
  @Test
  public void extractSamples() {
    FakeExtractor single = new FakeExtractor(9, false);
    FakeExtractor refusing = new FakeExtractor(2, false);
    FakeExtractor pastEnd = new FakeExtractor(5, true);
    FakeExtractor chosen = new OtherExtractor(2, true);
    FakeExtractor later = new FakeExtractor(2, true);
    // A lone candidate is used without sniffing, so it never peeks (peeked stays 0) and is
    // initialized once.
    assertEquals(11, extract(null, single).getCurrentInputPosition());
    // refusing says no and pastEnd peeks 5 of only 4 bytes, so chosen is the first to succeed and
    // later is never tried; chosen saw byte 1, so the input was rewound before each sniff.
    VlcPlayerApiImpl api = extract(null, refusing, pastEnd, chosen, later);
    // A second call on the same instance keeps chosen and only swaps the input, so this candidate
    // list is ignored and the position becomes 11.
    extract(api, refusing);
    assertEquals(1, single.initCount);
    assertEquals(0, single.peeked[0]);
    assertEquals(0, refusing.initCount);
    assertEquals(0, pastEnd.initCount);
    assertEquals(1, chosen.initCount);
    assertEquals(0, later.initCount);
    assertEquals(1, chosen.peeked[0]);
    assertEquals(11, api.getCurrentInputPosition());
    // When nothing sniffs, the message lists the candidates' simple class names in order.
    assertEquals("None of the available extractors (FakeExtractor, OtherExtractor) could read the stream.",
        assertThrows(StreamParseException.class,
            () -> extract(null, new FakeExtractor(2, false), new OtherExtractor(9, true))).getMessage());
  }

  /** Fills in representation id, segment number, bandwidth and time. */
  @Test
  public void buildUri() {
    // Literal parts alternate with identifiers 1 to 4, which are filled from buildUri's arguments
    // in order, each with its own format: the id as is, the number as %05d (00007), the bandwidth
    // as %d and the time as %x (255 to ff).
    VlcPlayerApiImpl template = new VlcPlayerApiImpl(new ArrayList<>(List.of("v/", "/s", "-", "@", ".m4s")),
        new ArrayList<>(List.of(1, 2, 3, 4)), new ArrayList<>(List.of("", "%05d", "%d", "%x")));
    assertEquals("v/hd/s00007-800@ff.m4s", template.buildUri("hd", 7, 800, 255));
  }
}
