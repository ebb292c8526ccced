package vlc.player.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.LoudnessCodecController;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import audio.LoudnessListener;
import base.ResponseCallback;
import base.ValuePair;
import captions.CaptionTimeline;
import collections.CollectionUtils;
import continuation.CoroutineContinuation;
import cues.Cue;
import datasource.SourceReader;
import dispatch.BinaryReply;
import encoding.ListEncoder;
import extractor.BufferedExtractorInput;
import extractor.ExtractorFactory;
import extractor.ExtractorOutputSink;
import extractor.StreamExtractor;
import extractor.TrackOutput;
import flow.ValueCollector;
import flow.ValueFlow;
import fonts.FontFamilyEntry;
import fontsupport.FontCallback;
import fontsupport.TypefaceCache;
import format.MimeTypeUtil;
import format.TrackFormat;
import format.TrackFormatBuilder;
import immutable.CollectPreconditions;
import immutable.ImmutableSeq;
import immutable.ImmutableSeqBuilder;
import immutable.RegularImmutableSeq;
import intrinsics.CoroutineState;
import keyboard.FlutterHostView;
import keyboard.KeyResponder;
import keyboard.PerEventCallback;
import keyboard.ViewDelegate;
import keys.StoreKey;
import kotlinsupport.UnitValue;
import layout.LayoutListener;
import layout.LayoutListenerRegistry;
import loader.EngineLoader;
import messages.MapMessage;
import messaging.BinaryMessageHandler;
import messaging.BinaryMessenger;
import messaging.DefaultMessageCodec;
import messaging.DefaultMethodCodec;
import messaging.IncomingEventSink;
import messaging.MethodCodec;
import messaging.StreamHandler;
import parsing.FontParser;
import preferences.PreferenceCollector;
import preferences.PreferenceTransform;
import preferences.PreferencesApi;
import preferences.PreferencesOptions;
import preferences.PreferencesUtils;
import preferences.StringListResult;
import preferences.StringListType;
import results.ResultHolder;
import sorting.TaggedComparator;
import subtitles.TimedCue;
import support.CreateMessage;
import support.DrawableManager;
import support.SeiMessageQueue;
import text.TextJoiner;
import threads.CountingThreadFactory;
import ts.SectionReader;
import ts.TrackIdSource;
import typeface.TypefaceLoader;
import util.ArrayUtil;
import util.ByteArrayReader;
import util.Checks;
import util.TimestampAdjuster;
import vlc.ApiCallHandler;
import vlc.ApiCallRouter;
import vlc.AssetLookup;
import vlc.DoubleValueMessage;
import vlc.ListMessage;
import vlc.LongMessage;
import vlc.LongValueMessage;
import vlc.StreamUrlMessage;
import vlc.StringMessage;
import vlc.TrackMessage;
import vlc.VlcPlayer;
import vlc.VlcTextureView;
import window.WindowLayoutInfo;

import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.plugin.editing.InputConnectionAdaptor;
import io.flutter.plugin.editing.TextInputPlugin;
import io.flutter.view.AccessibilityBridge;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.RendererDiscoverer;
import org.videolan.libvlc.RendererItem;
import org.videolan.libvlc.interfaces.IMedia;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The class keeps no typed state of its own: each role is chosen by the constructor used, and the
 * same field name means a player registry in one instance, a Context in another and a TrackFormat
 * in a third. Before adding a method, check which constructor builds the instances it will be
 * called on.
 */
public final class VlcPlayerApiImpl implements BinaryMessageHandler, CaptionTimeline, SectionReader, PreferencesApi, ValueFlow {
    /**
     * Filled lazily by getInstance. There is no locking, so the first calls from two threads at
     * once could each build their own instance.
     */
    public static VlcPlayerApiImpl instance;
    /**
     * Player role: LongSparseArray of VlcPlayer keyed by player id. Other roles: ExtractorFactory,
     * StreamHandler, BinaryMessenger, caption format list, TrackFormat, Context, BufferedReader,
     * URL pieces or key responders, as set by the matching constructor.
     */
    public Object store;
    /**
     * Player role: AssetLookup for plain assets. Other roles: FlutterJNI, TypedArray,
     * TimestampAdjuster, TrackOutput array, pending key events, the lock, queued lines, the chosen
     * extractor, the channel name or the active-sink reference.
     */
    public Object holder;
    /**
     * Player role: AssetLookup for package assets. Other roles: lazily made TypedValue,
     * ListEncoder, last extractor input, the metadata TrackOutput, the peeked line, the method
     * codec or the outer channel instance.
     */
    public Object cache;

    /**
     * kind 8 gives a ConcurrentLinkedQueue, and kind 21 gives a HashSet with the default loudness
     * listener in holder, the shape removeCodec expects. Any other value, e.g. 0, gives an empty
     * LongSparseArray, the player registry that every per-player method reads.
     */
    public VlcPlayerApiImpl(int kind) {
        switch (kind) {
            case 8:
                store = new ConcurrentLinkedQueue<>();
                return;
            case 21:
                {
                    LoudnessListener listener = LoudnessListener.DEFAULT;
                    store = new HashSet<>();
                    holder = listener;
                    return;
                }
            default:
                store = new LongSparseArray<>();
                return;
        }
    }

