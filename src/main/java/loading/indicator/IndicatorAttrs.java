/*
 * Holds one shared constant array of six integer ids in a fixed order.
 */
package loading.indicator;

public final class IndicatorAttrs {
    public static final int[] ATTRS = {
            2130969031,
            2130969032,
            2130969187,
            2130969191,
            2130969233,
            2130969235
    };
}
