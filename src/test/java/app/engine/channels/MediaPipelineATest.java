/*
 * Drives the platform delegate's playlist, date, codec, pipe, load-error and logging paths under
 * Robolectric, plus one codec-tracking call on VlcPlayerApiImpl. Parsers get their text through
 * read, which supplies a fixed base URI so relative entries can resolve. The codec test installs a
 * fake decoder whose configure callback writes the instance field flags, and open returns that
 * value. The static delegate is shared by every test, so each test keeps its own state in locals
 * or resets the statics it reads.
 */
package app.engine.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import codecadapter.DirectCodecAdapter;

import core.Delegate;

import datasource.SourceInputStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.stream.Collectors;

import loader.Loader;
import loader.Parser;

import mediacodec.CodecInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodec.CodecConfig;
import org.robolectric.shadows.ShadowMediaCodecList;

import params.CodecConfiguration;

import playlist.MediaPlaylist;
import playlist.MultivariantPlaylist;

import transport.PairedDataChannel;

import vlc.player.api.StreamParseException;
import vlc.player.api.VlcPlayerApiImpl;

@RunWith(RobolectricTestRunner.class)
public class MediaPipelineATest {
  /**
   * Written by the fake decoder's configure callback; open sets it to -1 first, so a configure
   * that never ran reads back as -1.
   */
  int flags;
  /**
   * Static because Robolectric creates shadow instances itself and they cannot reach the test
   * object; codecs resets it to zero just before the case it counts.
   */
  static int releases;
  static PlatformDelegate delegate = new PlatformDelegate(0);

  @Implements(MediaCodec.class)
  public static class ReleaseCounter extends ShadowMediaCodec {
    @Implementation
    protected void native_release() {
      releases++;
    }
  }

  /**
   * Wraps the text as a byte stream and parses it as if fetched from a fixed playlist URI, so
   * relative and root-relative entries resolve against that URI's directory and host; returns
   * Object because each parser yields a different type.
   */
  Object read(Parser parser, String text) throws IOException {
    return parser.readFrom(Uri.parse("http://h/a/x.m3u8"),
        new SourceInputStream(new ByteArrayInputStream(text.getBytes())::read));
  }

  /** Both playlist kinds parse; other text fails. */
  @Test
  public void playlists() throws Exception {
    // The variant line has surrounding blanks and follows an empty line, and both must be skipped;
    // the BANDWIDTH of 800 must win over the AVERAGE-BANDWIDTH of 1 in the same tag.
    MultivariantPlaylist master = (MultivariantPlaylist) read(delegate.createPlaylistParser(),
        "#EXTM3U\n#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=1,BANDWIDTH=800\n\n  lo/i.m3u8 \n");
    assertEquals("http://h/a/lo/i.m3u8", master.variants.get(0).url);
    assertEquals(800, master.variants.get(0).bandwidth);
    // Durations come back in microseconds, so EXTINF 5.5 gives 5,500,000 and TARGETDURATION 6
    // gives 6,000,000; the leading slash in the segment path resolves against the host root rather
    // than the playlist directory.
    MediaPlaylist media = (MediaPlaylist) read(delegate.createPlaylistParser(master, null),
        "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:5.5,t\n/s.ts\n#EXT-X-ENDLIST");
    assertEquals(5500000, media.segments.get(0).durationUs);
    assertEquals("http://h/s.ts", media.segments.get(0).url);
    assertEquals(6000000, media.targetDurationUs);
    assertTrue(media.hasEndTag);
    // Text without the playlist header line is rejected with the parse exception rather than
    // yielding an empty playlist.
    assertThrows(StreamParseException.class, () -> read(delegate.createPlaylistParser(), "<html>"));
  }

  /** Dates parse with optional fraction and zone; bad ones fail. */
  @Test
  public void dateTime() throws Exception {
    // The delegate acts as a parser itself and yields epoch milliseconds; this is the value the
    // zone-less string below parses to, and the other cases are offsets from it.
    long time = 1704164645000L;
    // Only the first line is read, and no zone is treated the same as Z.
    assertEquals(time, read(delegate, "2024-01-02T03:04:05\nx"));
    assertEquals(time + 250, read(delegate, "2024-01-02T03:04:05.25Z"));
    // A zone ahead of UTC moves the instant back: +01:30 is 90 minutes, 5,400,000 ms subtracted;
    // -02:00 with a .001 fraction adds 7,200,000 + 1 ms.
    assertEquals(time - 5400000, read(delegate, "2024-01-02T03:04:05+01:30"));
    assertEquals(time + 7200001, read(delegate, "2024-01-02T03:04:05.001-02:00"));
    assertThrows(StreamParseException.class, () -> read(delegate, "2024-13-02T03:04:05"));
    assertThrows(StreamParseException.class, () -> read(delegate, ""));
  }

  /**
   * Opens a codec through the delegate and checks that it came back started (an input buffer can
   * be dequeued at once) and that the adapter keeps the caller's Delegate; returns the configure
   * flags, or -1 if configure never ran.
   */
  int open(boolean detached, Surface surface, MediaFormat format) throws IOException {
    flags = -1;
    Delegate codecDelegate = new Delegate(8);
    DirectCodecAdapter adapter = (DirectCodecAdapter) delegate.openCodec(
        new CodecConfiguration(new CodecInfo("c", detached), format, surface, null, codecDelegate));
    assertTrue(adapter.codec.dequeueInputBuffer(0) >= 0);
    assertSame(codecDelegate, adapter.delegate);
    return flags;
  }

