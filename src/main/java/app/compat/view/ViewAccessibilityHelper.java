package app.compat.view;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import java.nio.ByteBuffer;
import java.util.WeakHashMap;

/**
 * Fields change meaning by method. data is a Class in setDelegate and a ByteBuffer in readShort.
 * minApiLevel is an SDK threshold there and a byte offset here. size is a content change type
 * there and a length here.
 */
public abstract class ViewAccessibilityHelper {
    public int tagKey;
    public int size;
    public int minApiLevel;
    public Object data;

    /**
     * Only the first construction creates the shared instance; later ones reuse it.
     */
    public ViewAccessibilityHelper() {
       if (shared.SharedState.instance == null) {
          shared.SharedState.instance = new shared.SharedState(17);
       }
    }

 public abstract Object getNodeProvider(View p0);

 public void setDelegate(Object delegate, View view) {
    if (Build.VERSION.SDK_INT >= this.minApiLevel) {
       setAccessibilityDelegate(delegate, view);
    } else {
       int sdk = Build.VERSION.SDK_INT;
       int minApi = this.minApiLevel;
       Object current = null;
       if(sdk >= minApi) {
          current = getNodeProvider(view);
       }
       else {
          // Below the threshold the current value is the view tag, kept only if it is an instance
          // of the Class in data.
          Class<?> ref = (Class<?>)this.data;
          current = view.getTag(this.tagKey);
          if(!ref.isInstance(current))
             current = null;
       }
       if(!isDelegateEqual(current, delegate)) {
          // Reading the map makes sure ViewCompatHelper is initialised.
          WeakHashMap viewMap = ViewCompatHelper.viewMap;
          Object view4Compat = DelegateAccess.getAccessibilityDelegate(view);
          AccessibilityDelegateCompat compatDelegate = null;
          // An adapter's compat delegate is reused and a plain platform delegate is wrapped. With
          // neither, a default compat delegate is installed.
          if(view4Compat != null) {
             if(view4Compat instanceof DelegateAdapter)
                compatDelegate = ((DelegateAdapter)view4Compat).compat;
             else
                compatDelegate = new AccessibilityDelegateCompat((android.view.View.AccessibilityDelegate)view4Compat);
          }
          if(compatDelegate == null)
             compatDelegate = new AccessibilityDelegateCompat();
          ViewCompatHelper.setAccessibilityDelegate(view, compatDelegate);
          view.setTag(tagKey, delegate);
          int eventType = this.size;
          AccessibilityManager manager = (AccessibilityManager)view.getContext().getSystemService("accessibility");
          // Events are sent only while accessibility is enabled.
          if(manager.isEnabled()) {
             boolean shown = (PaneTitles.get(view) != null && view.isShown() && view.getWindowVisibility() == 0);
             if(LiveRegions.getLiveRegion(view) != 0 || shown) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                // 32 is TYPE_WINDOW_STATE_CHANGED for a visible pane title; 2048 is
                // TYPE_WINDOW_CONTENT_CHANGED for a live region.
                event.setEventType(shown ? 32 : 2048);
                LiveRegions.setContentChangeTypes(event, eventType);
                if(shown) {
                   event.getText().add(PaneTitles.get(view));
                   // An importance of 0 is raised to 1. An ancestor reporting 4 forces 2. The walk
                   // stops at that ancestor or at the first non-View parent.
                   if(ImportanceFlags.get(view) == 0)
                      ImportanceFlags.set(view, 1);
                   for(ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                      if(ImportanceFlags.get((View)parent) == 4) {
                         ImportanceFlags.set(view, 2);
                         break;
                      }
                   }
                }
                view.sendAccessibilityEventUnchecked(event);
             }
             else if(eventType == 32) {
                AccessibilityEvent event = AccessibilityEvent.obtain();
                view.onInitializeAccessibilityEvent(event);
                event.setEventType(32);
                LiveRegions.setContentChangeTypes(event, eventType);
                event.setSource(view);
                view.onPopulateAccessibilityEvent(event);
                event.getText().add(PaneTitles.get(view));
                manager.sendAccessibilityEvent(event);
             }
             else if(view.getParent() != null) {
                try {
                   LiveRegions.notifySubtreeChanged(view.getParent(), view, view, eventType);
                }
                catch (AbstractMethodError abstractMethodError) {
                   Log.e("ViewCompat", view.getParent().getClass().getSimpleName() + " does not fully implement ViewParent", abstractMethodError);
                }
             }
          }
       }
    }
 }

 public abstract void setAccessibilityDelegate(Object delegate, View view);

 public abstract boolean isDelegateEqual(Object current, Object delegate);

 /**
  * Reads at absolute offset minApiLevel + i. Any i at or past size returns 0. Negative i is not
  * checked.
  */
 public int readShort(int i) {
    if (i < this.size)
       return ((ByteBuffer)this.data).getShort(this.minApiLevel + i);
    else
       return 0;
 }

 public ViewAccessibilityHelper(int i) {
 }
}
