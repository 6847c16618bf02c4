/*
 * Checks that injectARouter fills a screen's routed fields. RoutedActivity calls it in onCreate.
 * ARouter looks up the ISyringe class named after the target with the $$ARouter$$Autowired suffix
 * and calls its inject, which here copies the "city" extra into the field.
 */
package com.quaroren.base.helper.extended

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.template.ISyringe
import com.evtevia.quaroren.AppHost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** A screen with a routed field that fills it on create. */
class RoutedActivity : Activity() {
    var city: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injectARouter()
    }
}

/** What ARouter's annotation processor generates for RoutedActivity's @Autowired field. */
class `RoutedActivity$$ARouter$$Autowired` : ISyringe {
    override fun inject(target: Any) {
        (target as RoutedActivity).city = target.intent.getStringExtra("city")
    }
}

class ARouterExtendTest : AppHost() {
    @Test
    fun injectionFillsTheScreensRoutedFields() {
        // The intent carries "city", so the field's value shows whether injection ran.
        val screen = Robolectric.buildActivity(RoutedActivity::class.java, Intent(app, RoutedActivity::class.java).putExtra("city", "bj")).setup().get()
        assertEquals("bj", screen.city)
    }
}
