/*
 * Covers a worker pool that serializes keyed tasks, window-layout fan-out to one activity's
 * listeners, and theme drawables and fonts read from a typed array. Tasks built by task block on a
 * latch, record their name and thread, and open the next latch, so each scenario chains tasks into
 * a fixed order. The shared lists are Vectors because worker threads append to them concurrently
 * with the test thread. The theme and font tests use fixed entries of one resource array: 0 a
 * drawable reference, 1 a colour, 2 nothing, 3 a font file, 4 a font family XML.
 */
package app.engine.channels;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;

import com.hop.hopplayer2.R;

import fontsupport.FontCallback;

import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import layout.LayoutListener;
import layout.LayoutListenerRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import results.ResultHolder;

import vlc.player.api.VlcPlayerApiImpl;

import window.WindowLayoutInfo;

import worker.Task;

@RunWith(RobolectricTestRunner.class)
public class PlatformUtilsTest {
  final List<Object> log = new Vector<>();
  final List<Thread> threads = new Vector<>();

  /** A task that waits for its gate, then logs its name and thread and opens the next gate. */
  Task task(Object key, String name, CountDownLatch gate, CountDownLatch nextGate) {
    return new Task(key, () -> {
      try {
        gate.await();
      } catch (InterruptedException exception) {
        // Wrapped because the Runnable cannot throw a checked exception; an interrupt while
        // waiting ends the task with this error.
        throw new RuntimeException(exception);
      }
      log.add(name);
      threads.add(Thread.currentThread());
      nextGate.countDown();
    });
  }

  /**
   * Builds the theme reader over the test resources' theme_items array; getThemeDrawable and
   * getFont take indexes into it.
   */
  VlcPlayerApiImpl themeItems() {
    Context context = RuntimeEnvironment.getApplication();
    return new VlcPlayerApiImpl(context, context.getResources().obtainTypedArray(R.array.theme_items));
  }

  /**
   * Workers are named; a keyed task waits for its key's worker and runs in order, others take a free one;
   * close twice ends the threads. Closed while a task runs and another waits, the worker ends cleanly and
   * the waiting task never runs.
   */
  @Test
  public void workerPool() throws Exception {
    // Task a blocks on gate, which only c opens, so c must run on the other worker while a holds
    // the key's worker; b shares key "k" and must wait for a even though its own latch is already
    // open.
    DatabaseWorkerPool pool = new DatabaseWorkerPool(2, 1);
    pool.start();
    CountDownLatch gate = new CountDownLatch(1);
    CountDownLatch done = new CountDownLatch(2);
    CountDownLatch open = new CountDownLatch(0);
    pool.enqueue(task("k", "a", gate, done));
    pool.enqueue(task("k", "b", open, done));
    pool.enqueue(task(null, "c", open, gate));
    assertTrue(done.await(9, SECONDS));
    assertEquals(List.of("c", "a", "b"), log);
    // threads[0] is the thread c ran on and threads[1] the one a ran on; b ran on the same thread
    // as a, which shows that a key stays with one worker.
    Thread keyedThread = threads.get(0);
    Thread freeThread = threads.get(1);
    assertSame(freeThread, threads.get(2));
    assertEquals(Set.of("Sqflite0", "Sqflite1"), Set.of(keyedThread.getName(), freeThread.getName()));
    // The second close must be harmless; after closing, both threads must end within the join
    // timeouts.
    pool.close();
    pool.close();
    keyedThread.join(5000);
    freeThread.join(5000);
    assertFalse(keyedThread.isAlive() || freeThread.isAlive());

    log.clear();
    DatabaseWorkerPool closedPool = new DatabaseWorkerPool(1, 0);
    closedPool.start();
    CountDownLatch started = new CountDownLatch(1);
    CountDownLatch release = new CountDownLatch(1);
    closedPool.enqueue(new Task("k1", () -> {
      // Any exception escaping the worker's loop would land in log, so the final assertion also
      // proves the worker ended without throwing after close.
      Thread.currentThread().setUncaughtExceptionHandler((thread, exception) -> log.add(exception));
      threads.add(Thread.currentThread());
      started.countDown();
      task(null, "running", release, open).run();
    }));
    // Queued behind the running task; because the pool is closed before that task finishes, this
    // one must never run.
    closedPool.enqueue(task("k2", "waiting", open, open));
    assertTrue(started.await(9, SECONDS));
    closedPool.close();
    // Released only after close, so the close happens while a task is still running on the worker.
    release.countDown();
    // Index 3, because three threads were recorded in the first half of the test.
    Thread worker = threads.get(3);
    worker.join(5000);
    assertFalse(worker.isAlive());
    assertEquals(List.of("running"), log);
  }

