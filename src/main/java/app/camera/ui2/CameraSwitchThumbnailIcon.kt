package app.camera.ui2

import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import ar.selfie.beauty.camera.R
import coil.compose.rememberImagePainter

/**
 * Square thumbnail of the latest media, with corners rounded by 6 percent.
 */
class CameraSwitchThumbnailIcon(
    private val garalaySize: Float,
    private val latestMedia: State<Uri?>
) {
    @Composable
    operator fun invoke() {
        // Coil shows home_ic_photo while loading, on load failure, and when the Uri is null, so
        // the slot is never empty. A video's Uri loads as a still frame through WithImageLoader.
        WithImageLoader { Image(
            painter = rememberImagePainter(
                data = latestMedia.value,
                builder = {
                    crossfade(true)
                    placeholder(R.mipmap.home_ic_photo)
                    error(R.mipmap.home_ic_photo)
                    fallback(R.mipmap.home_ic_photo)
                }
            ),
            contentDescription = "Camera Switch",
            modifier = Modifier.size(garalaySize.dp).clip(RoundedCornerShape(6)),
            contentScale = ContentScale.Crop
        ) }
    }
}
