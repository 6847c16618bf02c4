/*
 * Declares an empty Activity subclass that adds no behaviour of its own.
 */
package com.evtevia.commonservice.service

import android.app.Activity

class OgamiActivity : Activity()
