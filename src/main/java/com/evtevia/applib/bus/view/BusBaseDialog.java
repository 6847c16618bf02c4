package com.evtevia.applib.bus.view;

import androidx.fragment.app.DialogFragment;

/**
 * @Description: 基础dialog
 */
public class BusBaseDialog extends DialogFragment {
}
