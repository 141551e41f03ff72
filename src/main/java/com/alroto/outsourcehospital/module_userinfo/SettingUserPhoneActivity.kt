/*
 * Lets the user bind a phone number when none was passed in, or replace the existing one, by
 * requesting an SMS code and then submitting the new number with a 4-digit code. init reads the
 * current number from the intent extra "phone", sets up the title bar, and wires the two buttons.
 * Both buttons check the entered number before calling getCode or setPhone. Each request runs on a
 * new thread, delivers its callbacks on the main thread, and registers its Disposable through
 * addSubscription. A successful update saves the number, posts a LoginStateEvent on RxBus and
 * closes the screen.
 */
package com.alroto.outsourcehospital.module_userinfo

import android.app.ProgressDialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alroto.appbase.BaseUtils
import com.alroto.appbase.DataUtil
import com.alroto.appbase.event.LoginStateEvent
import com.alroto.basenet.BaseNetActivityKt
import com.alroto.basenet.BaseResponseBean
import com.alroto.basenet.ClientGeneratorFactory
import com.alroto.basenet.ObserverNoBodyHandleError
import com.alroto.basenet.RxBus
import com.alroto.baseview.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_setting_userphone.*

/**
 * 描述    设置用户电话界面
 */

class SettingUserPhoneActivity : BaseNetActivityKt() {
    private val netApiClient = ClientGeneratorFactory.createService(NetApiCenter::class.java)
    // Each request creates a new dialog in this field before subscribing, so the callbacks always
    // dismiss the one shown for the latest request.
    private lateinit var loadingDialog: ProgressDialog
    private lateinit var oldPhoneNumber: String
    // newPhoneNumber and smsCode are read again from the inputs on each click, so setPhone sends
    // whatever is typed at submit time, not the number that received the code.
    private lateinit var newPhoneNumber: String
    private lateinit var smsCode: String
    private lateinit var tvBarCenter: TextView
    private lateinit var btnBarLeft: Button

    override fun getLayoutId(): Int = R.layout.activity_setting_userphone


    override fun init(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string. initTitleBar treats empty as "no bound number"
        // and chooses the bind wording instead of the change wording.
        oldPhoneNumber = intent.getStringExtra("phone") ?: ""
        if (TextUtils.isEmpty(oldPhoneNumber)) {
            oldPhoneNumber = ""
        }
        initTitleBar()
        tvSubmit.setOnClickListener {
            newPhoneNumber = etPhone.text.toString().trim()
            smsCode = etCode.text.toString().trim()
            // The checks run in order (format, same as current, code length), and the first
            // failure shows its toast and stops. For example, re-entering the current number
            // passes the format check but stops at the second check.
            if (!BaseUtils.isMobile(newPhoneNumber)) {
                ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number))
                return@setOnClickListener
            }
            if (oldPhoneNumber == newPhoneNumber) {
                ViewUtils.showShortFlexibleToast("新的手机号码和现有的手机号码相同")
                return@setOnClickListener
            }
            // Only the length is checked here; whether the code is correct is left to updatePhone.
            if (smsCode.length != 4) {
                ViewUtils.showShortFlexibleToast("请输入4位短信验证码")
                return@setOnClickListener
            }
            //请求接口
            setPhone()
        }
        btnGetCode.setOnClickListener {
            newPhoneNumber = etPhone.text.toString().trim()
            if (!BaseUtils.isMobile(newPhoneNumber)) {
                ViewUtils.showShortFlexibleToast(getString(R.string.correct_phone_number))
                return@setOnClickListener
            }
            if (oldPhoneNumber == newPhoneNumber) {
                ViewUtils.showShortFlexibleToast("新的手机号码和现有的手机号码相同")
                return@setOnClickListener
            }
            //请求接口获取验证码
            getCode()
        }
    }

    private fun initTitleBar() {
        tvBarCenter = findViewById<View>(R.id.tv_title_center) as TextView
        btnBarLeft = findViewById<View>(R.id.iv_tools_left) as Button
        if (TextUtils.isEmpty(oldPhoneNumber)) {
            tvBarCenter.setText("绑定手机号")
            tvTips.setText("绑定手机号后，下次登录可以使用手机号登录。")
        } else {
            tvBarCenter.setText("修改手机号")
            tvTips.setText("修改手机号后，下次登录可以使用新手机号登录。当前手机号为：" + oldPhoneNumber)
        }
        btnBarLeft.visibility = View.VISIBLE
        btnBarLeft.setOnClickListener { finish() }
    }

    /**
     * 获取验证码
     */
    private fun getCode() {
        //获取验证码
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.send_code))
        // The button stays disabled while the request is pending. The error callback re-enables
        // it, and on completion the timer takes over the button.
        btnGetCode.isEnabled = false
        netApiClient.getSMSCode(newPhoneNumber,"5")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverNoBodyHandleError() {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    // Shows the server's result message, whatever the outcome reported in it.
                    override fun onNext(value: BaseResponseBean<*>) {
                        ViewUtils.showShortFlexibleToast(value.getResultMessage())
                    }

                    // On failure the dialog is closed and the button re-enabled so the user can
                    // ask again.
                    override fun OnError(e: Throwable) {
                       loadingDialog?.dismiss()
                        btnGetCode.isEnabled = true
                    }

                    override fun onComplete() {
                        loadingDialog?.dismiss()
                        // Starts BaseUtils' timer on btnGetCode with a 61000 ms total and a 1000
                        // ms step.
                        BaseUtils.getTimer(btnGetCode, 61000, 1000).start()
                    }


                })
    }

    /**
     * 设置手机号
     */
    private fun setPhone() {
        loadingDialog = ProgressDialog.show(this, null, "正在修改手机号码...")
        // The update is keyed by the user ID stored through DataUtil, together with the new number
        // and the entered code.
        netApiClient.updatePhone(DataUtil.getUserID(this), newPhoneNumber, smsCode)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverNoBodyHandleError() {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(value: BaseResponseBean<*>) {
                        ViewUtils.showShortFlexibleToast(value.getResultMessage())
                    }

                    // On failure only the dialog closes. The screen and its inputs stay, so the
                    // user can submit again.
                    override fun OnError(e: Throwable) {
                        loadingDialog?.dismiss()
                    }

                    // The number is saved under "USERPHONE" and broadcast before finish(), so
                    // listeners get the new value as the screen closes.
                    override fun onComplete() {
                       loadingDialog?.dismiss()
                        DataUtil.setConfig(this@SettingUserPhoneActivity, "USERPHONE", newPhoneNumber)
                        RxBus.get().post(LoginStateEvent(true,newPhoneNumber))
                        finish()
                    }


                })
    }



}
