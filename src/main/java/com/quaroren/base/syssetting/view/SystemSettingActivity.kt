/*
 * Runs a system settings screen where the user edits a base URL, flips three stored switches and
 * opens log, device info, ping and APN screens. Two LiveData values in SysViewModel drive the URL
 * row: isSettingURL toggles between a read-only label and an editor, and currentURL fills both and
 * updates HttpBaseUrl.MID_URL. Clicks on the row's icons post to those values, and the observers
 * set up in onCreate redraw the views. The toggles read and write their settings with getBySp and
 * saveBySp under "sysInfo".
 */
package com.quaroren.base.syssetting.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.norlatix.common.save.getBySp
import com.norlatix.common.save.saveBySp
import com.quaroren.base.R
import com.quaroren.base.android.activity.BaseActivity
import com.quaroren.base.apn.openAPN
import com.quaroren.base.constant.PreferenceCode
import com.quaroren.base.network.HttpBaseUrl
import com.quaroren.base.syssetting.SysDeviceInfoActivity
import com.quaroren.base.syssetting.log.LogActivity
import com.quaroren.base.syssetting.vm.SysViewModel

import kotlin.LazyThreadSafetyMode

class SystemSettingActivity :BaseActivity(),View.OnClickListener{


    /**
     * Built on first access, which happens in onCreate after super.onCreate. NONE skips locking,
     * so only the main thread may touch it.
     */
    private val viewModel by lazy (LazyThreadSafetyMode.NONE) {
        ViewModelProviders.of(this).get(SysViewModel::class.java)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_systemsetting)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<LinearLayout>(R.id.ll_httplog).setOnClickListener(this)

        // A true value shows the editor with its confirm and cancel icons and hides the label. A
        // false value shows only the label.
        viewModel.isSettingURL.observe(this, Observer {
            if(!it!!){
                findViewById<TextView>(R.id.tv_seturl).visibility = View.VISIBLE
                findViewById<EditText>(R.id.et_seturl).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_ok).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_delete).visibility = View.GONE
            }else{
                findViewById<TextView>(R.id.tv_seturl).visibility = View.GONE
                findViewById<EditText>(R.id.et_seturl).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_ok).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_delete).visibility = View.VISIBLE
            }
        } )
        // Empty or null values are ignored, so the label, the editor and MID_URL all keep their
        // last URL.
        viewModel.currentURL.observe(this, Observer {
            if(TextUtils.isEmpty(it)==false){
                findViewById<TextView>(R.id.tv_seturl).text = it
                findViewById<EditText>(R.id.et_seturl).setText(it)
                // MID_URL is updated as soon as a non-empty URL is posted. Other code that reads
                // it sees the new base URL from then on.
                HttpBaseUrl.MID_URL = it!!
            }
        } )
        findViewById<TextView>(R.id.tv_seturl).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_ok).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_apn).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_ping).setOnClickListener(this)

        // isChecked is set before the listener is attached at the next line, so restoring the
        // saved value does not write it straight back.
        findViewById<ToggleButton>(R.id.tb_auto_print).isChecked = getBySp(PreferenceCode.CLOSE_AUTOPRINT,"sysInfo").toBoolean()
        findViewById<ToggleButton>(R.id.tb_auto_print).setOnCheckedChangeListener { buttonView, isChecked -> saveBySp(PreferenceCode.CLOSE_AUTOPRINT,isChecked,"sysInfo") }
        findViewById<LinearLayout>(R.id.ll_deviceinfo).setOnClickListener(this)
        // Checked means the camera is not used, so the stored USE_CAMERA is the opposite of the toggle.
        findViewById<ToggleButton>(R.id.tb_camera).isChecked = !getBySp(PreferenceCode.USE_CAMERA,"sysInfo").toBoolean()
        findViewById<ToggleButton>(R.id.tb_camera).setOnCheckedChangeListener { buttonView, isChecked -> saveBySp(PreferenceCode.USE_CAMERA,!isChecked,"sysInfo") }
        findViewById<ToggleButton>(R.id.tb_face_click).isChecked = getBySp(PreferenceCode.FACE_CLICK,"sysInfo").toBoolean()
        findViewById<ToggleButton>(R.id.tb_face_click).setOnCheckedChangeListener { buttonView, isChecked -> saveBySp(PreferenceCode.FACE_CLICK,isChecked,"sysInfo") }
        // Some settings rows are only shown for particular app builds
        when(packageName){
            "com.evtevia.quaroren" ->{
            }
            "com.evtevia.payment" ->{
                findViewById<LinearLayout>(R.id.ll_close_print).visibility = View.VISIBLE
            }
            "com.evtevia.xfhandheld" ->{
                findViewById<LinearLayout>(R.id.ll_close_print).visibility = View.VISIBLE
            }
            "com.evtevia.property"->{
            }
            "com.evtevia.hdpayment" ->{
                findViewById<LinearLayout>(R.id.ll_close_print).visibility = View.VISIBLE
            }
            "com.evtevia.hdhandheld" ->{
                findViewById<LinearLayout>(R.id.ll_close_print).visibility = View.VISIBLE
            }
            "com.evtevia.portable" ->{
                findViewById<LinearLayout>(R.id.ll_apn).visibility=View.VISIBLE
            }
            "com.quaroren.face" ->{
                findViewById<LinearLayout>(R.id.ll_face_click).visibility=View.VISIBLE
            }
            "com.quaroren.hdface" ->{
                findViewById<LinearLayout>(R.id.ll_face_click).visibility=View.VISIBLE
            }
        }
    }


    /**
     * postValue hands values to the main thread later, so the URL row redraws only after this
     * method returns.
     */
    override fun onClick(v: View) {
        when(v.id){
            R.id.ll_httplog ->startActivity(Intent(this, LogActivity::class.java))
            R.id.tv_seturl ->viewModel.isSettingURL.postValue(true)
            R.id.iv_ok -> {
                viewModel.isSettingURL.postValue(false)
                viewModel.currentURL.postValue(findViewById<EditText>(R.id.et_seturl).text.toString().trim())
                // This saveBySp call has only two arguments and leaves out the "sysInfo" name the
                // toggles pass. An empty entry is still saved here, while the currentURL observer
                // ignores it.
                saveBySp(PreferenceCode.SAVE_LAN_URL_KEY,findViewById<EditText>(R.id.et_seturl).text.toString().trim())
            }
            // Cancelling only hides the editor. Nothing resets the edit box, so its typed text is
            // still there the next time the editor opens.
            R.id.iv_delete ->viewModel.isSettingURL.postValue(false)
            R.id.ll_apn ->openAPN(this)
            R.id.ll_deviceinfo -> startActivity(Intent(this,SysDeviceInfoActivity::class.java))
            R.id.ll_ping -> startActivity(Intent(this,PingActivity::class.java))
        }
    }
}
