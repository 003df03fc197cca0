/*
 * Stores an Integer in ValueHolder; the name argument is accepted but discarded.
 */
package app.flags.values;

/**
 * Integer values holder.
 */
public final class IntegerValue extends ValueHolder<Integer> {
  public IntegerValue(String name, Integer value) {
    super(name, value);
  }
}
