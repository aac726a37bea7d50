package com.telrorio

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.core.content.FileProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Drives the activity's Compose UI through its semantics tree, as the UI test library would. */
class Ui(private val activity: Activity) {
    init {
        // FileProvider keeps each authority's roots in a static cache, but every test gets a new data dir.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Depth-first search for the first view that is a Compose test root. Null when there is none,
     * so nodes() then returns an empty list.
     */
    private fun root(view: View = activity.window.decorView): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) { all += n; n.children.forEach(::walk) }
        root()?.semanticsOwner?.rootSemanticsNode?.let(::walk)
        return all
    }

    /**
     * Plain and editable text are merged, so a field can be found by its label or by what was
     * typed into it.
     */
    private fun texts(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text)

    fun has(text: String) = nodes().any { text in texts(it) }

    fun textOf(label: String) = node(label).config.getOrNull(SemanticsProperties.EditableText)?.text

    /**
     * Index picks among same-text nodes in tree order. A missing node fails with every text on
     * screen, which makes test failures readable.
     */
    private fun node(text: String, index: Int = 0) = nodes().filter { text in texts(it) }.getOrNull(index)
        ?: error("No node \"$text\" on screen: ${nodes().flatMap(::texts)}")

    fun click(text: String, index: Int = 0) {
        var n: SemanticsNode? = node(text, index)
        // Text is often on a child without its own click action, so climb to the nearest clickable
        // ancestor, as a tap would. With none, the !! below throws.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    fun type(label: String, text: String) {
        node(label).config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        idle()
    }


    /** Runs the main looper, then lays out what Compose changed (a device would on its next draw). */
    fun idle() = repeat(3) { idleMain(); root()?.measureAndLayoutForTest() }

    fun waitFor(done: (Ui) -> Boolean) = waitUntil({ "screen shows: ${nodes().flatMap(::texts)}" }, ::idle) { done(this) }

    fun screenshot(path: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(path).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/**
 * Looper time moves 20 ms, so posts delayed up to that run too.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

/** Lets the main looper and the app's background work run until [done] holds, for up to 30 s. */
fun waitUntil(what: () -> String = { "" }, idle: () -> Unit = ::idleMain, done: () -> Boolean) {
    // Wall clock, since the looper's clock is advanced by idle().
    val end = System.currentTimeMillis() + 30_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "Timed out; ${what()}" }
        idle()
        Thread.sleep(10)
    }
}
