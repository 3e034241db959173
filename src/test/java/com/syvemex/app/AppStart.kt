package com.syvemex.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer
import java.io.File
import java.nio.file.Path

/**
 * The README's start command, not a test: Robolectric is this app's host here. It starts the
 * stand-in server with the data file given as -Dstub.data, launches MainActivity, keeps the main
 * looper running for a while, then saves a screenshot to target/app-start.png and prints the texts
 * the screen shows. Run: mvn test -Dtest=AppStart -Dstub.data=path/to/events.json
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1600dp")
class AppStart : AppTest() {
    override val data: Path = Path.of(System.getProperty("stub.data").orEmpty().ifBlank { StubServer.DEFAULT_DATA.toString() })

    @Test fun start() {
        boot()
        val end = System.currentTimeMillis() + 5_000
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(50) }
        val root = activity.window.decorView
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(shot))
        val file = File("target/app-start.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        texts().forEach { println("  $it") }
    }
}
