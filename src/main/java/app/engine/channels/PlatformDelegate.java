/*
 * Bundles many small callback implementations in one class, and kind picks the behaviour where
 * methods differ. The callbacks cover preference summaries, profile installer logging, a codec
 * list and codec factory, paired UDP data channels, Base64 list serialization, event sink
 * registration, and playlist, load and message callbacks. Most methods ignore kind and act the
 * same for every instance. kind is fixed at construction, and the Connection constructor sets 22
 * without keeping the connection.
 */
package app.engine.channels;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.Uri;
import android.os.Build;
import android.os.Trace;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import bridge.EventBridge;

import calls.CallContext;

import codecadapter.DirectCodecAdapter;

import com.hop.hopplayer2.R;

import datasource.DataSpec;
import datasource.SourceException;
import datasource.SourceInputStream;

import encoding.ListEncoder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import loader.LoadCallback;
import loader.LoadErrorAction;
import loader.Loadable;
import loader.Loader;
import loader.Parser;

import mediacodec.CodecAdapter;
import mediacodec.CodecAdapterFactory;
import mediacodec.CodecList;

import params.CodecConfiguration;

import playlist.MediaPlaylist;
import playlist.MultivariantPlaylist;
import playlist.PlaylistParser;
import playlist.PlaylistParserFactory;

import plugin.CallHandler;
import plugin.EventSink;
import plugin.StreamHandler;

import profile.DiagnosticsCallback;

import serialization.ObjectReader;

import transport.Connection;
import transport.DataChannel;
import transport.DataChannels;
import transport.DataChannelFactory;
import transport.FallbackChannelFactory;
import transport.PairedDataChannel;

import util.Util;