  /** Codec list, open flags, release on failed configure. */
  @Test
  @Config(shadows = ReleaseCounter.class)
  public void codecs() throws Exception {
    // Registers codec "c" last in the codec list, so index getCodecCount() - 1 must name it.
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c").setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
            .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 1, 1))
            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
    assertEquals("c", delegate.getCodecInfo(delegate.getCodecCount() - 1).getName());
    assertTrue(delegate.isFeatureSupported("secure-playback", "video/avc", null));
    assertFalse(delegate.isFeatureSupported("secure-playback", "video/hevc", null));
    assertFalse(delegate.secureDecodersExplicit());
    assertFalse(delegate.isFeatureRequired("", null));
    // The decoder's configure throws whenever the format carries key "x", which stands in for a
    // failing configure; otherwise it records the flags it was given.
    ShadowMediaCodec.addDecoder("c", new CodecConfig(9, 9, new CodecConfig.Codec() {
      public void process(ByteBuffer input, ByteBuffer output) {}
      public void onConfigured(MediaFormat format, Surface surface, MediaCrypto crypto, int configFlags) {
        if (format.containsKey("x")) {
          throw new IllegalStateException();
        }
        flags = configFlags;
      }
    }));
    MediaFormat format = new MediaFormat();
    // Flag value 8 is passed only for a codec marked detached that has no output surface; giving
    // it a surface or not marking it gives 0.
    assertEquals(8, open(true, null, format));
    assertEquals(0, open(false, null, format));
    assertEquals(0, open(true, new Surface(new SurfaceTexture(0)), format));
    format.setInteger("x", 1);
    // Reset just before the failing open so the count covers only that codec: configure throws,
    // the exception reaches the caller, and the codec is released exactly once.
    releases = 0;
    assertThrows(IllegalStateException.class, () -> open(true, null, format));
    assertEquals(1, releases);
  }

  /**
   * Sends a single byte over loopback UDP to the pipe's port and reads into a 3-byte buffer;
   * getting exactly 1 back shows that one read returns one datagram. The pipe is closed
   * afterwards.
   */
  void receive(PairedDataChannel pipe) throws IOException {
    try (DatagramSocket sender = new DatagramSocket()) {
      InetAddress loopback = InetAddress.getLoopbackAddress();
      sender.send(new DatagramPacket(new byte[] {7}, 1, loopback, pipe.getLocalPort()));
    }
    byte[] buffer = new byte[3];
    assertEquals(1, pipe.source.read(buffer, 0, 3));
    assertEquals(7, buffer[0]);
    pipe.close();
  }

  /** Pipes take adjacent ports, even one first; fallback too. */
  @Test
  public void pipes() throws Exception {
    PairedDataChannel pipe = (PairedDataChannel) delegate.createPipe(0);
    // The first port of a pair is even and its partner takes the next port up, as in RTP/RTCP
    // pairs.
    assertEquals(0, pipe.getLocalPort() % 2);
    assertEquals(pipe.getLocalPort() + 1, pipe.partner.getLocalPort());
    receive(pipe);
    // Closing one pipe also closes its partner's socket.
    assertTrue(pipe.partner.source.socket.isClosed());
    receive((PairedDataChannel) delegate.createFallbackDataChannelFactory().createPipe(0));
  }

  /** Load errors get the default action. */
  @Test
  public void loadError() {
    // The arguments do not matter here: a load error is always answered with the loader's default
    // action.
    assertSame(Loader.DEFAULT_ACTION, delegate.onLoadError(null, 1, 2, new IOException(), 3));
  }

  /** removeCodec untracks a codec. */
  @Test
  public void removeCodec() throws Exception {
    VlcPlayerApiImpl api = new VlcPlayerApiImpl(21);
    MediaCodec codec = MediaCodec.createByCodecName("c");
    ((HashSet) api.store).add(codec);
    api.removeCodec(codec);
    assertTrue(((HashSet) api.store).isEmpty());
  }

  /** Logs results and diagnostics, not for kind 11. */
  @Test
  public void profileLogs() {
    Exception error = new IOException();
    // The kind-11 delegate runs the same calls first; since the expected log holds each entry only
    // once, those calls must log nothing.
    for (PlatformDelegate logger : new PlatformDelegate[] {new PlatformDelegate(11), delegate}) {
      logger.logResult(1, null);
      logger.logResult(7, error);
      logger.logProfileDiagnostic();
    }
    // log.type is the Android priority: 3 (DEBUG) for the success result and the diagnostic, 6
    // (ERROR) for result 7, which also carries the throwable.
    assertEquals(
        "3RESULT_INSTALL_SUCCESSnull 6RESULT_IO_EXCEPTION" + error + " 3DIAGNOSTIC_PROFILE_IS_COMPRESSEDnull",
        ShadowLog.getLogsForTag("ProfileInstaller").stream().map(log -> log.type + log.msg + log.throwable)
            .collect(Collectors.joining(" ")));
  }
}
