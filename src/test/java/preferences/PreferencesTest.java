package preferences;

import static org.junit.Assert.*;
import static preferences.StringListType.*;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;

import app.engine.channels.PlatformDelegate;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vlc.player.api.VlcPlayerApiImpl;

/** Shared preferences API, list encoding and summaries as their callers use them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
  static final String L = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu";
  static final PreferencesOptions D = new PreferencesOptions(null), N = new PreferencesOptions("n");
  final Context c = RuntimeEnvironment.getApplication();

  VlcPlayerApiImpl api(int kind) {
    return new VlcPlayerApiImpl(null, c, new PlatformDelegate(kind));
  }

  SharedPreferences file(String name) {
    return c.getSharedPreferences(name, 0);
  }

  /** P1: each type round-trips in the default file, kept apart from a named file. */
  @Test
  public void storesEachType() throws Exception {
    VlcPlayerApiImpl a = api(0);
    a.setBool("b", true, D); a.setInt("i", 7, D); a.setDouble("d", 1.5, D); a.setString("s", "x", D);
    a.setStringList("l", List.of("p", "q"), D); a.setString("s", "y", N);
    assertEquals(true, a.getBool("b", D));
    assertEquals(Long.valueOf(7), a.getInt("i", D));
    assertEquals(1.5, a.getDouble("d", D), 0);
    assertEquals("x", a.getString("s", D));
    assertEquals(List.of("p", "q"), a.getPlatformEncodedStringList("l", D));
    assertEquals("y", a.getString("s", N));
    assertNull(a.getBool("b", N));
    assertEquals(7, file(c.getPackageName() + "_preferences").getLong("i", 0));
  }

  /** P1: int entries read as Long; string lists told apart by prefix; platform lists keep strings. */
  @Test
  public void readsStoredForms() throws Exception {
    VlcPlayerApiImpl a = api(6);
    file("n").edit().putInt("i", 3).commit();
    a.setEncodedStringList("j", L + "![]", N); a.setStringList("p", Arrays.asList("a", 1L), N);
    a.setString("u", "z", N);
    assertEquals(Long.valueOf(3), a.getInt("i", N));
    assertEquals(L + "![]", a.getStringList("j", N).jsonEncodedValue);
    assertEquals(JSON_ENCODED, a.getStringList("j", N).type);
    assertEquals(PLATFORM_ENCODED, a.getStringList("p", N).type);
    assertEquals(UNEXPECTED_STRING, a.getStringList("u", N).type);
    assertNull(a.getStringList("x", N));
    assertNull(a.getPlatformEncodedStringList("j", N));
    assertEquals(List.of("a"), a.getPlatformEncodedStringList("p", N));
  }

  /** P1: getAll decodes prefixed values; getAll, getKeys and clear follow the allow list and types. */
  @Test
  public void filtersEntries() throws Exception {
    VlcPlayerApiImpl a = api(0);
    a.setDouble("d", 2.5, N); a.setStringList("l", List.of("a"), N);
    a.setEncodedStringList("j", L + "!x", N); a.setBool("b", false, N);
    file("n").edit().putStringSet("t", Set.of("s")).commit();
    assertEquals(Map.of("d", 2.5, "l", List.of("a"), "j", L + "!x", "b", false), a.getAll(null, N));
    assertEquals(Map.of("b", false), a.getAll(List.of("b"), N));
    assertEquals(Set.of("d", "l", "j", "b"), new HashSet<>(a.getKeys(null, N)));
    assertEquals(List.of("d"), a.getKeys(List.of("d"), N));
    a.clear(List.of("d"), N);
    assertEquals(Set.of("l", "j", "b", "t"), file("n").getAll().keySet());
    a.clear(null, N);
    assertEquals(Set.of("t"), file("n").getAll().keySet());
  }

  /** P2: kind 6 decodes every element, other kinds only strings. */
  @Test
  public void encodesLists() throws Exception {
    List<Object> l = Arrays.asList("a", 1L);
    assertEquals(l, new PlatformDelegate(6).decodeList(new PlatformDelegate(0).encodeList(l)));
    assertEquals(List.of("a"), new PlatformDelegate(0).decodeList(new PlatformDelegate(6).encodeList(l)));
  }

  /** P4: summaries show the text (kind 4) or the selected entry, "Not set" when empty. */
  @Test
  public void summarizes() {
    EditTextPreference e = new EditTextPreference(c);
    ListPreference p = new ListPreference(c);
    PlatformDelegate t = new PlatformDelegate(4), o = new PlatformDelegate(0);
    assertEquals("Not set", t.getSummary(e));
    assertEquals("Not set", o.getSummary(p));
    e.setText("hi");
    p.setEntries(new String[] {"One"}); p.setEntryValues(new String[] {"1"}); p.setValue("1");
    assertEquals("hi", t.getSummary(e));
    assertEquals("One", o.getSummary(p));
  }
}
