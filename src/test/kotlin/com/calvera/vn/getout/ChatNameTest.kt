/*
 * Opens the user-name panel of the chat fragment in a started MainActivity with the user button,
 * then types names and presses the done action. A too-short name and a name with diacritics each
 * get their own error and leave the stored name empty. A padded valid name is stored trimmed, and
 * the panel then closes and the message list shows again.
 */
package com.calvera.vn.getout

import android.view.View
import android.view.inputmethod.EditorInfo
import com.calvera.vn.getout.fragment.ChatFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The chat's user-name panel keeps a name only when it is long enough and has no diacritics. */
@RunWith(RobolectricTestRunner::class)
class ChatNameTest {
    /**
     * JUnit runs tearDown after each test even when the test fails, so whatever on() sets never
     * carries into the next test.
     */
    @Before fun setUp() = OfflineNet.on()
    @After fun tearDown() = OfflineNet.off()

    @Test
    fun userNamePanelSavesOnlyAValidName() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val chat = activity.supportFragmentManager.findFragmentByTag("chat") as ChatFragment
        val b = chat.binding
        b.btnUser.performClick()
        assertEquals(View.VISIBLE, b.settingsCenter.visibility)

        for ((name, error) in listOf("abc" to "Tên > 6 ký tự", "Nguyễn Văn" to "Không hợp lệ")) {
            b.userName.setText(name)
            b.userName.onEditorAction(EditorInfo.IME_ACTION_DONE)
            assertEquals(error, b.userName.error?.toString())
            assertEquals("", SettingsRepository.userName)
        }

        b.userName.setText("  fan2024 ")
        b.userName.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("fan2024", SettingsRepository.userName)
        assertEquals(View.GONE, b.settingsCenter.visibility)
        assertEquals(View.VISIBLE, b.rvCenter.visibility)
    }
}
