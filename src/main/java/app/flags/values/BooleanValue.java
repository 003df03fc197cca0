/*
 * Stores a Boolean in ValueHolder; the name argument is accepted but discarded.
 */
package app.flags.values;

/**
 * Boolean values holder.
 */
public final class BooleanValue extends ValueHolder<Boolean> {
  public BooleanValue(String name, Boolean value) {
    super(name, value);
  }
}
