/*
 * Stores items in a quadtree keyed by each item's getPosition, so items inside a query area can be
 * fetched. Only leaf nodes hold items; a leaf splits into four children once it passes its size
 * limit and moves its items down. insert, remove and query all recurse from the root. insert and
 * remove route by comparing coordinates against bounds.e and bounds.f, so remove must see the same
 * position the item had at insert.
 */
package app.spatial;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import q5.a_2;
import q5.b_2;

public class QuadTree<T extends QuadTree.Item> {
    private final a_2 bounds;
    private final int depth;
    private List<QuadTree<T>> children = null;
    /**
     * Null until the first insert into a leaf, and set back to null when the node splits.
     * LinkedHashSet keeps insertion order and stores equal items once.
     */
    private Set<T> items;

    public interface Item {
        b_2 getPosition();
    }

    public QuadTree(double x1Coord, double y1Coord, double x2Coord, double y2Coord) {
        this(new a_2(x1Coord, y1Coord, x2Coord, y2Coord));
    }

    private QuadTree(double x1Coord, double y1Coord, double x2Coord, double y2Coord, int depth) {
        this(new a_2(x1Coord, y1Coord, x2Coord, y2Coord), depth);
    }

    public QuadTree(a_2 area) {
        this(area, 0);
    }

    private QuadTree(a_2 area, int depth) {
        this.bounds = area;
        this.depth = depth;
    }

    private void insertAt(double x, double y, T item) {
        if (this.children != null) {
            // y below bounds.f with x below bounds.e goes to child 0, and with x not below it goes
            // to 1. Otherwise the item goes to child 2 or 3 by the same x test, so coordinates
            // equal to either value go to the higher index.
            if (y < this.bounds.f) {
                if (x < this.bounds.e) {
                    this.children.get(0).insertAt(x, y, item);
                    return;
                } else {
                    this.children.get(1).insertAt(x, y, item);
                    return;
                }
            }
            if (x < this.bounds.e) {
                this.children.get(2).insertAt(x, y, item);
                return;
            } else {
                this.children.get(3).insertAt(x, y, item);
                return;
            }
        }
        if (this.items == null) {
            this.items = new LinkedHashSet<>();
        }
        this.items.add(item);
        // A leaf splits once it holds more than 50 items, down to depth 40.
        if (this.items.size() > 50 && this.depth < 40) {
            subdivide();
        }
    }

    /**
     * Follows the same routing as insertAt, so an item whose position changed since insertion is
     * looked for in the wrong leaf and false is returned.
     */
    private boolean removeAt(double x, double y, T item) {
        if (this.children != null) {
            if (y < this.bounds.f) {
                if (x < this.bounds.e) {
                    return this.children.get(0).removeAt(x, y, item);
                }
                return this.children.get(1).removeAt(x, y, item);
            }
            if (x < this.bounds.e) {
                return this.children.get(2).removeAt(x, y, item);
            }
            return this.children.get(3).removeAt(x, y, item);
        }
        Set<T> set = this.items;
        if (set == null) {
            return false;
        }
        return set.remove(item);
    }

    private void collectInRange(a_2 range, Collection<T> items) {
        // Skips the whole subtree when bounds.e(range) is false. A leaf for which range.b(bounds)
        // holds is added whole, without testing each item's position.
        if (!this.bounds.e(range)) {
            return;
        }
        if (this.children != null) {
            Iterator<QuadTree<T>> it = this.children.iterator();
            while (it.hasNext()) {
                it.next().collectInRange(range, items);
            }
        } else if (this.items != null) {
            if (range.b(this.bounds)) {
                items.addAll(this.items);
            } else {
                Iterator<T> it2 = this.items.iterator();
                while (it2.hasNext()) {
                    T item = it2.next();
                    if (range.c(item.getPosition())) {
                        items.add(item);
                    }
                }
            }
        }
    }

    private void subdivide() {
        // The add order fixes the child indices that insertAt and removeAt route to. The old items
        // are reinserted through insertAt, which now sends them to the children; a child that
        // receives more than 50 items splits again in turn.
        this.children = new ArrayList(4);
        this.children.add(new QuadTree<>(this.bounds.a, this.bounds.e, this.bounds.b, this.bounds.f, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.e, this.bounds.c, this.bounds.b, this.bounds.f, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.a, this.bounds.e, this.bounds.f, this.bounds.d, this.depth + 1));
        this.children.add(new QuadTree<>(this.bounds.e, this.bounds.c, this.bounds.f, this.bounds.d, this.depth + 1));
        Set<T> old = this.items;
        this.items = null;
        for (T item : old) {
            insertAt(item.getPosition().a, item.getPosition().b, item);
        }
    }

    public void insert(T item) {
        // An item whose position bounds.a rejects is ignored without error.
        b_2 point = item.getPosition();
        if (this.bounds.a(point.a, point.b)) {
            insertAt(point.a, point.b, item);
        }
    }

    public void clear() {
        // Bounds and depth are kept, so the tree can be refilled. After a split the items set is
        // already null.
        this.children = null;
        if (this.items != null) {
            this.items.clear();
        }
    }

    public boolean remove(T item) {
        b_2 point = item.getPosition();
        if (this.bounds.a(point.a, point.b)) {
            return removeAt(point.a, point.b, item);
        }
        return false;
    }

    public Collection<T> query(a_2 range) {
        // Returns a new list on each call, filled in child-index order as the tree is traversed.
        ArrayList<T> found = new ArrayList<>();
        collectInRange(range, found);
        return found;
    }
}
