/*
 * Declares a readable, incrementable count plus a count relative to an int argument.
 */
package app.forecast;

public interface AppOpenCounter {

    int getCount();

    void increment();

    int getCountSince(int i);
}
