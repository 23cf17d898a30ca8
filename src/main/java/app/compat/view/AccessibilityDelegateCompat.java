package app.compat.view;

import accessibility.ActionWrapper;
import accessibility.NodeInfoWrapper;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.teltero.evdavio.R;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class AccessibilityDelegateCompat {
  /**
   * One shared platform delegate backs every instance built without an argument.
   */
  public static final View.AccessibilityDelegate DEFAULT_DELEGATE =
      new View.AccessibilityDelegate();
  public final View.AccessibilityDelegate delegate;
  public final DelegateAdapter helper;

  public AccessibilityDelegateCompat() {
    this(DEFAULT_DELEGATE);
  }

  public AccessibilityDelegateCompat(View.AccessibilityDelegate accessibilityDelegate) {
    this.delegate = accessibilityDelegate;
    // The adapter is built after delegate is assigned, because it holds this instance.
    this.helper = new DelegateAdapter(this);
  }

  public void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityEvent) {
    this.delegate.onInitializeAccessibilityEvent(view, accessibilityEvent);
  }

  public void onInitializeAccessibilityNodeInfo(View view, NodeInfoWrapper accessibilityNodeInfoCompat) {
    this.delegate.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat.info);
  }

  public boolean performAccessibilityAction(View view, int actionId, Bundle bundle) {
    ClickableSpan[] clickableSpanArr;
    List list = (List) view.getTag(R.id.tag_accessibility_actions);
    if (list == null) {
      list = Collections.EMPTY_LIST;
    }
    // Scans the registered custom actions up to the one with the requested id.
    for (int i = 0;
        i < list.size()
            && ((AccessibilityNodeInfo.AccessibilityAction) ((ActionWrapper) list.get(i)).action).getId()
                != actionId;
        i++) {}
    // The platform action runs first. The clickable-span fallback applies only when it fails, the
    // id matches, and a bundle is present.
    boolean performed = ActionPerformer.perform(this.delegate, view, actionId, bundle);
    if (!performed && actionId == R.id.accessibility_action_clickable_span && bundle != null) {
      // A missing key gives -1, which finds no span unless one is stored under -1.
      int spanId = bundle.getInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", -1);
      SparseArray sparseArray =
          (SparseArray) view.getTag(R.id.tag_accessibility_clickable_spans);
      if (sparseArray != null) {
        // Spans are weakly held; a collected span makes the action return false.
        Reference reference = (WeakReference) sparseArray.get(spanId);
        if (reference != null) {
          ClickableSpan clickableSpan = (ClickableSpan) reference.get();
          if (clickableSpan != null) {
            // A span is clicked only while it is still among the ClickableSpans of the node's
            // current text. A stale span returns false.
            AccessibilityNodeInfo nodeInfo = view.createAccessibilityNodeInfo();
            CharSequence text = nodeInfo.getText();
            if (!(text instanceof Spanned)) {
              clickableSpanArr = null;
            } else {
              clickableSpanArr = (ClickableSpan[])
                  ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
            }
            for (int i = 0; clickableSpanArr != null && i < clickableSpanArr.length; i++) {
              if (clickableSpan.equals(clickableSpanArr[i])) {
                clickableSpan.onClick(view);
                return true;
              }
            }
          }
        }
      }
      return false;
    }
    return performed;
  }
}
