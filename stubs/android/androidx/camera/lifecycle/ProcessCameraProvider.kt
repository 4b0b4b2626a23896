/*
 * Stand-in for CameraX's camera provider: the device's camera can't run on the host's JVM. Binding
 * use cases points the camera at [ProcessCameraProvider.scene], the picture that tests set: each
 * bound ImageAnalysis gets a YUV_420_888 frame of it about every 100 ms, handed to the analyzer that
 * the app set, on the executor it gave, until the lifecycle ends or all is unbound. Preview frames,
 * focus and the rest of a camera are not rebuilt.
 */
package androidx.camera.lifecycle

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImmutableImageInfo
import androidx.camera.core.UseCase
import androidx.camera.core.impl.TagBundle
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class ProcessCameraProvider private constructor() {

    private val cameras = mutableListOf<ScheduledExecutorService>()

    fun unbindAll() {
        cameras.forEach { it.shutdownNow() }
        cameras.clear()
    }

    /**
     * Unlike CameraX, frames begin at once whatever the lifecycle's state, and only destruction or
     * unbindAll stops them, where CameraX stops at ON_STOP. The selector is ignored, no Camera is
     * returned, and an analyzer set after this call never gets frames, since it is read only here.
     */
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, cameraSelector: CameraSelector, vararg useCases: UseCase) {
        val picture = scene ?: return
        useCases.filterIsInstance<ImageAnalysis>().forEach { imageAnalysis ->
            // CameraX keeps the analyzer that setAnalyzer took, and its executor, in private fields.
            fun field(name: String) = ImageAnalysis::class.java.getDeclaredField(name).apply { isAccessible = true }.get(imageAnalysis)
            val analyzer = field("mSubscribedAnalyzer") as ImageAnalysis.Analyzer? ?: return@forEach
            val executor = field("mSubscribedAnalyzerExecutor") as Executor
            val camera = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
            cameras += camera
            // Frames keep coming every 100 ms even if the analyzer has not closed the last one,
            // whereas CameraX's default keep-only-latest strategy sends the next frame only after
            // close.
            camera.scheduleWithFixedDelay({ executor.execute { analyzer.analyze(Frame(picture)) } }, 0, 100, TimeUnit.MILLISECONDS)
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) camera.shutdownNow()
            })
        }
    }

    /** One camera frame of [picture]: its luminance in the Y plane, neutral chroma. */
    private class Frame(picture: Bitmap) : ImageProxy {
        private val width = picture.width
        private val height = picture.height
        private val luminance = ByteArray(width * height) { i ->
            val pixel = picture.getPixel(i % width, i / width)
            ((Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000).toByte()
        }
        private var cropRect = Rect(0, 0, width, height)

        private inner class Plane(private val bytes: ByteArray, private val rowStride: Int) : Image.Plane(), ImageProxy.PlaneProxy {
            override fun getRowStride() = rowStride
            override fun getPixelStride() = 1
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(bytes)
        }

        private val planes = arrayOf(
            Plane(luminance, width),
            Plane(ByteArray(width * height / 4) { 128.toByte() }, width / 2),
            Plane(ByteArray(width * height / 4) { 128.toByte() }, width / 2)
        )

        private val image = object : Image() {
            override fun getFormat() = ImageFormat.YUV_420_888
            override fun getWidth() = this@Frame.width
            override fun getHeight() = this@Frame.height
            override fun getTimestamp() = 0L
            override fun getTransform() = 0
            override fun getScalingMode() = 0
            override fun getPlanes(): Array<Image.Plane> = arrayOf(*this@Frame.planes)
            override fun close() {}
        }

        override fun close() {}
        override fun getCropRect() = cropRect
        override fun setCropRect(rect: Rect?) { cropRect = rect ?: Rect(0, 0, width, height) }
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes(): Array<ImageProxy.PlaneProxy> = arrayOf(*planes)
        override fun getImageInfo(): ImageInfo = ImmutableImageInfo.create(TagBundle.emptyBundle(), 0L, 0, Matrix(), 0)
        override fun getImage(): Image = image
    }

    companion object {
        /** What the camera looks at; null gives no frames. */
        @JvmStatic
        var scene: Bitmap? = null

        /** One provider for the process, as CameraX keeps, so that unbindAll stops what it bound. */
        private val instance = ProcessCameraProvider()

        @JvmStatic
        fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> =
            CallbackToFutureAdapter.getFuture { completer -> completer.set(instance) }
    }
}
