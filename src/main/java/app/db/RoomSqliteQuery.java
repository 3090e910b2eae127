/*
 * Pooled holder for a SQL string and its bound arguments. acquire takes the smallest pooled
 * instance whose capacity covers the argument count, or creates a new one. Callers then record
 * arguments through the bind methods, bindTo replays them onto a real program, and release returns
 * the instance to the pool. The pool is a static TreeMap keyed by capacity and guarded by
 * synchronizing on it. An instance must not be used after release, because another acquire may
 * hand it out.
 */
package app.db;

import sqlite.SqliteProgram;
import sqlite.SqliteQuery;

import java.util.Map;
import java.util.TreeMap;

public class RoomSqliteQuery implements SqliteQuery, SqliteProgram {
    /**
     * Keyed by capacity, so it holds at most one instance per capacity; putting a second instance
     * with the same capacity replaces the first.
     */
    static final TreeMap<Integer, RoomSqliteQuery> pool = new TreeMap<>();
    final int capacity;
    int argCount;
    private final int[] bindTypes;
    final long[] longValues;
    final double[] doubleValues;
    final String[] stringValues;
    final byte[][] blobValues;
    /**
     * Volatile so that a thread calling getSql sees the query most recently set by setup.
     */
    private volatile String sql;

    @Override
    public void close() {
    }

    private RoomSqliteQuery(int capacity) {
        this.capacity = capacity;
        // Slots are indexed from 1, as SQL bind positions are, so every array gets one extra
        // element and index 0 stays unused; capacity 3 gives arrays of length 4.
        int size = capacity + 1;
        this.bindTypes = new int[size];
        this.longValues = new long[size];
        this.doubleValues = new double[size];
        this.stringValues = new String[size];
        this.blobValues = new byte[size][];
    }

    public static RoomSqliteQuery acquire(String query, int argumentCount) {
        TreeMap<Integer, RoomSqliteQuery> treeMap = pool;
        synchronized (treeMap) {
            // ceilingEntry picks the smallest capacity that is at least argumentCount. With pooled
            // capacities 2 and 5, a request for 3 gets the capacity-5 instance and removes it from
            // the pool.
            Map.Entry<Integer, RoomSqliteQuery> entry = treeMap.ceilingEntry(Integer.valueOf(argumentCount));
            if (entry != null) {
                treeMap.remove(entry.getKey());
                RoomSqliteQuery value = entry.getValue();
                value.setup(query, argumentCount);
                return value;
            }
        }
        // Creation happens outside the lock, since the new instance is not shared yet.
        RoomSqliteQuery roomSqliteQuery = new RoomSqliteQuery(argumentCount);
        roomSqliteQuery.setup(query, argumentCount);
        return roomSqliteQuery;
    }

    private static void trimPool() {
        TreeMap<Integer, RoomSqliteQuery> treeMap = pool;
        // Called only from release, while the pool lock is held. Once more than 15 entries are
        // pooled, it removes size minus 10 entries starting from the largest capacity; with 16
        // entries, the 6 largest go and 10 remain.
        if (treeMap.size() > 15) {
            for (int size = treeMap.size() - 10; size > 0; size--) {
                treeMap.tailMap(treeMap.lastKey(), true).clear();
            }
        }
    }

    @Override
    public String getSql() {
        return this.sql;
    }

    @Override
    public void bindTo(SqliteProgram program) {
        // Replays only positions 1 through argCount. setup does not clear the arrays, so a
        // position that is not rebound keeps the type and value from an earlier use of this
        // instance. Type 0, the initial value, matches no branch and binds nothing.
        for (int index = 1; index <= this.argCount; index++) {
            // bind types: 1 null, 2 long, 3 double, 4 string, 5 blob
            int type = this.bindTypes[index];
            if (type == 1) {
                program.bindNull(index);
            } else if (type == 2) {
                program.bindLong(index, this.longValues[index]);
            } else if (type == 3) {
                program.bindDouble(index, this.doubleValues[index]);
            } else if (type == 4) {
                program.bindString(index, this.stringValues[index]);
            } else if (type == 5) {
                program.bindBlob(index, this.blobValues[index]);
            }
        }
    }

    @Override
    public void bindString(int index, String value) {
        this.bindTypes[index] = 4;
        this.stringValues[index] = value;
    }

    @Override
    public void bindNull(int index) {
        // Only the type changes; any older value in the other arrays stays, but bindTo ignores it
        // for type 1.
        this.bindTypes[index] = 1;
    }

    @Override
    public void bindDouble(int index, double value) {
        this.bindTypes[index] = 3;
        this.doubleValues[index] = value;
    }

    void setup(String query, int argumentCount) {
        // Resets only the SQL and the argument count; the bound types and values are left in
        // place.
        this.sql = query;
        this.argCount = argumentCount;
    }

    public void release() {
        TreeMap<Integer, RoomSqliteQuery> treeMap = pool;
        synchronized (treeMap) {
            // Stored under this instance's capacity, not its last argCount, so a later acquire can
            // reuse it for any count up to that capacity.
            treeMap.put(Integer.valueOf(this.capacity), this);
            trimPool();
        }
    }

    @Override
    public void bindLong(int index, long value) {
        this.bindTypes[index] = 2;
        this.longValues[index] = value;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        this.bindTypes[index] = 5;
        this.blobValues[index] = value;
    }
}
