/*
 * Stores a String in ValueHolder; the name argument is accepted but discarded.
 */
package app.flags.values;

/**
 * String values holder.
 */
public final class StringValue extends ValueHolder<String> {
  public StringValue(String name, String value) {
    super(name, value);
  }
}
