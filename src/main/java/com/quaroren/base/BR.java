/*
 * Ids of the bindable variables; setVariable in the binding classes compares against these.
 */
package com.quaroren.base;

/**
 * These ids must match the names registered in DataBinderMapperImpl.InnerBrLookup.
 */
public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int vm = 2;
}
