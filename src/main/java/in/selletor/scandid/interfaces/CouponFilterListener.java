/*
 * Callback that passes a list of coupon strings to a filter action.
 */
package in.selletor.scandid.interfaces;

import java.util.ArrayList;

public interface CouponFilterListener {
  void onFilterClick(ArrayList<String> couponList);
}