    /**
     * Registers one handler per method name on the messenger. Passing a null api clears every one
     * of these channels instead, so the Dart side stops getting answers. The second constructor
     * argument is an index that the handler or router class reads. The same index means different
     * calls in the two classes: 11 goes to ApiCallHandler for seekTo and to ApiCallRouter for
     * setVolume, so any edit must keep the class and the index together.
     */
    public static void setUp(BinaryMessenger messenger, VlcPlayerApiImpl api) {
        // The channel variable is reused for every registration, and each channel gets its own
        // DefaultMessageCodec instance.
        MessageChannel channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.initialize", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 0));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.create", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 2));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.dispose", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 14));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setStreamUrl", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 26));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.play", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            // From play onward the simple control and getter calls are routed through
            // ApiCallRouter, while the track, delay and renderer-service calls further down go
            // through ApiCallHandler.
            channel.setMessageHandler(new ApiCallRouter(api, 5));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.pause", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 6));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stop", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 7));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.isPlaying", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 8));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.isSeekable", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 9));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setLooping", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 10));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.seekTo", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            // seekTo and position go back to ApiCallHandler although their neighbours use
            // ApiCallRouter; the index alone does not say which class handles a name.
            channel.setMessageHandler(new ApiCallHandler(api, 11));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.position", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 22));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.duration", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 3));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVolume", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 11));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVolume", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 12));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setPlaybackSpeed", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 13));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getPlaybackSpeed", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 14));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.takeSnapshot", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 15));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTracksCount", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 16));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTracks", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 1));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setSpuTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 3));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 4));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setSpuDelay", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 5));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getSpuDelay", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 6));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.addSubtitleTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 7));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTracksCount", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 8));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTracks", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 9));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setAudioTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 10));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 12));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setAudioDelay", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 13));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAudioDelay", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 15));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.addAudioTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 16));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTracksCount", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 17));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTracks", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 18));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 19));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoTrack", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 20));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoScale", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 21));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoScale", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 23));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.setVideoAspectRatio", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 24));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getVideoAspectRatio", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 25));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getAvailableRendererServices", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 27));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.startRendererScanning", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 28));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stopRendererScanning", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallHandler(api, 29));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.getRendererDevices", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            // The renderer device, casting and recording calls use ApiCallRouter indices 0 to 4,
            // which are separate from the ApiCallHandler indices 0 to 29 above.
            channel.setMessageHandler(new ApiCallRouter(api, 0));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.castToRenderer", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 1));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.startRecording", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 2));
        } else {
            channel.setMessageHandler(null);
        }
        channel = new MessageChannel(messenger, "dev.flutter.pigeon.VlcPlayerApi.stopRecording", new DefaultMessageCodec(), null, 6);
        if (api != null) {
            channel.setMessageHandler(new ApiCallRouter(api, 4));
        } else {
            channel.setMessageHandler(null);
        }
    }

    /**
     * Builds the shared instance on first use and returns the same object afterwards. store holds
     * an EngineLoader wired to a new FlutterJNI and a cached thread pool, holder holds a
     * TaggedCallback, and cache holds the same executor so that both can reach it.
     */
    public static VlcPlayerApiImpl getInstance() {
        if (instance == null) {
            TaggedCallback callback = new TaggedCallback(3);
            // The counting factory starts at 0 and the cached pool creates threads only when work
            // arrives, reusing idle ones.
            CountingThreadFactory threadFactory = new CountingThreadFactory();
            threadFactory.count = 0;
            ExecutorService executorService = Executors.newCachedThreadPool(threadFactory);
            FlutterJNI flutterJNI = new FlutterJNI();
            EngineLoader loader = new EngineLoader();
            // The loader starts neither initialized nor started; the fields are set directly
            // because no constructor takes them.
            loader.initialized = false;
            loader.started = false;
            loader.flutterJNI = flutterJNI;
            loader.executorService = executorService;
            VlcPlayerApiImpl created = new VlcPlayerApiImpl();
            created.store = loader;
            created.holder = callback;
            created.cache = executorService;
            instance = created;
        }
        return instance;
    }


    /**
     * Requires a VlcPlayer already registered under options.playerId. LongSparseArray.get returns
     * null for an unknown id, and the first field write then throws NullPointerException. The
     * method builds LibVLC and a MediaPlayer, binds video output to the player's texture view,
     * then resolves the source and hands it to the player.
     */
    public void createPlayer(CreateMessage options) {

        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(options.playerId);

        ArrayList<String> vlcOptions = new ArrayList<>();
        // The options are copied into a fresh list that is kept on the player and passed to
        // LibVLC; an empty list simply skips the loop and passes no options.
        if (options.options.size() > 0) {
            for (String option : options.options)
                vlcOptions.add(option);
        }

        playerInfo.options = vlcOptions;
        playerInfo.libVLC = new LibVLC(playerInfo.context, vlcOptions);

        // Create media player
        playerInfo.mediaPlayer = new MediaPlayer(playerInfo.libVLC);
        MediaPlayer mp = playerInfo.mediaPlayer;

        VlcTextureView vf = playerInfo.textureView;
        // Set up the video view
        int videoWidth = vf.getWidth();
        int videoHeight = vf.getHeight();
        // Set video size
        mp.getVLCVout().setWindowSize(videoWidth, videoHeight);

        // The surface texture is attached as video output before the view is given the player and
        // texture entry.
        mp.getVLCVout().setVideoSurface(vf.getSurfaceTexture());
        vf.setTextureEntry(playerInfo.textureEntry);
        vf.setMediaPlayer(mp);

        mp.setVideoTrackEnabled(true);
        // Events from this player go to a TaggedCallback built here; nothing else holds a
        // reference to it.
        mp.setEventListener(new TaggedCallback(2));

        boolean isAssetSource = false;
        String sourceUrl = null;
        // Type 0 marks an asset. With a package name the key comes from the package-asset lookup
        // in cache, otherwise from the plain lookup in holder; e.g. uri "videos/intro.mp4" with no
        // package uses lookupKeyForAsset. Any other type passes the uri through unchanged and
        // clears the asset flag.
        if (options.type == 0) {
            String packageName = options.packageName;
            if (packageName != null)
                sourceUrl = ((AssetLookup) this.cache).assets.lookupKeyForPackageAsset(options.uri, packageName);
            else
                sourceUrl = ((AssetLookup) this.holder).assets.lookupKeyForAsset(options.uri);
            isAssetSource = true;
        }
        else {
            sourceUrl = options.uri;
            isAssetSource = false;
        }

        // VlcPlayer.setStreamUrl receives the resolved URL plus the asset, autoplay and
        // hardware-acceleration choices; createPlayer and setStreamUrl both end here.
        playerInfo.setStreamUrl(sourceUrl, isAssetSource, options.autoPlay, options.hwAcc);
    }

    /**
     * Stops only a player that is currently playing; with no media player yet, or when already
     * idle, it returns without touching libVLC.
     */
    public void stopIfPlaying(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        if (mp.isPlaying()) {
            mp.stop();
        }
    }

    /**
     * Pausing is skipped when nothing is playing, so repeated pause requests do nothing.
     */
    public void pauseIfActive(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        if (mp.isPlaying()) {
            mp.pause();
        }
    }

    /**
     * Starts playback only from a non-playing state, so a second play request while playing is
     * ignored.
     */
    public void playIfPaused(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        if (!mp.isPlaying()) {
            mp.play();
        }
    }

    /**
     * Returns early when no media player exists or the player is flagged disposed. Otherwise it
     * pauses a playing player and releases each renderer item found by scanning before releasing
     * the media player.
     */
    public void stopPlayer(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null || playerInfo.isDisposed)
            return;

        if (mp.isPlaying())
            mp.pause();

        Iterator iterator = playerInfo.rendererItems.iterator();
        while (iterator.hasNext())
            ((RendererItem) iterator.next()).release();

        playerInfo.mediaPlayer.release();
        playerInfo.mediaPlayer.play();
    }

    /**
     * The ratio string goes to libVLC unchanged; its format is libVLC's to interpret.
     */
    public void setVideoAspectRatio(StringMessage arg) {
        long playerId = arg.playerId;
        String aspectRatio = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        mp.setAspectRatio(aspectRatio);
    }

    /**
     * Reports false when no media player exists; otherwise it reports libVLC's current playing
     * state.
     */
    public ResultHolder isPlaying(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        ResultHolder res = new ResultHolder(6, false);
        MediaPlayer mp = playerInfo.mediaPlayer;
        res.value = mp == null ? false : mp.isPlaying();
        return res;
    }

    /**
     * Reports false without a media player; otherwise it asks libVLC whether the current media can
     * seek.
     */
    public ResultHolder isSeekable(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        ResultHolder res = new ResultHolder(6, false);
        MediaPlayer mp = playerInfo.mediaPlayer;
        res.value = mp == null ? false : mp.isSeekable();
        return res;
    }

    /**
     * Same asset resolution as createPlayer, applied to an already created player; type 0 looks up
     * an asset key and any other type uses the uri as given.
     */
    public void setStreamUrl(StreamUrlMessage options) {
        long playerId = options.playerId;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        String sourceUrl = null;
        boolean isAssetSource = false;
        if (options.type == 0) {
            String packageName = options.packageName;
            if (packageName != null)
                sourceUrl = ((AssetLookup) this.cache).assets.lookupKeyForPackageAsset(options.uri, packageName);
            else
                sourceUrl = ((AssetLookup) this.holder).assets.lookupKeyForAsset(options.uri);
            isAssetSource = true;
        }
        else {
            sourceUrl = options.uri;
            isAssetSource = false;
        }

        playerInfo.setStreamUrl(sourceUrl, isAssetSource, options.autoPlay, options.hwAcc);
    }

    /**
     * call.first and call.second are unboxed to long and boolean, so a null in either throws
     * NullPointerException. The looping choice becomes a media option on the current media;
     * without a media player or media nothing is changed. Each call adds another option rather
     * than replacing an earlier one.
     */
    public void setLooping(ValuePair call) {
        long playerId = (long) call.first;
        boolean isLooping = (boolean) call.second;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null || mp.getMedia() == null) {
            return;
        }

        IMedia media = playerInfo.mediaPlayer.getMedia();
        String loopingOption = isLooping ? "--loop" : "--no-loop";
        ((Media) media).addOption(loopingOption);
    }

    public void setVolume(LongValueMessage arg) {
        long playerId = arg.playerId;
        long volume = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // Clamped to the 0 to 100 range before narrowing: 150 becomes 100 and -5 becomes 0, which
        // also keeps the int cast from overflowing.
        volume = Math.max(0L, Math.min(100L, volume));
        mp.setVolume((int) volume);
    }

    public void setPlaybackSpeed(DoubleValueMessage arg) {
        long playerId = arg.playerId;
        double speed = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // The double speed is narrowed to float for libVLC, e.g. 1.25 stays exactly 1.25 while
        // most other values lose precision.
        mp.setRate((float) speed);
    }

    public void seekTo(LongValueMessage arg) {
        long playerId = arg.playerId;
        // intValue keeps only the low 32 bits of the long, so positions beyond Integer.MAX_VALUE
        // milliseconds do not survive the narrowing.
        int timeInMilliseconds = arg.value.intValue();

        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // Seeks by absolute time in milliseconds through libVLC's native call.
        mp.nativeSetTime(timeInMilliseconds, false);
    }

    public void setSpuDelay(LongValueMessage arg) {
        long playerId = arg.playerId;
        long delay = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // The delay is forwarded unchanged; no range check is applied here.
        mp.setSpuDelay(delay);
    }

    public void setAudioDelay(LongValueMessage arg) {
        long playerId = arg.playerId;
        long delay = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // As with subtitles, the audio delay value is passed through as given.
        mp.setAudioDelay(delay);
    }

    public void setSpuTrack(LongValueMessage arg) {
        long playerId = arg.playerId;
        // The track id is narrowed to int, the type libVLC's setter takes.
        int spuTrackNumber = arg.value.intValue();
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        mp.setSpuTrack(spuTrackNumber);
    }

    public void setVideoTrack(LongValueMessage arg) {
        long playerId = arg.playerId;
        int videoTrackNumber = arg.value.intValue();
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // The id is passed as is; libVLC decides what an unknown id does.
        mp.setVideoTrack(videoTrackNumber);
    }

    public LongValueMessage getVideoTrack(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongValueMessage res = new LongValueMessage(4);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // -1 stands for "no media player"; otherwise libVLC's current video track id is returned
        // widened to long.
        res.value = (long) (mp == null ? -1 : mp.getVideoTrack());
        return res;
    }

    public void setVideoScale(DoubleValueMessage arg) {
        long playerId = arg.playerId;
        // The double scale is narrowed to float before it reaches libVLC.
        float scale = arg.value.floatValue();
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        mp.setScale(scale);
    }

    public void setAudioTrack(LongValueMessage arg) {
        long playerId = arg.playerId;
        int audioTrackNumber = arg.value.intValue();
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // The id is narrowed to int the same way as the video and subtitle track setters.
        mp.setAudioTrack(audioTrackNumber);
    }

    public void addAudioTrack(TrackMessage arg) {
        long playerId = arg.playerId;
        String uri = arg.uri;
        boolean isSelected = arg.isSelected;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // libVLC slave type 1 adds the uri as an extra audio input; isSelected asks libVLC to
        // switch to it at once.
        mp.addSlave(1, Uri.parse(uri), isSelected);
    }

    public void addSubtitleTrack(TrackMessage arg) {
        long playerId = arg.playerId;
        String uri = arg.uri;
        boolean isSelected = arg.isSelected;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // Slave type 0 adds the uri as a subtitle input, otherwise the same as addAudioTrack.
        mp.addSlave(0, Uri.parse(uri), isSelected);
    }

    public ResultHolder startRecording(StringMessage arg) {
        long playerId = arg.playerId;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        String directory = arg.value;
        // record with a directory starts recording into that directory and returns whether libVLC
        // accepted it.
        Boolean started = playerInfo.mediaPlayer.record(directory);
        ResultHolder res = new ResultHolder(6, false);
        res.value = started;
        return res;
    }

    public ResultHolder stopRecording(LongMessage arg) {
        long playerId = arg.value;
        MediaPlayer mp = ((LongSparseArray<VlcPlayer>) this.store).get(playerId).mediaPlayer;
        // record(null) asks libVLC to stop recording; when no media player exists the stop is
        // reported as succeeded.
        Boolean stopped = mp == null ? Boolean.TRUE : Boolean.valueOf(mp.record(null));
        ResultHolder res = new ResultHolder(6, false);
        res.value = stopped;
        return res;
    }

    /**
     * Only runs once the player has a LibVLC. Each call replaces both renderer lists with new
     * empty ones and starts one discoverer per service libVLC lists, all feeding the same item
     * list.
     */
    public void startRendererScanning(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        if (playerInfo.libVLC != null) {
            playerInfo.rendererDiscoverers = new ArrayList<>();
            playerInfo.rendererItems = new ArrayList<>();
            RendererDiscoverer.Description[] descriptions = RendererDiscoverer.list(playerInfo.libVLC);
            for (RendererDiscoverer.Description description : descriptions) {
                RendererDiscoverer rd = new RendererDiscoverer(playerInfo.libVLC, description.name);
                playerInfo.rendererDiscoverers.add(rd);
                // Items the discoverer finds go to rendererItems.
                rd.start(playerInfo.rendererItems);
            }
        }
    }

    /**
     * Returns the names of the renderer discovery services libVLC offers; without a LibVLC the
     * list is empty rather than null.
     */
    public ListMessage getAvailableRendererServices(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        ListMessage res = new ListMessage();
        LibVLC libVLC = playerInfo.libVLC;
        ArrayList services;
        if (libVLC == null) {
            services = new ArrayList<>();
        } else {
            RendererDiscoverer.Description[] descriptions = RendererDiscoverer.list(libVLC);
            services = new ArrayList<>();
            for (RendererDiscoverer.Description description : descriptions)
                services.add(description.name);
        }
        res.items = services;
        return res;
    }

    /**
     * Pauses, switches to the renderer item named by value (found by scanning; an unknown name
     * plays here again) and plays.
     */
    public void castToRenderer(StringMessage arg) {
        long playerId = arg.playerId;
        String rendererName = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp == null)
            return;

        // The loop does not stop at the first match, so with duplicate names the last matching
        // item wins; no match leaves renderer null.
        RendererItem renderer = null;
        for (RendererItem item : playerInfo.rendererItems)
            if (item.name.equals(rendererName))
                renderer = item;
        mp.pause();
        mp.setRenderer(renderer);
        mp.play();
    }

    /**
     * Stops and releases every discoverer and clears both renderer lists.
     */
    public void stopRendererScanning(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        for (RendererDiscoverer rd : playerInfo.rendererDiscoverers) {
            rd.stop();
            rd.release();
        }
        playerInfo.rendererDiscoverers.clear();
        playerInfo.rendererItems.clear();
    }

    /**
     * Semantics actions are forwarded to the FlutterJNI held in holder; this only works on an
     * instance whose holder is a FlutterJNI.
     */
    public void dispatchSemanticsAction(int virtualViewId, AccessibilityBridge.Action action) {
        ((FlutterJNI) holder).dispatchSemanticsAction(virtualViewId, action);
    }

    public void dispatchSemanticsActionWithArgument(int virtualViewId, AccessibilityBridge.Action action, Serializable argument) {
        ((FlutterJNI) holder).dispatchSemanticsAction(virtualViewId, action, argument);
    }

    /**
     * -1 means extractSamples has not yet stored an input on this instance.
     */
    public long getCurrentInputPosition() {
        BufferedExtractorInput input = (BufferedExtractorInput) this.cache;
        return input != null ? input.position : -1L;
    }

    /**
     * The encoded list is stored as a string behind a fixed marker prefix; getStringList and
     * getPlatformEncodedStringList recognise list values only by that prefix.
     */
    @Override
    public void setStringList(String str, List value,
                              PreferencesOptions options) throws IOException {
        String encodedValue =
                "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu".concat(((ListEncoder) this.cache).encodeList(value));
        getSharedPreferences(options).edit().putString(str, encodedValue).apply();
    }

    /**
     * When the attribute has no value, or its resource id is 0, the drawable comes straight from
     * the TypedArray. Otherwise it is loaded by resource id through DrawableManager using the
     * Context in store.
     */
    public Drawable getThemeDrawable(int i) {
        TypedArray typedArray = (TypedArray) this.holder;
        if (!typedArray.hasValue(i)) {
            return typedArray.getDrawable(i);
        }

        int resourceId = typedArray.getResourceId(i, 0);
        if (resourceId == 0) {
            return typedArray.getDrawable(i);
        }

        return DrawableManager.get().getDrawable((Context) this.store, resourceId);
    }

    /**
     * Resolves a font attribute to a Typeface and also reports the outcome to callback. Success is
     * posted to the main looper, while failure is reported directly on the calling thread. It
     * returns null when the attribute has no resource id or the context is restricted, and null on
     * most failures. A cache hit returns at once and still notifies the callback asynchronously.
     */
    public Typeface getFont(int index, int style, FontCallback callback) {
        int resourceId = ((TypedArray) holder).getResourceId(index, 0);
        Typeface typeface = null;
        if (resourceId != 0) {
            // The TypedValue is created on first use and reused on later calls through cache, so
            // concurrent calls on one instance share it.
            if (this.cache == null) {
                this.cache = new TypedValue();
            }
            Context context = (Context) store;
            TypedValue value = (TypedValue) this.cache;
            if (!context.isRestricted()) {
                Resources resources = context.getResources();
                resources.getValue(resourceId, value, true);
                CharSequence string = value.string;
                // A resource whose value has no string form cannot name a font file, so it is
                // rejected with an exception instead of a failure callback.
                if (string == null) {
                    throw new Resources.NotFoundException("Resource \"" + resources.getResourceName(resourceId) + "\" ("
                            + Integer.toHexString(resourceId) + ") is not a Font: " + value);
                }
                String path = string.toString();
                // Only paths under "res/" are loaded; anything else is reported as a failure and
                // the method returns null.
                if (!path.startsWith("res/")) {
                    callback.notifyFailure();
                } else {
                    int assetCookie = value.assetCookie;
                    TypefaceCache typefaceCache = TypefaceLoader.cache;
                    // The cache key combines resources, resource id, path, asset cookie and style,
                    // so the same file in two styles gives two entries.
                    Typeface cached = (Typeface) typefaceCache.get(TypefaceLoader.createResourceUid(resources, resourceId, path, assetCookie, style));
                    if (cached != null) {
                        new Handler(Looper.getMainLooper()).post(new TaggedRunnable(15, callback, cached));
                        typeface = cached;
                    } else {
                        try {
                            // A path ending in ".xml", in any letter case, is a font-family
                            // description and is parsed instead of being loaded as a font file.
                            if (path.toLowerCase().endsWith(".xml")) {
                                FontFamilyEntry entry = FontParser.parse(resources.getXml(resourceId), resources);
                                if (entry == null) {
                                    Log.e("ResourcesCompat", "Failed to find font-family tag");
                                    callback.notifyFailure();
                                    return typeface;
                                }
                                // Family loading is delegated, including caching and notifying the
                                // callback; its result is returned directly.
                                return TypefaceLoader.createFromFamilyXml(context, entry, resources, resourceId, path, value.assetCookie, style, callback);
                            }
                            int fileCookie = value.assetCookie;
                            Typeface created = TypefaceLoader.impl.createFromFontFile(context, resources, resourceId, path, style);
                            // Only a non-null typeface is cached, so a failed load is attempted
                            // again on the next call.
                            if (created != null) {
                                typefaceCache.put(TypefaceLoader.createResourceUid(resources, resourceId, path, fileCookie, style), created);
                            }
                            if (created != null) {
                                new Handler(Looper.getMainLooper()).post(new TaggedRunnable(15, callback, created));
                            } else {
                                callback.notifyFailure();
                            }
                            return created;
                        } catch (XmlPullParserException e) {
                            Log.e("ResourcesCompat", "Failed to parse xml resource ".concat(path), e);
                        } catch (IOException e) {
                            Log.e("ResourcesCompat", "Failed to read xml resource ".concat(path), e);
                        }
                        // Parse and read errors are logged and then turned into one failure
                        // callback, and the method returns null.
                        callback.notifyFailure();
                    }
                }
                return typeface;
            }
        }
        return null;
    }

    /**
     * Releases the TypedArray back to the framework; getThemeDrawable and getFont must not be
     * called on this instance afterwards.
     */
    public void recycle() {
        ((TypedArray) holder).recycle();
    }

    /**
     * The controller is only told to drop the codec when it was actually in the set, so removing
     * the same codec twice calls the controller once. No controller in cache means only the set is
     * updated.
     */
    public void removeCodec(MediaCodec mediaCodec) {
        HashSet hashSet = (HashSet) this.store;
        if (hashSet.remove(mediaCodec)) {
            LoudnessCodecController loudnessCodecController = (LoudnessCodecController) this.cache;
            if (loudnessCodecController != null)
                loudnessCodecController.removeMediaCodec(mediaCodec);
        }
    }

    /**
     * Returns the current frame as a Base64 JPEG at quality 100. NO_WRAP keeps the text on one
     * line, and with no texture view the text is empty.
     */
    public TextJoiner takeSnapshot(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        TextJoiner imgFromWindow = new TextJoiner();

        String imgStr = "";
        TextureView textureView = playerInfo.textureView;
        if (textureView != null) {
            Bitmap bm = textureView.getBitmap();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bArray = byteArrayOutputStream.toByteArray();
            imgStr = Base64.encodeToString(bArray, Base64.NO_WRAP);
        }

        imgFromWindow.text = imgStr;
        return imgFromWindow;
    }

    /**
     * Skips players with no media player or already flagged disposed. Otherwise it stops and
     * releases every renderer discoverer, clears both renderer lists, then pauses and releases the
     * media player.
     */
    public void dispose(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        if (playerInfo.mediaPlayer == null || playerInfo.isDisposed)
            return;

        ArrayList discoverers = playerInfo.rendererDiscoverers;
        int size = discoverers.size();
        for (int i = 0; i < size; i++) {
            RendererDiscoverer rd = (RendererDiscoverer) discoverers.get(i);
            rd.stop();
            rd.release();
        }
        playerInfo.rendererDiscoverers.clear();
        playerInfo.rendererItems.clear();

        MediaPlayer mp = playerInfo.mediaPlayer;
        if (mp != null) {
            mp.pause();
            playerInfo.mediaPlayer.release();
            playerInfo.mediaPlayer.play();
        }
    }

    /**
     * Builds a map from libVLC track id to track name; no media player or a null description array
     * gives an empty map, and a repeated id keeps the last name.
     */
    public MapMessage getAudioTracks(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        MapMessage res = new MapMessage();
        MediaPlayer mp = playerInfo.mediaPlayer;
        HashMap map;
        if (mp == null)
            map = new HashMap<>();
        else {
            MediaPlayer.TrackDescription[] audioDescription = mp.getAudioTracks();

            map = new HashMap<>();
            if (audioDescription != null) {
                for (MediaPlayer.TrackDescription description : audioDescription)
                    map.put(description.id, description.name);
            }
        }
        res.entries = map;
        return res;
    }

    /**
     * -1 marks a missing media player, so callers can tell it apart from a real count of 0.
     */
    public LongMessage getSpuTracksCount(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        LongMessage res = new LongMessage();
        res.value = (long) (mp == null ? -1 : mp.getSpuTracksCount());
        return res;
    }

    public LongValueMessage getVolume(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        LongValueMessage res = new LongValueMessage(5);
        // Volume comes back widened to long, with -1 when there is no player; setVolume only
        // accepts 0 to 100, so -1 never comes from libVLC here.
        res.value = (long) (mp == null ? -1 : mp.getVolume());
        return res;
    }

    public StringMessage getVideoAspectRatio(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        StringMessage res = new StringMessage();
        // An empty string stands for "no media player"; otherwise it is whatever ratio string
        // libVLC reports, which may itself be null.
        res.value = mp == null ? "" : mp.getAspectRatio();
        return res;
    }

    public DoubleValueMessage getPlaybackSpeed(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        DoubleValueMessage res = new DoubleValueMessage(0);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // The float rate is widened to double; -1.0 marks a missing player because a real rate is
        // positive.
        res.value = (double) (mp == null ? -1.0F : mp.getRate());
        return res;
    }

    public LongMessage getMediaLength(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        LongMessage res = new LongMessage();
        // Length comes from libVLC as a long; -1 marks a missing player.
        res.value = mp == null ? -1L : mp.getLength();
        return res;
    }

    public LongMessage getVideoTracksCount(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        MediaPlayer mp = playerInfo.mediaPlayer;
        LongMessage res = new LongMessage();
        res.value = (long) (mp == null ? -1 : mp.getVideoTracksCount());
        return res;
    }

    public LongValueMessage getPosition(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongValueMessage res = new LongValueMessage(2);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // Current time comes from libVLC; -1 means no media player.
        res.value = mp == null ? -1L : mp.getTime();
        return res;
    }

    public LongValueMessage getSpuDelay(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongValueMessage res = new LongValueMessage(1);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // Subtitle delay as libVLC reports it; -1 means no media player.
        res.value = mp == null ? -1L : mp.getSpuDelay();
        return res;
    }

    /**
     * Same id-to-name mapping as getAudioTracks, applied to subtitle tracks.
     */
    public MapMessage getSpuTracks(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        MapMessage res = new MapMessage();
        MediaPlayer mp = playerInfo.mediaPlayer;
        HashMap map;
        if (mp == null)
            map = new HashMap<>();
        else {
            MediaPlayer.TrackDescription[] spuDescription = mp.getSpuTracks();

            map = new HashMap<>();
            if (spuDescription != null) {
                for (MediaPlayer.TrackDescription description : spuDescription)
                    map.put(description.id, description.name);
            }
        }
        res.entries = map;
        return res;
    }

    public LongValueMessage getAudioTrack(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);
        LongValueMessage res = new LongValueMessage(3);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // The selected audio track id, widened to long; -1 means no media player.
        res.value = (long) (mp == null ? -1 : mp.getAudioTrack());
        return res;
    }

    public LongMessage getAudioTracksCount(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongMessage res = new LongMessage();
        MediaPlayer mp = playerInfo.mediaPlayer;
        res.value = (long) (mp == null ? -1 : mp.getAudioTracksCount());
        return res;
    }

    /**
     * Same id-to-name mapping as getAudioTracks, applied to video tracks.
     */
    public MapMessage getVideoTracks(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        MapMessage res = new MapMessage();
        MediaPlayer mp = playerInfo.mediaPlayer;
        HashMap map;
        if (mp == null)
            map = new HashMap<>();
        else {
            MediaPlayer.TrackDescription[] videoDescription = mp.getVideoTracks();

            map = new HashMap<>();
            if (videoDescription != null) {
                for (MediaPlayer.TrackDescription description : videoDescription)
                    map.put(description.id, description.name);
            }
        }
        res.entries = map;
        return res;
    }

    public LongValueMessage getSpuTrack(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongValueMessage res = new LongValueMessage(0);
        MediaPlayer mp = playerInfo.mediaPlayer;
        res.value = (long) (mp == null ? -1 : mp.getSpuTrack());
        return res;
    }

    public DoubleValueMessage getVideoScale(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        DoubleValueMessage res = new DoubleValueMessage(1);
        MediaPlayer mp = playerInfo.mediaPlayer;
        // The float scale is widened to double; -1.0 marks a missing player.
        res.value = (double) (mp == null ? -1.0f : mp.getScale());
        return res;
    }

    /**
     * Maps each found renderer's name to its display name. It needs no media player, and a null
     * item list gives an empty map; castToRenderer matches on the name key.
     */
    public MapMessage getRendererDevices(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        MapMessage res = new MapMessage();
        HashMap map = new HashMap<>();
        ArrayList items = playerInfo.rendererItems;
        if (items != null) {
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                RendererItem item = (RendererItem) iterator.next();
                map.put(item.name, item.displayName);
            }
        }

        res.entries = map;
        return res;
    }

    public LongValueMessage getAudioDelay(LongMessage arg) {
        long playerId = arg.value;
        VlcPlayer playerInfo = ((LongSparseArray<VlcPlayer>) this.store).get(playerId);

        LongValueMessage res = new LongValueMessage(1);
        MediaPlayer mp = playerInfo.mediaPlayer;
        res.value = mp == null ? -1L : mp.getAudioDelay();
        return res;
    }

    /**
     * Throws any Throwable without declaring it: the cast to T is erased, so checked exceptions
     * pass through untouched. It never returns; the return type only lets callers write "throw" in
     * front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    public long getTimestampAt(int index) {
        // cache holds the event times in ascending order, the order getNextEventTimeIndex's
        // ceiling search relies on.
        long[] times = (long[]) this.cache;
        Checks.checkArgument(index >= 0);
        Checks.checkArgument(index < times.length);
        return times[index];
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        long[] times = (long[]) this.cache;
        // When every stored time is below timeUs the search gives the array length, which becomes
        // -1; e.g. times {0, 1000, 2000} with timeUs 2500 gives 3, hence -1.
        int index = ArrayUtil.searchCeil(times, timeUs, false);
        if (index < times.length) {
            return index;
        }
        return -1;
    }

    @Override
    public int getEventTimeCount() {
        return ((long[]) cache).length;
    }

    @Override
    public List getCues(long timeUs) {
        // store lists the timed cues and holder a flat array of start/end pairs, so cue i spans
        // times[2i] inclusive to times[2i+1] exclusive. For times {0, 5, 3, 8} at timeUs 4 both
        // cues are active.
        List timedCues = (List) store;
        ArrayList cues = new ArrayList<>();
        ArrayList unpositioned = new ArrayList<>();
        for (int i = 0; i < timedCues.size(); i++) {
            long[] times = (long[]) this.holder;
            int index = i * 2;
            if (times[index] <= timeUs && timeUs < times[index + 1]) {
                TimedCue timedCue = (TimedCue) timedCues.get(i);
                Cue cue = timedCue.cue;
                // Cues without a line position are stacked below the positioned ones.
                if (cue.line == -Float.MAX_VALUE) {
                    unpositioned.add(timedCue);
                } else {
                    cues.add(cue);
                }
            }
        }
        // Unpositioned cues are sorted before they get line numbers, and they are appended after all
        // positioned cues.
        Collections.sort(unpositioned, new TaggedComparator(13));
        for (int i = 0; i < unpositioned.size(); i++) {
            Cue cue = ((TimedCue) unpositioned.get(i)).cue;
            // The copy keeps every field but the line: unpositioned cues get lines -1, -2, ... in
            // sorted order with line type 1, counting up from the bottom so they do not overlap.
            cues.add(new Cue(cue.text, cue.textAlignment, cue.multiRowAlignment, cue.bitmap, -1 - i, 1, cue.lineAnchor,
                    cue.position, cue.positionAnchor, cue.textSizeType, cue.textSize, cue.size, cue.bitmapHeight,
                    cue.windowColorSet, cue.windowColor, cue.verticalType, cue.shearDegrees));
        }
        return cues;
    }

    /**
     * Creates one output per caption format in store, filling the holder array index by index. A
     * format whose MIME type is neither CEA-608 nor CEA-708 throws before its slot is filled.
     */
    public void createTracks(ExtractorOutputSink extractorOutput, TrackIdSource idGenerator) {
        TrackOutput[] outputs = (TrackOutput[]) this.holder;
        for (int i = 0; i < outputs.length; i++) {
            // A new id must be generated before trackId is read; checkInitialized enforces that
            // the generator has been set up.
            idGenerator.generateNewId();
            idGenerator.checkInitialized();
            TrackOutput output = extractorOutput.track(idGenerator.trackId, 3);
            TrackFormat channelFormat = (TrackFormat) ((List) store).get(i);
            String mimeType = channelFormat.sampleMimeType;
            boolean validMimeType = "application/cea-608".equals(mimeType) || "application/cea-708".equals(mimeType);
            Checks.checkArgumentMessage("Invalid closed caption MIME type provided: " + mimeType, validMimeType);
            String id = channelFormat.id;
            // A format with no id of its own takes the generator's formatId, the same generator
            // that just produced the track id.
            if (id == null) {
                idGenerator.checkInitialized();
                id = idGenerator.formatId;
            }
            TrackFormatBuilder builder = new TrackFormatBuilder();
            builder.id = id;
            // The container type is fixed to MPEG transport stream whatever the source format
            // says; the other fields are copied from the caption format.
            builder.containerMimeType = MimeTypeUtil.normalize("video/mp2t");
            builder.sampleMimeType = MimeTypeUtil.normalize(mimeType);
            builder.selectionFlags = channelFormat.selectionFlags;
            builder.language = channelFormat.language;
            builder.accessibilityChannel = channelFormat.accessibilityChannel;
            builder.initializationData = channelFormat.initializationData;
            output.format(new TrackFormat(builder));
            outputs[i] = output;
        }
    }

    @Override
    public void init(TimestampAdjuster timestampAdjuster, ExtractorOutputSink extractorOutput, TrackIdSource idGenerator) {
        // Stores the adjuster that consume reads sample times from, then creates one output and
        // writes the format built by the MIME-type constructor to it.
        this.holder = timestampAdjuster;
        idGenerator.generateNewId();
        idGenerator.checkInitialized();
        TrackOutput output = extractorOutput.track(idGenerator.trackId, 5);
        cache = output;
        output.format((TrackFormat) store);
    }

    /**
     * Writes the whole remaining payload as one sample, and requires init to have run first.
     * TimestampAdjuster.UNSET marks an unset value. While either the sample time or the offset is
     * unset, the data is left unconsumed and nothing is written.
     */
    @Override
    public void consume(ByteArrayReader data) {
        Checks.checkNotNull((TimestampAdjuster) this.holder);
        TimestampAdjuster adjuster = (TimestampAdjuster) this.holder;
        long sampleTimeUs;
        // The adjuster is read under its own lock. The last seen timestamp plus the offset gives
        // the sample time, and with no timestamp yet the first-sample timestamp is used, which may
        // itself be unset.
        synchronized (adjuster) {
            long lastUnadjusted = adjuster.lastUnadjustedTimestampUs;
            sampleTimeUs = lastUnadjusted != TimestampAdjuster.UNSET
                    ? lastUnadjusted + adjuster.timestampOffsetUs
                    : adjuster.getFirstSampleTimestampUs();
        }
        TimestampAdjuster offsetAdjuster = (TimestampAdjuster) this.holder;
        long offsetUs;
        synchronized (offsetAdjuster) {
            offsetUs = offsetAdjuster.timestampOffsetUs;
        }
        if (sampleTimeUs != TimestampAdjuster.UNSET && offsetUs != TimestampAdjuster.UNSET) {
            TrackFormat format = (TrackFormat) store;
            // The format is re-sent only when the offset changes: stored offset 0 and offset 1000
            // produce a new format that replaces store, and a later call with 1000 sends nothing
            // extra.
            if (offsetUs != format.subsampleOffsetUs) {
                TrackFormatBuilder builder = format.buildUpon();
                builder.subsampleOffsetUs = offsetUs;
                TrackFormat updated = new TrackFormat(builder);
                store = updated;
                ((TrackOutput) cache).format(updated);
            }
            // All remaining bytes form one sample whose metadata uses the computed time and the
            // same size.
            int size = data.bytesLeft();
            ((TrackOutput) cache).sampleData(data, size, 0);
            ((TrackOutput) cache).sampleMetadata(sampleTimeUs, 1, size, 0, null);
        }
    }

    /**
     * An event found in the pending set was re-sent by dispatchKeyEventToFlutter, so it is removed
     * and false is returned to let Android handle it. Otherwise every responder gets the event
     * with its own ResponseCallback sharing one PerEventCallback, and the event is claimed by
     * returning true.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        KeyResponder[] androidKeyProcessors = (KeyResponder[]) this.store;
        boolean redispatched = ((HashSet<KeyEvent>) this.holder).remove(event);
        if (redispatched) {
            return false;
        }

        if (androidKeyProcessors.length > 0) {
            PerEventCallback sendEventCallback =
                    new PerEventCallback(this, event);
            for (KeyResponder processor : androidKeyProcessors) {
                ResponseCallback eventCallback =
                        new ResponseCallback(0);
                eventCallback.target = sendEventCallback;
                eventCallback.called = false;
                processor.handleEvent(event, eventCallback);
            }
            return true;
        }

        // With no responders the event goes straight to the text-input path, and is still reported
        // as handled.
        dispatchKeyEventToFlutter(event);
        return true;
    }

    /**
     * With no view delegate the event is dropped. When the IME is accepting text, the last
     * connection gets the first chance at the event. An event nobody handled is put in the pending
     * set and re-sent through the root view. If it is still in the set afterwards, it never
     * reached handleKeyEvent, so a warning is logged and the set is cleaned.
     */
    public void dispatchKeyEventToFlutter(KeyEvent event) {
        HashSet<KeyEvent> pendingEvents = (HashSet) holder;

        ViewDelegate viewDelegate = (ViewDelegate) this.cache;
        if (viewDelegate == null) {
            return;
        }

        boolean handled = false;
        TextInputPlugin textInputPlugin = ((FlutterHostView) viewDelegate).textInputPlugin;

        if (textInputPlugin.inputMethodManager.isAcceptingText() && textInputPlugin.lastInputConnection != null) {
            InputConnection inputConnection = textInputPlugin.lastInputConnection;
            if (inputConnection instanceof InputConnectionAdaptor) {
                InputConnectionAdaptor connectionAdaptor = (InputConnectionAdaptor) inputConnection;
                SpannableStringBuilder editable = connectionAdaptor.editable;
                // Only key-down events are edited locally; key-up and repeat actions of other
                // types fall through to the redispatch below.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // The boolean says whether Shift is held, which extends the selection
                        // instead of moving the caret.
                        handled = connectionAdaptor.handleHorizontalMovement(true, event.isShiftPressed());
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        handled = connectionAdaptor.handleHorizontalMovement(false, event.isShiftPressed());
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        handled = connectionAdaptor.handleVerticalMovement(true, event.isShiftPressed());
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        handled = connectionAdaptor.handleVerticalMovement(false, event.isShiftPressed());
                    } else {
                        EditorInfo editorInfo;
                        // Enter performs the editor action unless the field is multi-line.
                        if ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER)
                                && ((editorInfo = connectionAdaptor.editorInfo).inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE) == 0) {
                            // Only the action bits of imeOptions are passed, e.g. the "send" or
                            // "done" action of a single-line field.
                            int performEditorAction = editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION;
                            connectionAdaptor.performEditorAction(performEditorAction);
                            handled = true;
                        } else {
                            int selectionStart = Selection.getSelectionStart(editable);
                            int selectionEnd = Selection.getSelectionEnd(editable);
                            int unicodeValue = event.getUnicodeChar();
                            // Non-printing keys report a Unicode value of 0 and are left
                            // unhandled. A typed character replaces the selection: with selection
                            // 5..2 and 'x', range 2..5 is deleted, 'x' is inserted at 2 and the
                            // caret goes to 3.
                            if (selectionStart >= 0 && selectionEnd >= 0 && unicodeValue != 0) {
                                int min = Math.min(selectionStart, selectionEnd);
                                int max = Math.max(selectionStart, selectionEnd);
                                // The batch groups the delete, insert and selection change into
                                // one update for the framework.
                                connectionAdaptor.beginBatchEdit();
                                if (min != max) {
                                    editable.delete(min, max);
                                }
                                editable.insert(min, String.valueOf((char) unicodeValue));
                                connectionAdaptor.setSelection(min + 1, min + 1);
                                connectionAdaptor.endBatchEdit();
                                handled = true;
                            }
                        }
                    }
                }
            } else {
                // Connections other than the adaptor get the raw event and report themselves
                // whether they consumed it.
                handled = inputConnection.sendKeyEvent(event);
            }
        }

        if (!handled) {
            pendingEvents.add(event);
            ((FlutterHostView) viewDelegate).getRootView().dispatchKeyEvent(event);
            if (pendingEvents.remove(event)) {
                Log.w(
                        "KeyboardManager",
                        "A redispatched key event was consumed before reaching KeyboardManager");
            }
        }
    }

    /**
     * The lock guards only the per-activity last-info map; the listeners are called after it is
     * released. A layout equal to the last one recorded for that activity is dropped, so listeners
     * see only changes. The weak map lets destroyed activities be collected.
     */
    public void onWindowLayoutInfoChanged(Activity activity, WindowLayoutInfo info) {
        WeakHashMap lastInfos = (WeakHashMap) this.cache;
        ReentrantLock lock = (ReentrantLock) this.holder;
        lock.lock();
        try {
            if (info.equals((WindowLayoutInfo) lastInfos.get(activity))) {
                return;
            }
            lastInfos.put(activity, info);
        } finally {
            lock.unlock();
        }
        LayoutListenerRegistry registry = (LayoutListenerRegistry) ((ResultHolder) store).value;
        // Only listeners registered for this activity are updated; the copy-on-write list lets
        // listeners be added or removed while it is being iterated.
        for (LayoutListener listener : (CopyOnWriteArrayList<LayoutListener>) registry.listeners) {
            if (!listener.activity.equals(activity)) {
                continue;
            }
            listener.lastInfo = info;
            listener.callback.accept(info);
        }
    }

    /**
     * cache holds the peeked line, or null when none is buffered. Queued lines are used first,
     * untrimmed and even if blank. Reader lines are trimmed and blank ones skipped, e.g. "  " then
     * " a " leaves "a". At the end of the reader cache stays null and false is returned.
     */
    public boolean hasNextLine() throws IOException {
        ArrayDeque queuedLines = (ArrayDeque) this.holder;
        if (cache == null) {
            if (!queuedLines.isEmpty()) {
                cache = (String) queuedLines.poll();
                return true;
            }
            String trimmed;
            do {
                String line = ((BufferedReader) store).readLine();
                cache = line;
                if (line == null) {
                    return false;
                }
                trimmed = line.trim();
                cache = trimmed;
            } while (trimmed.isEmpty());
        }
        return true;
    }

    /**
     * Clearing cache consumes the peeked line, so the next call peeks again; calling after the end
     * throws NoSuchElementException.
     */
    public String nextLine() throws IOException {
        if (!hasNextLine()) {
            throw new NoSuchElementException();
        }
        String line = (String) this.cache;
        this.cache = null;
        return line;
    }

    /**
     * store holds one more text piece than there are identifiers, and piece i comes before
     * placeholder i. Identifier 1 inserts the representation id and 2, 3 and 4 format the segment
     * number, bandwidth and time with format string i under Locale.US. Any other value inserts
     * nothing. Pieces ["seg-", ".m4s"], identifier [2] and format "%05d" with number 42 give
     * "seg-00042.m4s".
     */
    public String buildUri(String representationId, long segmentNumber, int bandwidth, long time) {
        ArrayList formats = (ArrayList) this.cache;
        ArrayList identifiers = (ArrayList) this.holder;
        ArrayList urlPieces = (ArrayList) store;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < identifiers.size(); i++) {
            builder.append((String) urlPieces.get(i));
            if (((Integer) identifiers.get(i)).intValue() == 1) {
                builder.append(representationId);
            } else if (((Integer) identifiers.get(i)).intValue() == 2) {
                builder.append(String.format(Locale.US, (String) formats.get(i), Long.valueOf(segmentNumber)));
            } else if (((Integer) identifiers.get(i)).intValue() == 3) {
                builder.append(String.format(Locale.US, (String) formats.get(i), Integer.valueOf(bandwidth)));
            } else if (((Integer) identifiers.get(i)).intValue() == 4) {
                builder.append(String.format(Locale.US, (String) formats.get(i), Long.valueOf(time)));
            }
        }
        return builder.append((String) urlPieces.get(identifiers.size())).toString();
    }

    /**
     * A null file name selects the default file, named after the package with "_preferences"
     * appended.
     */
    public SharedPreferences getSharedPreferences(PreferencesOptions options) {
        String fileName = options.fileName;
        Context context = (Context) this.holder;
        return context.getSharedPreferences(
                (fileName == null)
                        ? context.getPackageName() + "_preferences"
                        : fileName,
                Context.MODE_PRIVATE);
    }

    /**
     * Every preference write goes through getSharedPreferences and apply, which updates memory at
     * once and writes to disk in the background.
     */
    @Override
    public void setBool(String key, boolean value, PreferencesOptions options) {
        getSharedPreferences(options).edit().putBoolean(key, value).apply();
    }

    @Override
    public void setInt(String key, long value, PreferencesOptions options) {
        // Integers are always stored as long; getInt also accepts values that other code stored as
        // int.
        getSharedPreferences(options).edit().putLong(key, value).apply();
    }

    /**
     * Doubles are kept as marker-prefixed strings by setDouble, so the string is decoded rather
     * than read as a number. A key holding a non-string value makes getString throw
     * ClassCastException. Missing keys give null.
     */
    @Override
    public Double getDouble(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            Object value = PreferencesUtils.decodeValue(preferences.getString(key, ""), (ListEncoder) cache);
            return (Double) value;
        }
        return null;
    }

    @Override
    public Object collect(ValueCollector collector, CoroutineContinuation continuation) {
        // The collector is wrapped so each upstream value is mapped through the key and transform
        // in holder and cache. A suspension marker from upstream is passed back unchanged so the
        // coroutine machinery can resume later.
        Object result = ((ValueFlow) store).collect(
                new PreferenceCollector(collector, (StoreKey) holder, (PreferenceTransform) cache), continuation);
        if (result == CoroutineState.COROUTINE_SUSPENDED) {
            return result;
        }
        return UnitValue.INSTANCE;
    }

    @Override
    public StringListResult getStringList(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            String string = preferences.getString(key, "");
            // The check with "!" must come first because the plain marker is a prefix of it; in
            // the other order JSON-encoded lists would be classed as platform-encoded. Only the
            // JSON form returns the stored string.
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                return new StringListResult(string, StringListType.JSON_ENCODED);
            }
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")) {
                return new StringListResult(null, StringListType.PLATFORM_ENCODED);
            }
            return new StringListResult(null, StringListType.UNEXPECTED_STRING);
        }
        return null;
    }

    @Override
    public Boolean getBool(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            // The default is never used because contains was checked first; it only satisfies the
            // getBoolean signature.
            return preferences.getBoolean(key, true);
        }
        return null;
    }

    @Override
    public String getString(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            // Values are returned as stored, including strings carrying list or double markers.
            return preferences.getString(key, "");
        }
        return null;
    }

    @Override
    public ArrayList getPlatformEncodedStringList(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            String string = preferences.getString(key, "");
            // Only values with the plain marker and without the "!" form are decoded here.
            // Non-string elements are dropped, so a decoded ["a", 3, "b"] gives ["a", "b"], and a
            // decode result of null gives null.
            if (string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu")
                    && !string.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu!")) {
                Iterable decoded = (List) PreferencesUtils.decodeValue(preferences.getString(key, ""), (ListEncoder) cache);
                if (decoded != null) {
                    ArrayList list = new ArrayList<>();
                    for (Object item : decoded) {
                        if (item instanceof String) {
                            list.add(item);
                        }
                    }
                    return list;
                }
            }
        }
        return null;
    }

    @Override
    public void setDouble(String key, double value, PreferencesOptions options) {
        // Stored as a different marker followed by Double.toString, e.g. 1.5 becomes the marker
        // plus "1.5"; getDouble decodes it back.
        getSharedPreferences(options).edit().putString(key, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + value).apply();
    }

    @Override
    public Long getInt(String key, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        if (preferences.contains(key)) {
            long value;
            try {
                // A value written as int throws ClassCastException from getLong and is read again
                // with getInt, then widened.
                value = preferences.getLong(key, 0L);
            } catch (ClassCastException e) {
                value = preferences.getInt(key, 0);
            }
            return value;
        }
        return null;
    }

    @Override
    public Map getAll(List allowList, PreferencesOptions options) {
        Map<String, ?> all = getSharedPreferences(options).getAll();
        HashMap map = new HashMap<>();
        for (Map.Entry entry : all.entrySet()) {
            // A null allowList gives isAllowed a null set; a non-null list is turned into a set
            // again for every entry.
            if (PreferencesUtils.isAllowed((String) entry.getKey(), entry.getValue(), allowList != null ? CollectionUtils.toSet(allowList) : null)) {
                Object value = entry.getValue();
                // Entries with null values are skipped and the others are decoded, so
                // marker-prefixed strings come back as their decoded values.
                if (value != null) {
                    Object key = entry.getKey();
                    Object decoded = PreferencesUtils.decodeValue(value, (ListEncoder) cache);
                    map.put(key, decoded);
                }
            }
        }
        return map;
    }

    @Override
    public void setString(String key, String value, PreferencesOptions options) {
        getSharedPreferences(options).edit().putString(key, value).apply();
    }

    @Override
    public void clear(List allowList, PreferencesOptions options) {
        SharedPreferences preferences = getSharedPreferences(options);
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, ?> all = preferences.getAll();
        ArrayList keysToRemove = new ArrayList<>();
        // Matching keys are collected first and then removed through one editor, so all removals
        // land in a single apply.
        for (String key : all.keySet()) {
            if (PreferencesUtils.isAllowed(key, all.get(key), allowList != null ? CollectionUtils.toSet(allowList) : null)) {
                keysToRemove.add(key);
            }
        }
        Iterator iterator = keysToRemove.iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            editor.remove((String) key);
        }
        editor.apply();
    }

    @Override
    public List getKeys(List allowList, PreferencesOptions options) {
        Map<String, ?> all = getSharedPreferences(options).getAll();
        // The LinkedHashMap keeps the order getAll iterated in, and the keys are returned in that
        // order.
        LinkedHashMap map = new LinkedHashMap<>();
        for (Map.Entry entry : all.entrySet()) {
            Object key = entry.getKey();
            if (PreferencesUtils.isAllowed((String) key, entry.getValue(), allowList != null ? CollectionUtils.toSet(allowList) : null)) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return CollectionUtils.toList(map.keySet());
    }

    @Override
    public void setEncodedStringList(String key, String value, PreferencesOptions options) {
        // The string is stored exactly as given, so the caller must already have added any marker
        // getStringList expects.
        getSharedPreferences(options).edit().putString(key, value).apply();
    }

    public void extractSamples(
            SourceReader dataSource,
            Uri uri,
            Map responseHeaders,
            long position,
            long length,
            ProgressiveOutput output) {
        // Builds a fresh input on every call, but picks an extractor only once: later calls keep
        // the extractor in holder and return early. Any throwable, checked or not, is rethrown
        // through rethrowUnchecked.
        try {
            BufferedExtractorInput input = new BufferedExtractorInput(dataSource, position, length);
            // The input is stored before the early return so getCurrentInputPosition reflects the
            // latest input even when an extractor was already chosen.
            this.cache = input;

            if (this.holder != null) {
                return;
            }

            StreamExtractor[] readers = ((ExtractorFactory) this.store).createExtractors(uri, responseHeaders);
            CollectPreconditions.checkNonnegative("expectedSize", readers.length);
            ImmutableSeqBuilder sniffedExtractors = new ImmutableSeqBuilder(readers.length);

            // A single candidate is used without sniffing. With several, each is sniffed in order
            // and the first match wins; candidates that do not match are collected for the failure
            // report.
            if (readers.length != 1) {
                for (StreamExtractor reader : readers) {
                    try {
                        if (reader.sniff(input)) {
                            this.holder = reader;
                            break;
                        }
                        sniffedExtractors.add(reader.getUnderlyingImplementation());
                    }
                    catch (EOFException e) {
                        // Not enough data for this extractor; try the next one.
                    } finally {
                        // Sniffing may only peek: unless an extractor matched, the read position
                        // must still be where this call started. The peek position is reset so the
                        // next candidate starts fresh.
                        Checks.checkState(this.holder != null || input.position == position);
                        input.peekPosition = 0;
                    }
                }

                if (this.holder == null) {
                    // The message lists every candidate's name joined by ", " so the failure shows
                    // which extractors were tried.
                    String message = "None of the available extractors ("
                            + new TextJoiner(", ").join(CollectPreconditions.transform(ImmutableSeq.copyOfArray(readers), new TaggedFunction(0)))
                            + ") could read the stream.";
                    RegularImmutableSeq sniffed = sniffedExtractors.build();
                    StreamParseException exception = new StreamParseException(message, null, false, 1);
                    ImmutableSeq.copyOf(sniffed);
                    throw exception;
                }
            } else {
                this.holder = readers[0];
            }

            ((StreamExtractor) this.holder).init(output);
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * store holds the handler and holder the active-sink reference. cache points at the outer
     * channel instance, whose holder is the channel name and whose cache is the codec. "listen"
     * swaps in a new sink and cancels any earlier stream first; if onListen fails the sink is
     * cleared and an error envelope is sent. "cancel" needs an active sink. Any other method gets
     * a null reply.
     */
    @Override
    public void onMessage(ByteBuffer message, BinaryReply reply) {
        AtomicReference activeSink = (AtomicReference) this.holder;
        StreamHandler handler = (StreamHandler) this.store;
        VlcPlayerApiImpl eventChannel = (VlcPlayerApiImpl) this.cache;
        String channelName = (String) eventChannel.holder;
        MethodCodec codec = (MethodCodec) eventChannel.cache;
        ValuePair methodCall = codec.decodeMethodCall(message);
        String action = (String) methodCall.first;
        Object arguments = methodCall.second;
        if (action.equals("listen")) {
            IncomingEventSink eventSink = new IncomingEventSink(this);
            // getAndSet both installs the new sink and detects an earlier stream, whose failure to
            // cancel is only logged so the new listen still goes ahead.
            if (activeSink.getAndSet(eventSink) != null) {
                try {
                    handler.onCancel();
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + channelName, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(arguments, eventSink);
                reply.reply(codec.encodeSuccessEnvelope(null));
            } catch (RuntimeException e) {
                activeSink.set(null);
                Log.e("EventChannel#" + channelName, "Failed to open event stream", e);
                reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
            }
        } else {
            if (!action.equals("cancel")) {
                reply.reply(null);
                return;
            }
            if (activeSink.getAndSet(null) != null) {
                try {
                    handler.onCancel();
                    reply.reply(codec.encodeSuccessEnvelope(null));
                } catch (RuntimeException e) {
                    Log.e("EventChannel#" + channelName, "Failed to close event stream", e);
                    reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
                }
            } else {
                // Cancelling with no active sink is answered with an error envelope instead of
                // calling onCancel.
                reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
            }
        }
    }

    /**
     * A null handler unregisters the channel. Otherwise a new registration instance holds this
     * channel in cache, an empty sink reference in holder and the handler in store, which is the
     * layout onMessage reads.
     */
    public void setStreamHandler(StreamHandler handler) {
        String channelName = (String) this.holder;
        BinaryMessenger messenger = (BinaryMessenger) this.store;
        VlcPlayerApiImpl registration;
        if (handler == null) {
            registration = null;
        } else {
            registration = new VlcPlayerApiImpl();
            registration.cache = this;
            registration.holder = new AtomicReference<>(null);
            registration.store = handler;
        }
        messenger.setMessageHandler(channelName, registration);
    }

    /**
     * Uses the default method codec; the messenger, channel name and codec land in store, holder
     * and cache.
     */
    public VlcPlayerApiImpl(BinaryMessenger messenger, String channelName) {
        this(messenger, channelName, DefaultMethodCodec.INSTANCE);
    }

    /**
     * Assigns the three fields in order; the meaning of each depends on which role's methods are
     * later called.
     */
    public VlcPlayerApiImpl(Object o1, Object o2, Object o3) {
        this.store = o1;
        this.holder = o2;
        this.cache = o3;
    }

    /**
     * The output array starts empty with one slot per caption format, and createTracks fills it;
     * the SEI queue in cache gets a callback bound to this instance.
     */
    public VlcPlayerApiImpl(List captionFormats) {
        store = captionFormats;
        holder = new TrackOutput[captionFormats.size()];
        cache = new SeiMessageQueue(new BoundCallback(this, 22));
    }

    /**
     * Only store is set here; init later fills holder and cache before consume can run.
     */
    public VlcPlayerApiImpl(String mimeType) {
        TrackFormatBuilder builder = new TrackFormatBuilder();
        builder.containerMimeType = MimeTypeUtil.normalize("video/mp2t");
        builder.sampleMimeType = MimeTypeUtil.normalize(mimeType);
        store = new TrackFormat(builder);
    }

    /**
     * Builds the themed-resource role used by getThemeDrawable and getFont; cache stays null until
     * getFont needs a TypedValue.
     */
    public VlcPlayerApiImpl(Context context, TypedArray typedArray) {
        store = context;
        this.holder = typedArray;
    }

    /**
     * queuedLines are served before the reader; cache, the peeked line, starts null.
     */
    public VlcPlayerApiImpl(ArrayDeque queuedLines, BufferedReader reader) {
        this.holder = queuedLines;
        store = reader;
    }

    /**
     * Leaves all three fields null; getInstance and setStreamHandler fill them afterwards.
     */
    public VlcPlayerApiImpl() {}
}
