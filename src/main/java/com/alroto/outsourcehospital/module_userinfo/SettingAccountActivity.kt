/*
 * Lets the user set a username. init builds the title bar, then the save button trims the text
 * field, checks it against a pattern and only then calls setAccount. setAccount shows a progress
 * dialog and sends the user ID from DataUtil together with the account to updateAccount. The
 * request runs on a new thread, and its results are handled on the main thread. The response
 * message is shown as a toast. Completion closes the dialog and the screen, while an error closes
 * only the dialog.
 */
package com.alroto.outsourcehospital.module_userinfo

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.alroto.appbase.DataUtil
import com.alroto.basenet.BaseNetActivityKt
import com.alroto.basenet.BaseResponseBean
import com.alroto.basenet.ClientGeneratorFactory
import com.alroto.basenet.ObserverNoBodyHandleError
import com.alroto.baseview.ViewUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.activity_setting_account.*

/**
 * 设置用户名
 */
class SettingAccountActivity : BaseNetActivityKt() {

    override fun getLayoutId() = R.layout.activity_setting_account
    private val netApiClient = ClientGeneratorFactory.createService(NetApiCenter::class.java)

    private lateinit var loadingDialog: ProgressDialog
    private lateinit var tvBarCenter: TextView
    private lateinit var btnBarLeft: Button
    private lateinit var btnBarRight: Button
    private var account = ""

    override fun init(savedInstanceState: Bundle?) {
        // initTitleBar must run first. btnBarRight is lateinit, and reading it before assignment
        // would throw UninitializedPropertyAccessException.
        initTitleBar()
        btnBarRight.setOnClickListener {
            account = etAccount.text.toString().trim()
            // Matches only a whole string of 6 to 16 ASCII letters or digits. For example, "abc12"
            // fails with 5 characters and "abc123" passes, while an underscore or inner space
            // fails at any length.
            var pattern = Pattern.compile("^[A-Za-z0-9]{6,16}$")
            var matcher = pattern.matcher(account)
            if (!matcher.matches()) {
                ViewUtils.showShortFlexibleToast("请输入6-16位字母或数字")
            } else {
                setAccount()
            }
        }

    }

    private fun initTitleBar() {
        tvBarCenter = findViewById<View>(R.id.tv_title_center) as TextView
        btnBarLeft = findViewById<View>(R.id.iv_tools_left) as Button
        btnBarRight = findViewById<View>(R.id.iv_tools_right) as Button
        tvBarCenter.text = "设置用户名"
        btnBarRight.text = "保存"
        btnBarLeft.visibility = View.VISIBLE
        btnBarRight.visibility = View.VISIBLE
        btnBarLeft.setOnClickListener {
            finish()
        }
    }

    private fun setAccount() {
        // Assigned before the request starts so every callback below can dismiss it. This is the
        // only place the lateinit loadingDialog is set.
        loadingDialog = ProgressDialog.show(this, null,
                getString(R.string.send_code))
        netApiClient
                .updateAccount(DataUtil.getUserID(this@SettingAccountActivity), account)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ObserverNoBodyHandleError() {
                    override fun onSubscribe(d: Disposable) {
                        addSubscription(d)
                    }

                    override fun onNext(value: BaseResponseBean<*>) {
                        ViewUtils.showShortFlexibleToast(value.resultMessage)
                    }

                    // The screen stays open after an error, so the user can edit the name and save
                    // again.
                    override fun OnError(e: Throwable) {
                        loadingDialog.dismiss()
                    }

                    override fun onComplete() {
                        loadingDialog.dismiss()
                        finish()
                    }
                })
    }
}
