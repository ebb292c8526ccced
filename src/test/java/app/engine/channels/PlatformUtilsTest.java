package app.engine.channels;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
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

import java.util.*;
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

  Task task(Object key, String s, CountDownLatch wait, CountDownLatch open) {
    return new Task(key, () -> {
      try {
        wait.await();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      log.add(s);
      threads.add(Thread.currentThread());
      open.countDown();
    });
  }

  VlcPlayerApiImpl api() {
    Context c = RuntimeEnvironment.getApplication();
    return new VlcPlayerApiImpl(c, c.getResources().obtainTypedArray(R.array.theme_items));
  }

  /** U2: named workers; same key waits for its worker in order, others use a free one; close twice. */
  @Test
  public void workerPool() throws Exception {
    DatabaseWorkerPool p = new DatabaseWorkerPool(2, 1);
    p.start();
    CountDownLatch gate = new CountDownLatch(1), done = new CountDownLatch(2), no = new CountDownLatch(0);
    p.enqueue(task("k", "a", gate, done));
    p.enqueue(task("k", "b", no, done));
    p.enqueue(task(null, "c", no, gate));
    assertTrue(done.await(9, SECONDS));
    assertEquals(List.of("c", "a", "b"), log);
    Thread x = threads.get(0), y = threads.get(1);
    assertSame(y, threads.get(2));
    assertEquals(Set.of("Sqflite0", "Sqflite1"), Set.of(x.getName(), y.getName()));
    p.close();
    p.close();
    x.join(5000);
    y.join(5000);
    assertFalse(x.isAlive() || y.isAlive());
  }

  /** U3: only that activity's listeners hear, and only a new info. */
  @Test
  public void windowLayout() {
    Activity a = new Activity();
    LayoutListenerRegistry r = new LayoutListenerRegistry();
    LayoutListener l = new LayoutListener(a, log::add);
    r.listeners.add(l);
    r.listeners.add(new LayoutListener(new Activity(), log::add));
    VlcPlayerApiImpl api = new VlcPlayerApiImpl(new ResultHolder(0, r), new ReentrantLock(), new WeakHashMap<>());
    WindowLayoutInfo i = new WindowLayoutInfo(List.of(new Rect(0, 0, 1, 1))), j = new WindowLayoutInfo(List.of());
    api.onWindowLayoutInfoChanged(a, i);
    api.onWindowLayoutInfoChanged(a, new WindowLayoutInfo(List.of(new Rect(0, 0, 1, 1))));
    api.onWindowLayoutInfoChanged(a, j);
    assertEquals(List.of(i, j), log);
    assertSame(j, l.lastInfo);
  }

  /** U4: drawable by reference, plain value, none; recycle. */
  @Test
  public void themeDrawable() {
    VlcPlayerApiImpl api = api();
    assertTrue(api.getThemeDrawable(0) instanceof GradientDrawable);
    assertEquals(0xffff0000, ((ColorDrawable) api.getThemeDrawable(1)).getColor());
    assertNull(api.getThemeDrawable(2));
    api.recycle();
    assertThrows(RuntimeException.class, () -> api.getThemeDrawable(0));
  }

  /** U4: font file and family XML, cached, posted to the main thread; failures told at once. */
  @Test
  public void font() {
    VlcPlayerApiImpl api = api();
    FontCallback cb = new FontCallback() {
      public void onFontRetrieved(Typeface t) {
        log.add(t);
      }

      public void notifyFailure() {
        log.add("fail");
      }
    };
    Typeface f = api.getFont(3, Typeface.BOLD, cb), x = api.getFont(4, Typeface.ITALIC, cb);
    assertTrue(log.isEmpty() && f != null && x != null);
    assertSame(f, api.getFont(3, Typeface.BOLD, cb));
    assertSame(x, api.getFont(4, Typeface.ITALIC, cb));
    assertNull(api.getFont(2, 0, cb));
    assertNull(api.getFont(5, 0, cb));
    assertNull(api.getFont(0, 0, cb));
    assertEquals(List.of("fail", "fail"), log);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("fail", "fail", f, x, f, x), log);
  }
}
