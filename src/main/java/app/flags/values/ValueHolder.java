package app.flags.values;

import androidx.annotation.RecentlyNonNull;

/**
 * Holder for a typed value. The name passed to the constructor is not kept.
 * @param <T> value type.
 */
public abstract class ValueHolder<T> {

  @RecentlyNonNull
  public final T value;

  /**
   * The name parameter is accepted but never stored or read here.
   */
  public ValueHolder(@RecentlyNonNull String name, @RecentlyNonNull T value) {
    this.value = value;
  }

}
