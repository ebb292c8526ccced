/*
 * Exercises the preferences API of VlcPlayerApiImpl against real Robolectric SharedPreferences:
 * typed setters and getters, the two stored forms of string lists, and key filtering with allow
 * lists. A null file name means the app's default preferences file, and NAMED_FILE uses a separate
 * file that the tests also read directly. The list encoder is a PlatformDelegate whose kind
 * decides whether non-string list elements survive decoding; the same delegate class also supplies
 * preference summaries.
 */
package preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static preferences.StringListType.JSON_ENCODED;
import static preferences.StringListType.PLATFORM_ENCODED;
import static preferences.StringListType.UNEXPECTED_STRING;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import app.engine.channels.PlatformDelegate;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vlc.player.api.VlcPlayerApiImpl;

/** Shared preferences API, list encoding and summaries as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  /**
   * Marks a stored string as a JSON-encoded list; values that begin with it are classified and
   * returned by getAll as raw strings.
   */
  static final String LIST_PREFIX = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
  static final PreferencesOptions DEFAULT_FILE = new PreferencesOptions(null);
  static final PreferencesOptions NAMED_FILE = new PreferencesOptions("n");
  final Context context = RuntimeEnvironment.getApplication();

  VlcPlayerApiImpl preferences(int listEncoderKind) {
    // The kind passed here selects the list encoder used by setStringList and the platform-encoded
    // getters.
    return new VlcPlayerApiImpl(null, context, new PlatformDelegate(listEncoderKind));
  }

  SharedPreferences file(String name) {
    return context.getSharedPreferences(name, 0);
  }

  /** Each type round-trips in the default file, kept apart from a named file. */
  @Test
  public void storesEachType() throws Exception {
    VlcPlayerApiImpl preferences = preferences(0);
    preferences.setBool("b", true, DEFAULT_FILE);
    preferences.setInt("i", 7, DEFAULT_FILE);
    preferences.setDouble("d", 1.5, DEFAULT_FILE);
    preferences.setString("s", "x", DEFAULT_FILE);
    preferences.setStringList("l", List.of("p", "q"), DEFAULT_FILE);
    preferences.setString("s", "y", NAMED_FILE);
    assertEquals(true, preferences.getBool("b", DEFAULT_FILE));
    // Ints are stored as longs and read back as Long.
    assertEquals(Long.valueOf(7), preferences.getInt("i", DEFAULT_FILE));
    assertEquals(1.5, preferences.getDouble("d", DEFAULT_FILE), 0);
    assertEquals("x", preferences.getString("s", DEFAULT_FILE));
    assertEquals(List.of("p", "q"), preferences.getPlatformEncodedStringList("l", DEFAULT_FILE));
    assertEquals("y", preferences.getString("s", NAMED_FILE));
    assertNull(preferences.getBool("b", NAMED_FILE));
    assertEquals(7, file(context.getPackageName() + "_preferences").getLong("i", 0));
  }

  /** Int entries read as Long; string lists told apart by prefix; platform lists keep strings. */
  @Test
  public void readsStoredForms() throws Exception {
    VlcPlayerApiImpl preferences = preferences(6);
    // Written directly as an int, bypassing the API, to show getInt still returns a Long.
    file("n").edit().putInt("i", 3).commit();
    preferences.setEncodedStringList("j", LIST_PREFIX + "![]", NAMED_FILE);
    // With kind 6 both elements are encoded, but reading the list back as platform-encoded keeps
    // only the string.
    preferences.setStringList("p", Arrays.asList("a", 1L), NAMED_FILE);
    preferences.setString("u", "z", NAMED_FILE);
    assertEquals(Long.valueOf(3), preferences.getInt("i", NAMED_FILE));
    assertEquals(LIST_PREFIX + "![]", preferences.getStringList("j", NAMED_FILE).jsonEncodedValue);
    assertEquals(JSON_ENCODED, preferences.getStringList("j", NAMED_FILE).type);
    assertEquals(PLATFORM_ENCODED, preferences.getStringList("p", NAMED_FILE).type);
    assertEquals(UNEXPECTED_STRING, preferences.getStringList("u", NAMED_FILE).type);
    assertNull(preferences.getStringList("x", NAMED_FILE));
    // A JSON-encoded value is not a platform list, so this getter returns null.
    assertNull(preferences.getPlatformEncodedStringList("j", NAMED_FILE));
    assertEquals(List.of("a"), preferences.getPlatformEncodedStringList("p", NAMED_FILE));
  }

  /** getAll decodes prefixed values; getAll, getKeys and clear follow the allow list and the types. */
  @Test
  public void filtersEntries() throws Exception {
    VlcPlayerApiImpl preferences = preferences(0);
    preferences.setDouble("d", 2.5, NAMED_FILE);
    preferences.setStringList("l", List.of("a"), NAMED_FILE);
    preferences.setEncodedStringList("j", LIST_PREFIX + "!x", NAMED_FILE);
    preferences.setBool("b", false, NAMED_FILE);
    // A string set is a type the API does not handle: getAll, getKeys and clear all skip it.
    file("n").edit().putStringSet("t", Set.of("s")).commit();
    assertEquals(Map.of("d", 2.5, "l", List.of("a"), "j", LIST_PREFIX + "!x", "b", false),
        preferences.getAll(null, NAMED_FILE));
    assertEquals(Map.of("b", false), preferences.getAll(List.of("b"), NAMED_FILE));
    assertEquals(Set.of("d", "l", "j", "b"), new HashSet<>(preferences.getKeys(null, NAMED_FILE)));
    assertEquals(List.of("d"), preferences.getKeys(List.of("d"), NAMED_FILE));
    // With an allow list only listed keys are removed; with null every supported entry goes but
    // the string set stays.
    preferences.clear(List.of("d"), NAMED_FILE);
    assertEquals(Set.of("l", "j", "b", "t"), file("n").getAll().keySet());
    preferences.clear(null, NAMED_FILE);
    assertEquals(Set.of("t"), file("n").getAll().keySet());
  }

  /** Kind 6 decodes every element, other kinds only strings. */
  @Test
  public void encodesLists() throws Exception {
    List<Object> list = Arrays.asList("a", 1L);
    // Kind 6 restores the Long from a kind-0 encoding, while kind 0 drops it from a kind-6
    // encoding.
    assertEquals(list, new PlatformDelegate(6).decodeList(new PlatformDelegate(0).encodeList(list)));
    assertEquals(List.of("a"), new PlatformDelegate(0).decodeList(new PlatformDelegate(6).encodeList(list)));
  }

  /** Summaries show the text (kind 4) or the selected entry, "Not set" when empty. */
  @Test
  public void summarizes() {
    EditTextPreference textPreference = new EditTextPreference(context);
    ListPreference listPreference = new ListPreference(context);
    // Kind 4 summarizes the edit text, while other kinds show the list entry for the selected
    // value; both show "Not set" when nothing is set.
    PlatformDelegate textSummary = new PlatformDelegate(4);
    PlatformDelegate entrySummary = new PlatformDelegate(0);
    assertEquals("Not set", textSummary.getSummary(textPreference));
    assertEquals("Not set", entrySummary.getSummary(listPreference));
    textPreference.setText("hi");
    listPreference.setEntries(new String[] {"One"});
    listPreference.setEntryValues(new String[] {"1"});
    listPreference.setValue("1");
    assertEquals("hi", textSummary.getSummary(textPreference));
    assertEquals("One", entrySummary.getSummary(listPreference));
  }
}
