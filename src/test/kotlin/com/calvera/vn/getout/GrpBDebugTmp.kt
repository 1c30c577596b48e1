package com.calvera.vn.getout

import android.os.Looper
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GrpBDebugTmp {
    @Test
    fun dbg() {
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val c = Robolectric.buildActivity(MainActivity::class.java, intent).create()
        val a = c.get()
        println("after create: vis=${a.animLottie.visibility} alpha=${a.animLottie.alpha} text=${a.txtAnim.text} sections=${a.vm.sections.value.size}")
        c.start(); println("after start: vis=${a.animLottie.visibility} alpha=${a.animLottie.alpha}")
        c.resume().visible(); println("after resume: vis=${a.animLottie.visibility} alpha=${a.animLottie.alpha} sections=${a.vm.sections.value.map { it.provider }}")
        repeat(60) {
            Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            println("t$it: vis=${a.animLottie.visibility} alpha=${a.animLottie.alpha} sections=${a.vm.sections.value.map { s -> s.provider }}")
        }
    }
}
