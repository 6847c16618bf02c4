/*
 * Sample subclasses of the base activity, fragment and view model classes, plus tests that run
 * them through their life cycles. ExampleMVVMActivity makes ExampleViewModel in injectComponent
 * from the activity its component returns, and binds dialog_loading with itself as presenter. The
 * fragments bind dialog_alert_0 in the same way once add has attached them. The first test follows
 * one activity from setup to destroy and checks the component wiring and that destroying the
 * activity reaches the view model. The second test puts a binding fragment and a lazy fragment on
 * a plain page and records when the lazy one loads.
 */
package com.quaroren.base.android

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.norlatix.common.LwyContext
import com.quaroren.base.PlainBaseActivity
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseMVVMActivity
import com.quaroren.base.android.fragment.BaseFragment
import com.quaroren.base.android.fragment.BaseMVVMFragment
import com.quaroren.base.databinding.DialogAlert0Binding
import com.quaroren.base.databinding.DialogAlert0BindingImpl
import com.quaroren.base.databinding.DialogLoadingBinding
import com.quaroren.base.databinding.DialogLoadingBindingImpl
import com.quaroren.base.jetpack.fragment.JetPackFragment
import com.quaroren.base.viewmodel.BaseViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

class ExampleApplication : BaseApplication()

class ExampleViewModel(activity: Activity) : BaseViewModel(activity) {
    /**
     * Only activityDestroy sets this flag, so the test can see that destroying the activity
     * reached the view model.
     */
    var destroyed = false
    override fun activityDestroy() { destroyed = true }
}

/** A screen of the app family: the view model comes from the activity's component, the layout is bound. */
class ExampleMVVMActivity : BaseMVVMActivity<DialogLoadingBinding, ExampleViewModel>() {
    override fun onCreate(savedInstanceState: Bundle?) {
        LwyContext.init(application)
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
    override fun getLayoutID() = R.layout.dialog_loading
    /**
     * The view model gets the activity that activityComponent returns, not this. The test then
     * checks that the component returns this same activity.
     */
    override fun injectComponent() { viewModel = ExampleViewModel(activityComponent.activity()) }
    override fun initView() { mBinding.presenter = this }
}

class ExampleMVVMFragment : BaseMVVMFragment<DialogAlert0Binding>() {
    override fun getLayoutId() = R.layout.dialog_alert_0
    /**
     * The message text is set here so the test can tell that initView ran on the bound layout.
     */
    override fun initView() { mBinding.presenter = this; mBinding.tvMsg.text = "已绑定" }
}

class ExampleJetPackFragment : JetPackFragment<DialogAlert0Binding>() {
    override fun getLayoutId() = R.layout.dialog_alert_0
    override fun initView() { mBinding.presenter = this }
    fun binding() = mBinding
}

class ExampleLazyFragment : BaseFragment() {
    val calls = mutableListOf<String>()
    /**
     * Calls are recorded in order: adding the fragment must give loadData(true) alone, and
     * lazyLoad must come only once the visible hint is set.
     */
    override fun loadData(isRefresh: Boolean) { calls.add("loadData($isRefresh)") }
    override fun lazyLoad() { calls.add("lazyLoad") }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class BaseExamplesTest {

    private fun <A : androidx.fragment.app.FragmentActivity> add(activity: A, fragment: androidx.fragment.app.Fragment): A {
        // commitNow applies the transaction at once, and idling then runs anything the fragment
        // posted. The activity is returned so that two adds can be chained.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theMvvmActivityGetsItsViewModelFromItsComponentAndBindsItsLayout() {
        val controller = Robolectric.buildActivity(ExampleMVVMActivity::class.java).setup()
        val activity = controller.get()
        assertSame(activity, activity.activityComponent.activity())
        // The generated Impl class shows that the layout was inflated through data binding and not
        // as plain views.
        assertTrue(activity.mBinding is DialogLoadingBindingImpl)
        assertSame(activity, activity.mBinding.presenter)

        val fragment = ExampleMVVMFragment()
        add(activity, fragment)
        // fragmentComponent is nullable; the !! asserts that it has been built once the fragment
        // is added.
        assertSame(fragment, fragment.fragmentComponent!!.fragment())
        assertSame(activity, fragment.fragmentComponent!!.activity())
        assertEquals("已绑定", fragment.requireView().findViewById<android.widget.TextView>(R.id.tv_msg).text.toString())

        // The model is held before destroy so it can still be read after the controller has torn
        // the activity down.
        val model = activity.viewModel
        controller.destroy()
        assertTrue(model.destroyed)
    }

    @Test
    fun theBindingAndLazyFragmentsWorkOnAnyPage() {
        val activity = Robolectric.buildActivity(PlainBaseActivity::class.java).setup().get()
        val jetPack = ExampleJetPackFragment()
        val lazy = ExampleLazyFragment()
        add(add(activity, jetPack), lazy)
        assertTrue(jetPack.binding() is DialogAlert0BindingImpl)
        assertSame(jetPack, jetPack.binding().presenter)
        // Being added only triggers loadData(true); lazyLoad waits for the visible hint that is
        // set next.
        assertEquals(listOf("loadData(true)"), lazy.calls)
        lazy.userVisibleHint = true
        assertEquals("lazyLoad", lazy.calls.last())
    }
}
