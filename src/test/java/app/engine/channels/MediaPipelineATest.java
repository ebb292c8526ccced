package app.engine.channels;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.media.*;
import android.net.Uri;
import android.view.Surface;
import codecadapter.DirectCodecAdapter;
import core.Delegate;
import datasource.SourceInputStream;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.stream.Collectors;
import loader.*;
import mediacodec.CodecInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import params.CodecConfiguration;
import playlist.*;
import transport.*;
import vlc.player.api.*;

@RunWith(RobolectricTestRunner.class)
public class MediaPipelineATest {
  static int flags, released;
  static PlatformDelegate d = new PlatformDelegate(0);

  @Implements(MediaCodec.class)
  public static class Rel extends ShadowMediaCodec {
    @Implementation
    protected void native_release() {
      released++;
    }
  }

  static Object read(Parser p, String s) throws IOException {
    return p.readFrom(Uri.parse("http://h/a/x.m3u8"),
        new SourceInputStream(new ByteArrayInputStream(s.getBytes())::read));
  }

  /** M1: both playlist kinds through the line reader; a non-playlist fails. */
  @Test
  public void playlists() throws Exception {
    MultivariantPlaylist m = (MultivariantPlaylist) read(d.createLoaderDefault(),
        "#EXTM3U\n#EXT-X-STREAM-INF:AVERAGE-BANDWIDTH=1,BANDWIDTH=800\n\n  lo/i.m3u8 \n");
    assertEquals("http://h/a/lo/i.m3u8800", m.variants.get(0).url + m.variants.get(0).bandwidth);
    MediaPlaylist p = (MediaPlaylist) read(d.createLoader(m, null),
        "#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXTINF:5.5,t\n/s.ts\n#EXT-X-ENDLIST");
    MediaPlaylist.Segment s = p.segments.get(0);
    assertEquals("5500000http://h/s.ts6000000true", s.durationUs + s.url + p.targetDurationUs + p.hasEndTag);
    assertThrows(StreamParseException.class, () -> read(d.createLoaderDefault(), "<html>"));
  }

  /** M2: xs:dateTime with and without fraction and zone; other lines fail. */
  @Test
  public void dateTime() throws Exception {
    long t = 1704164645000L;
    assertEquals(t, read(d, "2024-01-02T03:04:05\nx"));
    assertEquals(t + 250, read(d, "2024-01-02T03:04:05.25Z"));
    assertEquals(t - 5400000, read(d, "2024-01-02T03:04:05+01:30"));
    assertEquals(t + 7200001, read(d, "2024-01-02T03:04:05.001-02:00"));
    assertThrows(StreamParseException.class, () -> read(d, "2024-13-02T03:04:05"));
    assertThrows(StreamParseException.class, () -> read(d, ""));
  }

  static int open(boolean detached, Surface s, MediaFormat f) throws IOException {
    flags = -1;
    Delegate g = new Delegate(8);
    DirectCodecAdapter a = (DirectCodecAdapter) d.openCodec(
        new CodecConfiguration(new CodecInfo("c", detached), f, s, null, g));
    assertTrue(a.codec.dequeueInputBuffer(0) >= 0 && a.delegate == g);
    return flags;
  }

  /** M3: codec list; openCodec's flag rule; a failed configure releases the codec. */
  @Test
  @Config(shadows = Rel.class)
  public void codecs() throws Exception {
    ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c").setCapabilities(
        MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 1, 1))
            .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build()).build());
    assertEquals("c", d.getCodecInfo(d.getCodecCount() - 1).getName());
    assertTrue(d.isSecurePlayback("secure-playback", "video/avc", null));
    assertFalse(d.isSecurePlayback("secure-playback", "video/hevc", null) || d.isSecure() || d.supportsCodec("", null));
    ShadowMediaCodec.addDecoder("c", new ShadowMediaCodec.CodecConfig(9, 9, new ShadowMediaCodec.CodecConfig.Codec() {
      public void process(ByteBuffer i, ByteBuffer o) {}

      public void onConfigured(MediaFormat f, Surface s, MediaCrypto c, int fl) {
        if (f.containsKey("x")) throw new IllegalStateException();
        flags = fl;
      }
    }));
    MediaFormat f = new MediaFormat();
    assertEquals("8 0 0", open(true, null, f) + " " + open(false, null, f) + " "
        + open(true, new Surface(new SurfaceTexture(0)), f));
    f.setInteger("x", 1);
    released = 0;
    assertThrows(IllegalStateException.class, () -> open(true, null, f));
    assertEquals(1, released);
  }

  static void receive(DataChannel ch) throws IOException {
    PairedDataChannel c = (PairedDataChannel) ch;
    try (DatagramSocket s = new DatagramSocket()) {
      s.send(new DatagramPacket(new byte[] {7}, 1, InetAddress.getLoopbackAddress(), c.getLocalPort()));
    }
    byte[] b = new byte[3];
    assertEquals(1, c.source.read(b, 0, 3));
    assertEquals(7, b[0]);
    c.close();
  }

  /** M4: a channel pair on adjacent ports, even one returned; the fallback factory's channel. */
  @Test
  public void pipes() throws Exception {
    PairedDataChannel c = (PairedDataChannel) d.createPipe(0);
    assertEquals(0, c.getLocalPort() % 2);
    assertEquals(c.getLocalPort() + 1, c.partner.getLocalPort());
    receive(c);
    assertTrue(c.partner.source.socket.isClosed());
    receive(d.createRenderer().createPipe(0));
  }

  /** M5: every load error gets the default action. */
  @Test
  public void loadError() {
    assertSame(Loader.DEFAULT_ACTION, d.onLoadError(null, 1, 2, new IOException(), 3));
  }

  /** M11: removeCodec drops a tracked codec from the set. */
  @Test
  public void removeCodec() throws Exception {
    VlcPlayerApiImpl a = new VlcPlayerApiImpl(21);
    MediaCodec c = MediaCodec.createByCodecName("c");
    ((HashSet) a.store).add(c);
    a.removeCodec(c);
    assertTrue(((HashSet) a.store).isEmpty());
  }

  /** M12: results and diagnostics are logged, kind 11 logs nothing. */
  @Test
  public void profileLogs() {
    Exception e = new IOException();
    for (PlatformDelegate p : new PlatformDelegate[] {new PlatformDelegate(11), d}) {
      p.logResult(1, null);
      p.logResult(7, e);
      p.logProfileDiagnostic();
    }
    assertEquals("3RESULT_INSTALL_SUCCESSnull 6RESULT_IO_EXCEPTION" + e + " 3DIAGNOSTIC_PROFILE_IS_COMPRESSEDnull",
        ShadowLog.getLogsForTag("ProfileInstaller").stream().map(l -> l.type + l.msg + l.throwable)
            .collect(Collectors.joining(" ")));
  }
}
