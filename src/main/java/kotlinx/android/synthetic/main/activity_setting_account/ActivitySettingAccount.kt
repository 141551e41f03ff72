// Views of layout activity_setting_account as Activity properties (what the kotlin-android-extensions plugin generated).
package kotlinx.android.synthetic.main.activity_setting_account

import android.app.Activity
import android.widget.EditText

import com.alroto.outsourcehospital.module_userinfo.R

val Activity.etAccount: EditText get() = findViewById<EditText>(R.id.etAccount)!!
