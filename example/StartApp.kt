import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import youtube.PlaylistServer
import java.io.File

/**
 * Starts the app as Android would, with the stand-ins of stubs/ and their sample data: the
 * launcher activity, then each activity that the one on screen starts. The screen it ends on is
 * saved to target/start-screen.png and its texts are printed.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        System.setProperty("firebase.database.file", "stubs/data/database.json")
        val server = PlaylistServer(File("stubs/data/playlists.json"))
        System.setProperty("youtube.api.url", server.url)
        // Retrofit hands its answers to the main thread on Android's VM, as on a phone.
        System.setProperty("java.vm.name", "Dalvik")

        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val stack = ArrayList<ActivityController<out Activity>>()
        while (intent != null) {
            stack.lastOrNull()?.pause()?.stop()
            if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                stack.forEach { it.destroy() }
                stack.clear()
            } else if (stack.lastOrNull()?.get()?.isFinishing == true) {
                stack.removeAt(stack.size - 1).destroy()
            }
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("Started " + activityClass.simpleName)
            stack.add(Robolectric.buildActivity(activityClass, intent).setup())
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(stack.last().get()).nextStartedActivity
        }

        val screen = stack.last().get().window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png; the screen shows:")
        printTexts(screen)
        server.stop()
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        if (view is EditText) println("  [" + view.hint + "] " + view.text)
        else if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
