/*
 * Empty Fragment subclass that adds nothing to the platform Fragment.
 */
package com.evtevia.applib.bus.view;

import androidx.fragment.app.Fragment;

public class BusBaseFragment extends Fragment {
}
