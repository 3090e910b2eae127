/*
 * Keeps a shared map from each map object to the group that owns it, so a subclass can route
 * events and removals by object. Groups add and remove their own items, updating both their own
 * set and the shared map and calling onRemoved for each item they drop.
 */
package app.mapobjects;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ObjectGroupManager<O, C extends ObjectGroupManager.ObjectGroup> {

  protected final GoogleMap map;
  protected final Map<O, C> groups = new HashMap<>();

  public ObjectGroupManager(GoogleMap googleMap) {
    map = googleMap;
    // Posting to the main looper delays attachListeners until the subclass constructor has
    // finished and runs it on the UI thread.
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        attachListeners();
      }
    });
  }

  abstract void attachListeners();

  protected abstract void onRemoved(O object);

  /**
   * Objects that no group owns give false.
   */
  public boolean removeObject(O object) {
    ObjectGroup group = groups.get(object);
    if (group != null) {
      return group.removeItem(object);
    } else {
      return false;
    }
  }

  public class ObjectGroup {

    private final Set<O> items = new HashSet<>();

    public ObjectGroup() {
    }

    protected void addItem(O item) {
      items.add(item);
      ((Map) groups).put(item, this);
    }

    public void removeAll() {
      for (O item : items) {
        ObjectGroupManager.this.onRemoved(item);
        groups.remove(item);
      }
      items.clear();
    }

    protected Collection<O> getItems() {
      return Collections.unmodifiableCollection(items);
    }

    protected boolean removeItem(O item) {
      boolean removed = items.remove(item);

      if (removed) {
        groups.remove(item);
        ObjectGroupManager.this.onRemoved(item);
      }

      return removed;
    }
  }

}
