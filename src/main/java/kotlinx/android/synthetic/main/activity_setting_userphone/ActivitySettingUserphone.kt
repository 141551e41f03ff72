// Views of layout activity_setting_userphone as Activity properties (what the kotlin-android-extensions plugin generated).
package kotlinx.android.synthetic.main.activity_setting_userphone

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.alroto.outsourcehospital.module_userinfo.R

/**
 * Every property calls findViewById on each access with no caching, and !! throws a
 * NullPointerException when the Activity's current layout has no view with that id, for example
 * before setContentView.
 */
val Activity.tvSubmit: View get() = findViewById<View>(R.id.tvSubmit)!!
val Activity.etPhone: EditText get() = findViewById<EditText>(R.id.etPhone)!!
val Activity.etCode: EditText get() = findViewById<EditText>(R.id.etCode)!!
val Activity.btnGetCode: TextView get() = findViewById<TextView>(R.id.btnGetCode)!!
val Activity.tvTips: TextView get() = findViewById<TextView>(R.id.tvTips)!!
