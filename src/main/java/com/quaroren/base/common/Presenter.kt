/*
 * Marks presenters as click listeners, so each implementer must supply onClick(View).
 */
package com.quaroren.base.common

import android.view.View


interface Presenter : View.OnClickListener
