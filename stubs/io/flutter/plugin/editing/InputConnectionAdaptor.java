// Stands in for the Flutter engine's input connection over the text field's editable.
package io.flutter.plugin.editing;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InputConnectionAdaptor extends BaseInputConnection {
  public final SpannableStringBuilder editable = new SpannableStringBuilder();
  public final EditorInfo editorInfo;
  /** The editor actions performed, in order (what the Dart side would get). */
  public final List<Integer> editorActions = new CopyOnWriteArrayList<>();

  /** Starts as an empty field with the caret at 0. */
  public InputConnectionAdaptor(View view, EditorInfo editorInfo) {
    super(view, true);
    this.editorInfo = editorInfo;
    Selection.setSelection(editable, 0);
  }

  @Override
  public Editable getEditable() {
    return editable;
  }

  /** Moves the caret one character left or right; with shift, moves only the selection's end. */
  public boolean handleHorizontalMovement(boolean left, boolean shift) {
    int end = Selection.getSelectionEnd(editable);
    if (end < 0) {
      return false;
    }
    return select(left ? TextUtils.getOffsetBefore(editable, end) : TextUtils.getOffsetAfter(editable, end), shift);
  }

  /**
   * Moves the caret to the same column of the previous or next line (clamped to that line's
   * length), or to the start or end of the text when there is no such line; with shift, moves
   * only the selection's end.
   */
  public boolean handleVerticalMovement(boolean up, boolean shift) {
    int end = Selection.getSelectionEnd(editable);
    if (end < 0) {
      return false;
    }
    String text = editable.toString();
    int lineStart = text.lastIndexOf('\n', end - 1) + 1;
    int column = end - lineStart;
    int target;
    if (up) {
      target = lineStart == 0
          ? 0
          : Math.min(text.lastIndexOf('\n', lineStart - 2) + 1 + column, lineStart - 1);
    } else {
      int lineEnd = text.indexOf('\n', end);
      int nextEnd = lineEnd < 0 ? -1 : text.indexOf('\n', lineEnd + 1);
      target = lineEnd < 0
          ? text.length()
          : Math.min(lineEnd + 1 + column, nextEnd < 0 ? text.length() : nextEnd);
    }
    return select(target, shift);
  }

  private boolean select(int target, boolean shift) {
    int start = Selection.getSelectionStart(editable);
    if (start < 0) {
      return false;
    }
    setSelection(shift ? start : target, target);
    return true;
  }

  @Override
  public boolean performEditorAction(int actionCode) {
    // Only recorded, unlike the engine's adaptor, which forwards the action to the framework over
    // the text input channel.
    editorActions.add(actionCode);
    return true;
  }
}