public final class PlatformDelegate
    implements CallHandler,
        Parser,
        PlaylistParserFactory,
        CodecAdapterFactory,
        CodecList,
        DiagnosticsCallback,
        StreamHandler,
        LoadCallback,
        DataChannelFactory,
        ListEncoder {

  public static PlatformDelegate primary;
  public static PlatformDelegate secondary;
  /**
   * The branch values used here are 4 in getSummary, 6 in the list codec, 11 in the profile
   * logging and 17 in the event sink methods; every other value takes the default branch.
   */
  public final int kind;

  public CharSequence getSummary(Preference preference) {
    int kind = this.kind;
    CharSequence string;
    switch (kind) {
      // Kind 4 expects an EditTextPreference; every other kind casts to ListPreference, which
      // throws ClassCastException for other preference types.
      case 4:
        EditTextPreference editTextPreference = (EditTextPreference) preference;
        string = editTextPreference.getText();
        // A null or empty value falls back to the not_set string resource instead of an empty
        // summary.
        return TextUtils.isEmpty(string)
            ? editTextPreference.getContext().getString(R.string.not_set)
            : string;
      default:
        ListPreference listPreference = (ListPreference) preference;
        string = listPreference.getEntry();
        return TextUtils.isEmpty(string)
            ? listPreference.getContext().getString(R.string.not_set)
            : string;
    }
  }

  public PlatformDelegate(Connection connection) {
    this.kind = 22;
  }

  public PlatformDelegate(int kind) {
    this.kind = kind;
  }

  @Override
  public final Parser createPlaylistParser() {
    // Uses an empty multivariant playlist and no previous media playlist.
    return new PlaylistParser(MultivariantPlaylist.EMPTY, null);
  }

  @Override
  public final void logProfileDiagnostic() {
    switch (this.kind) {
      // Kind 11 suppresses profile diagnostics, and likewise results in logResult.
      case 11:
        return;
      default:
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED");
    }
  }

  @Override
  public final void logResult(int resultCode, Object errorMessage) {
    switch (this.kind) {
      case 11:
        return;
      default:
        // Codes without a name, such as 0 or 9, leave the string empty and log it at debug level.
        String string = "";
        if (resultCode == 1) {
          string = "RESULT_INSTALL_SUCCESS";
        } else if (resultCode == 2) {
          string = "RESULT_ALREADY_INSTALLED";
        } else if (resultCode == 3) {
          string = "RESULT_UNSUPPORTED_ART_VERSION";
        } else if (resultCode == 4) {
          string = "RESULT_NOT_WRITABLE";
        } else if (resultCode == 5) {
          string = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
        } else if (resultCode == 6) {
          string = "RESULT_BASELINE_PROFILE_NOT_FOUND";
        } else if (resultCode == 7) {
          string = "RESULT_IO_EXCEPTION";
        } else if (resultCode == 8) {
          string = "RESULT_PARSE_EXCEPTION";
        } else if (resultCode == 10) {
          string = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
        } else if (resultCode == 11) {
          string = "RESULT_DELETE_SKIP_FILE_SUCCESS";
        }
        // Only the failure codes 6, 7 and 8 log at error level with errorMessage as the throwable,
        // so for them it must be a Throwable or null. For example, code 7 logs RESULT_IO_EXCEPTION
        // with its stack trace.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
          Log.e("ProfileInstaller", string, (Throwable) errorMessage);
        } else {
          Log.d("ProfileInstaller", string);
        }
    }
  }

  @Override
  public final MediaCodecInfo getCodecInfo(int index) {
    return MediaCodecList.getCodecInfoAt(index);
  }

  @Override
  public final boolean secureDecodersExplicit() {
    return false;
  }

  @Override
  public final boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities) {
    // Reports support only for secure playback of AVC video and ignores the capabilities. Because
    // isFeatureRequired always returns false, no feature is ever treated as required.
    return "secure-playback".equals(feature) && "video/avc".equals(mimeType);
  }

  @Override
  public final int getCodecCount() {
    return MediaCodecList.getCodecCount();
  }

  @Override
  public final DataChannel createPipe(int id) throws SourceException {
    // Builds two UDP channels on adjacent ports so that the returned channel sits on the even port
    // and its partner on the next odd one.
    PairedDataChannel channel = new PairedDataChannel();
    PairedDataChannel partnerChannel = new PairedDataChannel();
    try {
      DataSpec spec = DataChannels.udpDataSpec(0);
      channel.source.open(spec);
      int port = channel.getLocalPort();
      // the channel on the even port is returned, the other one is linked as its partner
      boolean even = (port % 2) == 0;
      // For example, a first port of 5004 opens the partner on 5005 and returns the first channel.
      // A first port of 5005 opens the partner on 5004 and returns that partner with the first
      // channel linked.
      DataSpec partnerSpec = DataChannels.udpDataSpec(
          even ? (port + 1) : (port - 1));
      partnerChannel.source.open(partnerSpec);
      if (even) {
        channel.partner = partnerChannel;
        return channel;
      }
      partnerChannel.partner = channel;
      return partnerChannel;
    } catch (IOException e) {
      // Both channels are closed on failure before the exception propagates.
      DataChannels.closeQuietly(channel);
      DataChannels.closeQuietly(partnerChannel);
      throw e;
    }
  }

  @Override
  public final boolean isFeatureRequired(String feature, MediaCodecInfo.CodecCapabilities capabilities) {
    return false;
  }

  public static MediaCodec createCodec(CodecConfiguration configuration) throws IOException {
    String name = configuration.codecInfo.name;
    // The trace section is named after the codec, so creation time per codec shows up in a system
    // trace.
    Trace.beginSection("createCodec:" + name);
    MediaCodec mediaCodec = MediaCodec.createByCodecName(name);
    Trace.endSection();
    return mediaCodec;
  }

  @Override
  public final CodecAdapter openCodec(CodecConfiguration configuration) throws IOException {
    MediaCodec codec = null;
    try {
      codec = createCodec(configuration);
      Trace.beginSection("configureCodec");
      int flags = 0;
      // The detached surface flag is set only when three things hold: no output surface is given,
      // the codec reports detached surface support, and the device runs API 35 or later. Otherwise
      // flags stay 0.
      if (configuration.surface == null
          && configuration.codecInfo.detachedSurfaceSupported
          && Util.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        flags = MediaCodec.CONFIGURE_FLAG_DETACHED_SURFACE;
      }
      codec.configure(configuration.mediaFormat, configuration.surface, configuration.crypto, flags);
      Trace.endSection();
      Trace.beginSection("startCodec");
      codec.start();
      Trace.endSection();
      // The returned adapter takes the started codec and the configuration's delegate.
      return new DirectCodecAdapter(codec, configuration.delegate);
    } catch (IOException | RuntimeException e) {
      // A codec that was created but failed during configure or start is released before the
      // exception is rethrown, so a failed open does not keep it.
      if (codec != null) {
        codec.release();
      }
      throw e;
    }
  }

  /**
   * Reverses encodeList by decoding the Base64 text and reading it back as one serialized object.
   */
  public final List decodeList(String encoded) {
    try {
      switch (this.kind) {
        // Kind 6 returns the list as read and wraps read failures in RuntimeException.
        case 6:
          try {
            byte[] data =
                Base64.decode(encoded, Base64.DEFAULT);
            return (List) new ObjectReader(
                    new ByteArrayInputStream(data))
                .readObject();
          } catch (IOException | ClassNotFoundException e) {
            throw new RuntimeException(e);
          }
        default:
          byte[] bytes =
              Base64.decode(encoded, Base64.DEFAULT);
          Object object =
              new ObjectReader(
                      new ByteArrayInputStream(bytes))
                  .readObject();
          // Throws NullPointerException when the serialized object is null.
          object.getClass();
          ArrayList arrayList = new ArrayList();
          // Keeps only String elements, so a stored list ["a", 3, "b"] comes back as ["a", "b"];
          // an object that is not a List fails the cast.
          for (Object obj : (List) object) {
            if (obj instanceof String) {
              arrayList.add(obj);
            }
          }
          return arrayList;
      }
    } catch (Throwable thrown) {
      // Any throwable, checked ones included, is rethrown unchanged through sneakyThrow.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Serializes the list with Java object serialization and returns it as Base64 with the DEFAULT
   * flag, which wraps long output into lines; decodeList reads this format back.
   */
  public final String encodeList(List list) throws IOException {
    switch (this.kind) {
      // Both branches write the same bytes. Kind 6 differs only in wrapping an IOException, such
      // as one for a non-serializable element, in RuntimeException instead of throwing it.
      case 6:
        try {
          ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
          ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
          objectOutputStream.writeObject(list);
          objectOutputStream.flush();
          return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      default:
        ByteArrayOutputStream byteArrayOutputStream =
            new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream =
            new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        objectOutputStream.flush();
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }
  }

  @Override
  public final void setHandler(Object arguments, EventSink events) {
    switch (this.kind) {
      // Kind 17 fills the primary sink of EventBridge and every other kind fills the secondary
      // one; onCancel clears the same slot.
      case 17:
        EventBridge.primarySink = events;
        return;
      default:
        EventBridge.secondarySink = events;
    }
  }

  @Override
  public final void onCancel() {
    switch (this.kind) {
      case 17:
        EventBridge.primarySink = null;
        return;
      default:
        EventBridge.secondarySink = null;
    }
  }

  @Override
  public final LoadErrorAction onLoadError(
      Loadable chunk,
      long time,
      long duration,
      IOException error,
      int errorCount) {
    // Every load error gets the loader's default action, whatever the error or error count. The
    // canceled and completed callbacks do nothing.
    return Loader.DEFAULT_ACTION;
  }

  @Override
  public final void onLoadCanceled(Loadable chunk, long time, long duration, boolean released) {
  }

  @Override
  public final void onLoadCompleted(Loadable chunk, long time, long duration) {
  }

  @Override
  public final Parser createPlaylistParser(MultivariantPlaylist multivariantPlaylist, MediaPlaylist previousMediaPlaylist) {
    return new PlaylistParser(multivariantPlaylist, previousMediaPlaylist);
  }

  @Override
  public final DataChannelFactory createFallbackDataChannelFactory() {
    // A new fallback factory is created on each call.
    return new FallbackChannelFactory();
  }

  @Override
  public final void onMessage(CallContext call, ChannelResult channelResult) {
    // Every incoming call is answered with a null success result, whatever its method or
    // arguments.
    channelResult.replySuccess(null);
  }

  @Override
  public final Object readFrom(Uri uri, SourceInputStream stream) throws IOException {
    // Only the first line is parsed, read with the platform default charset; an empty stream
    // passes null to parseXsDateTime.
    return Util.parseXsDateTime(new BufferedReader(new InputStreamReader(stream))
        .readLine());
  }

  // rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at the call site, so the compiler accepts the throw. The
    // RuntimeException return type lets callers write throw sneakyThrow(...) so the branch ends.
    throw (T) thrown;
  }
}
