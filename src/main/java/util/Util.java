/*
 * Reads the SDK level once and parses xs:dateTime strings with one regex and java.time.
 */
package util;

import android.os.Build;

import java.time.DateTimeException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vlc.player.api.StreamParseException;

public final class Util {
  public static final int SDK_INT = Build.VERSION.SDK_INT;
  /**
   * Groups: 1-6 date and time, 7 fraction, 8 zone sign, 9-10 zone hours and minutes; a bare Z
   * leaves 8 null.
   */
  private static final Pattern DATE_TIME = Pattern.compile(
      "(\\d{4})-(\\d\\d)-(\\d\\d)T(\\d\\d):(\\d\\d):(\\d\\d)(?:\\.(\\d+))?(?:Z|([+-])(\\d\\d):(\\d\\d))?");

  private Util() {
  }

  /** Parses an xs:dateTime to epoch milliseconds; without a zone the time is UTC. */
  public static long parseXsDateTime(String value) throws StreamParseException {
    Matcher m = value == null ? null : DATE_TIME.matcher(value);
    try {
      if (m != null && m.matches()) {
        long ms = LocalDateTime.of(num(m, 1), num(m, 2), num(m, 3), num(m, 4), num(m, 5), num(m, 6))
            .toEpochSecond(ZoneOffset.UTC) * 1000;
        if (m.group(7) != null) {
          // The fraction is padded or cut to three digits: .5 becomes 500 ms, and .1234 becomes
          // 123 ms.
          ms += Integer.parseInt((m.group(7) + "00").substring(0, 3));
        }
        if (m.group(8) != null) {
          long offsetMs = (num(m, 9) * 60L + num(m, 10)) * 60_000;
          // A positive offset moves the local time back, so 01:00:00+01:00 loses 3,600,000 ms and
          // lands on 00:00 UTC; a minus sign adds instead.
          ms -= m.group(8).equals("-") ? -offsetMs : offsetMs;
        }
        return ms;
      }
    } catch (DateTimeException e) {
      // a field out of range, such as month 13
    }
    // Null input, a string that does not match and fields out of range all end here.
    throw new StreamParseException("Invalid date/time format: " + value, null, true, 4);
  }

  private static int num(Matcher m, int group) {
    return Integer.parseInt(m.group(group));
  }
}
