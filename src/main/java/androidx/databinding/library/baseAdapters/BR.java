/*
 * Holds the binding variable ids; _all, id 0, stands for a change of every property.
 */
package androidx.databinding.library.baseAdapters;

/**
 * The library BR of the app build; the ids equal those of com.quaroren.base.BR and com.evtevia.applib.BR.
 */
public class BR {
  public static final int _all = 0;

  public static final int presenter = 1;

  public static final int vm = 2;
}
