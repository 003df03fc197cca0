/*
 * Stores a Long in ValueHolder; the name argument is accepted but discarded.
 */
package app.flags.values;

/**
 * Long values holder.
 */
public final class LongValue extends ValueHolder<Long> {
  public LongValue(String name, Long value) {
    super(name, value);
  }
}
