/*
 * Row item that carries a string paired with an integer.
 */
package com.quaroren.base.android.rv

import kotlin.Pair

class PairItemViewModel(val data: Pair<String, Int>)
