/*
 * Declares an empty ViewModel subclass with no state or behaviour.
 */
package com.quaroren.base.jetpack.viewmodel

import androidx.lifecycle.ViewModel

class JetPackViewModel : ViewModel()
