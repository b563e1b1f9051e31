package event

import android.content.Intent

/** An activity result handed on by the hosting activity to its fragments. */
class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
