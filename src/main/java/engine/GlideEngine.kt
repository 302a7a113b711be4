package engine

import android.content.Context
import android.widget.ImageView
import coil.load
import com.luck.picture.lib.engine.ImageEngine

/** The picker's image loader (named after Glide; the app loads images with Coil). */
class GlideEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        imageView.load(url)
    }

    companion object {
        fun createGlideEngine() = GlideEngine()
    }
}
