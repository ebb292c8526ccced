/*
 * Builds everything in one pass of onCreate. The focusable host view comes first, then the
 * engine's loader and messengers, the player API and its event stream, and the system channels.
 * The keyboard that the host view sends key events to comes last. Later steps read objects made
 * earlier, so the order of these steps matters.
 */
package com.hop.hopplayer2;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.KeyEvent;

import app.engine.channels.PlatformDelegate;
import app.engine.channels.RestorationManager;
import app.engine.channels.SettingsChannel;
import app.engine.channels.SystemChannels;

import io.flutter.plugin.editing.TextInputPlugin;

import java.util.HashSet;

import keyboard.FlutterHostView;
import keyboard.KeyResponder;

import loader.EngineLoader;

import messaging.EngineMessenger;

import plugin.PluginMessenger;

import vlc.AssetLookup;
import vlc.PlayerViewFactory;
import vlc.VlcPlayer;
import vlc.player.api.VlcPlayerApiImpl;

/**
 * The start: hosts the engine's view, opens the engine's channels on its messenger, sets up the
 * player API and its event channel, and makes the keyevent channel the key responder.
 */
public final class MainActivity extends Activity {
  public FlutterHostView hostView;
  public EngineLoader loader;
  public EngineMessenger messenger;
  public PluginMessenger pluginMessenger;
  public VlcPlayerApiImpl api;
  public PlayerViewFactory viewFactory;
  public RestorationManager restoration;
  public SettingsChannel settings;
  public SystemChannels system;
  public SystemChannels keyEvents;
  public VlcPlayerApiImpl keyboard;
  public VlcPlayerApiImpl semantics;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    hostView = new FlutterHostView(this);
    // Set before the view is shown, because onCreateInputConnection hands its work to this plugin.
    hostView.textInputPlugin = new TextInputPlugin(hostView);
    // Both flags are needed so the view can hold focus in and out of touch mode; requestFocus
    // fails on a view that cannot take focus.
    hostView.setFocusable(true);
    hostView.setFocusableInTouchMode(true);
    setContentView(hostView);
    // Key events reach the keyboard through the focused host view.
    hostView.requestFocus();

    // The shared instance's store must already hold the EngineLoader, since its flutterJNI is read
    // on the next line.
    loader = (EngineLoader) VlcPlayerApiImpl.getInstance().store;
    // pluginMessenger is built on this messenger, so both reach the engine through the same
    // flutterJNI.
    messenger = new EngineMessenger(loader.flutterJNI);
    pluginMessenger = new PluginMessenger(messenger);
    // The player map starts empty, and both asset lookups are built on the same loader.
    api =
        new VlcPlayerApiImpl(
            new LongSparseArray<VlcPlayer>(), new AssetLookup(loader), new AssetLookup(loader));
    VlcPlayerApiImpl.setUp(messenger, api);
    viewFactory = new PlayerViewFactory(api, hostView);
    // An event-stream channel on the same messenger; the object carrying it is not kept in a
    // field.
    new VlcPlayerApiImpl(messenger, "hopplayer/events").setStreamHandler(new PlatformDelegate(17));

    restoration = new RestorationManager(messenger, false);
    settings = new SettingsChannel(messenger);
    system = new SystemChannels(messenger);
    // The only channel built on pluginMessenger, and the only key responder handed to the keyboard
    // below.
    keyEvents = new SystemChannels(pluginMessenger);
    keyboard =
        new VlcPlayerApiImpl(new KeyResponder[] {keyEvents}, new HashSet<KeyEvent>(), hostView);
    // Assigned after the keyboard exists, because FlutterHostView.dispatchKeyEvent sends every key
    // event to it first.
    hostView.keyboard = keyboard;
    semantics = new VlcPlayerApiImpl(null, loader.flutterJNI, null);
    Log.i("MainActivity", "Engine side started");
  }
}
