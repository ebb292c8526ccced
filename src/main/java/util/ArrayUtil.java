/*
 * Binary search that returns an insertion point: low and high narrow [0, length) until they meet,
 * and the unsigned shift halves their sum without int overflow.
 */
package util;

public final class ArrayUtil {
  /**
   * In a sorted array, the index of the first element greater than value (or equal, when
   * inclusive); array.length when there is none.
   */
  public static int searchCeil(long[] array, long value, boolean inclusive) {
    int low = 0;
    int high = array.length;
    while (low < high) {
      int mid = (low + high) >>> 1;
      // For {1, 3, 3, 5} and value 3, inclusive gives 1; exclusive skips the equal values and
      // gives 3.
      if (array[mid] < value || (!inclusive && array[mid] == value)) {
        low = mid + 1;
      } else {
        high = mid;
      }
    }
    return low;
  }
}
