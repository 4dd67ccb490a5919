/*
 * Declares one integer constant, _all, with the value zero.
 */
package com.hj.doctor;

public class BR {
  public static final int _all = 0;

}
