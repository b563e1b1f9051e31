/*
 * Lists the beauty adjustments, each pairing an icon resource, a title string resource, a fixed
 * English content description and a starting strength.
 */
package app.camera.ui2

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ar.selfie.beauty.camera.R

/**
 * defaultValue is set per option: Automatic starts at 0.3f, while the other four options start at
 * 0.15f.
 */
enum class BeautyOption(
  @DrawableRes val icon: Int,
  @StringRes val titleId: Int,
  val contentDescription: String,
  val defaultValue : Float ) {
  Automatic(
    R.mipmap.beauty_ic_one_click_beauty,
    R.string.pref_camera2_makeup_title,
    "Auto" , 0.3f
  ),
  FaceSlim(
    R.mipmap.beauty_ic_face_lift,
    R.string.slim,
    "Face Slim" , 0.15f
  ),
  Smooth(
    R.mipmap.beauty_ic_smooth,
    R.string.pref_camera_tsmakeup_level_clean,
    "Skin Smooth" , 0.15f
  ),
  EyeMagnify(
    R.mipmap.beauty_ic_big_eyes,
    R.string.effect_goofy_face_big_eyes,
    "Eye Magnify" , 0.15f
  ),
  SkinColor(
    R.mipmap.beauty_ic_skin,
    R.string.pref_camera_tsmakeup_level_whiten,
    "Skin Color" , 0.15f
  );
}