  /** Only that activity's listeners hear, and only a new info. */
  @Test
  public void windowLayout() {
    Activity activity = new Activity();
    LayoutListenerRegistry registry = new LayoutListenerRegistry();
    LayoutListener listener = new LayoutListener(activity, log::add);
    registry.listeners.add(listener);
    // A listener for a different activity writes to the same log, so any entry from it would break
    // the expected list.
    registry.listeners.add(new LayoutListener(new Activity(), log::add));
    VlcPlayerApiImpl tracker =
        new VlcPlayerApiImpl(new ResultHolder(0, registry), new ReentrantLock(), new WeakHashMap<>());
    WindowLayoutInfo folded = new WindowLayoutInfo(List.of(new Rect(0, 0, 1, 1)));
    WindowLayoutInfo flat = new WindowLayoutInfo(List.of());
    tracker.onWindowLayoutInfoChanged(activity, folded);
    // Equal in content to folded but a new object, so the expected log shows the tracker compares
    // infos by value and skips an unchanged one.
    tracker.onWindowLayoutInfoChanged(activity, new WindowLayoutInfo(List.of(new Rect(0, 0, 1, 1))));
    tracker.onWindowLayoutInfoChanged(activity, flat);
    assertEquals(List.of(folded, flat), log);
    assertSame(flat, listener.lastInfo);
  }

  /** A drawable by reference, a plain colour value, none; none after recycle. */
  @Test
  public void themeDrawable() {
    VlcPlayerApiImpl themeItems = themeItems();
    assertTrue(themeItems.getThemeDrawable(0) instanceof GradientDrawable);
    // A plain colour item comes back as a ColorDrawable of that colour, here opaque red.
    assertEquals(0xffff0000, ((ColorDrawable) themeItems.getThemeDrawable(1)).getColor());
    assertNull(themeItems.getThemeDrawable(2));
    themeItems.recycle();
    // After recycle the backing array is no longer usable and the lookup throws.
    assertThrows(RuntimeException.class, () -> themeItems.getThemeDrawable(0));
  }

  /** A font file and a family XML, cached, handed over on the main thread; failures told at once. */
  @Test
  public void font() {
    VlcPlayerApiImpl themeItems = themeItems();
    FontCallback callback = new FontCallback() {
      public void onFontRetrieved(Typeface typeface) {
        log.add(typeface);
      }

      public void notifyFailure() {
        log.add("fail");
      }
    };
    // Loading is synchronous and the typeface is returned at once; only the success callback is
    // posted to the main looper, so log stays empty until the looper runs.
    Typeface fileFont = themeItems.getFont(3, Typeface.BOLD, callback);
    Typeface familyFont = themeItems.getFont(4, Typeface.ITALIC, callback);
    assertTrue(log.isEmpty() && fileFont != null && familyFont != null);
    // Repeated requests return the cached instance and still post a success callback each.
    assertSame(fileFont, themeItems.getFont(3, Typeface.BOLD, callback));
    assertSame(familyFont, themeItems.getFont(4, Typeface.ITALIC, callback));
    // Entries 2, 5 and 0 are not fonts and return null; only two of them report a failure, and
    // they do so right away without posting, as the two "fail" entries show.
    assertNull(themeItems.getFont(2, 0, callback));
    assertNull(themeItems.getFont(5, 0, callback));
    assertNull(themeItems.getFont(0, 0, callback));
    assertEquals(List.of("fail", "fail"), log);
    // Running the main looper delivers the four posted successes in request order.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("fail", "fail", fileFont, familyFont, fileFont, familyFont), log);
  }
}
