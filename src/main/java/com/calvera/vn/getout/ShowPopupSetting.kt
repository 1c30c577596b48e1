/*
 * Shows a two-row popup for one boolean setting beside an anchor view. The setting type picks
 * which repository value marks the current choice, which labels and icons fill the rows, and where
 * the popup opens. The upper row always means false and the lower row means true. A tap moves the
 * visible icon and saves the value through the repository, and the popup stays open. Placement
 * runs in a post to the anchor, after the content is measured.
 */
package com.calvera.vn.getout

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.calvera.vn.getout.SettingsRepository.SettingsType

fun showPopupSetting(anchor: View, type: SettingsType) {
    // The parent is null because a PopupWindow hosts this view, so layout params on the root are
    // ignored.
    val view = LayoutInflater.from(anchor.context).inflate(R.layout.popup_setting, null)

val upItem = view.findViewById<View>(R.id.upItem)
val downItem = view.findViewById<View>(R.id.downItem)
    val iconUp = view.findViewById<ImageView>(R.id.iconUp)
    val iconDown = view.findViewById<ImageView>(R.id.iconDown)
    val textUp = view.findViewById<TextView>(R.id.textUp)
    val textDown = view.findViewById<TextView>(R.id.textDown)

upItem.applyFocusRing()
downItem.applyFocusRing()

    // The value is read only once, so later changes to the flow do not update a popup that is
    // already open.
    val flow = when (type) {
        SettingsType.THEME -> SettingsRepository.darkTheme
        SettingsType.NOTICE -> SettingsRepository.noticeUpdate
        SettingsType.STARTUP -> SettingsRepository.channelMode
    }

    // The icons also serve as selection marks, and only one is visible at a time: a value of false
    // shows iconUp and hides iconDown.
    iconUp.visibility = if (!flow.value) View.VISIBLE else View.GONE
    iconDown.visibility = if ( flow.value) View.VISIBLE else View.GONE

    when (type) {
        SettingsType.THEME -> {
            textUp.text = "Sáng"
            textDown.text = "Tối"
            iconUp.setImageResource(R.drawable.baseline_light_mode_24)
            iconDown.setImageResource(R.drawable.baseline_mode_night_24)
        }
        SettingsType.NOTICE -> {
            textUp.text = "Tắt"
            textDown.text = "Bật"
            iconUp.setImageResource(R.drawable.baseline_notifications_off_24)
            iconDown.setImageResource(R.drawable.baseline_notifications_active_24)
        }
        SettingsType.STARTUP -> {
            textUp.text = "Thể thao"
            textDown.text = "Truyền hình"
            iconUp.setImageResource(R.drawable.baseline_sports_soccer_24)
            iconDown.setImageResource(R.drawable.baseline_live_tv_24)
        }
    }

    // Each branch swaps the icons before saving, so the popup shows the new choice at once without
    // reading the flow again.
    upItem.setOnClickListener {
        when (type) {
            SettingsType.THEME -> {
                iconUp.visibility = View.VISIBLE
                iconDown.visibility = View.GONE
                SettingsRepository.setDarkTheme(false)
            }
            SettingsType.NOTICE -> {
                iconUp.visibility = View.VISIBLE
                iconDown.visibility = View.GONE
                SettingsRepository.setNoticeUpdate(false)
            }
            SettingsType.STARTUP -> {
                iconUp.visibility = View.VISIBLE
                iconDown.visibility = View.GONE
                SettingsRepository.setStartup(false)
            }
        }
    }

    downItem.setOnClickListener {
        when (type) {
            SettingsType.THEME -> {
                iconUp.visibility = View.GONE
                iconDown.visibility = View.VISIBLE
                SettingsRepository.setDarkTheme(true)
            }
            SettingsType.NOTICE -> {
                iconUp.visibility = View.GONE
                iconDown.visibility = View.VISIBLE
                SettingsRepository.setNoticeUpdate(true)
            }
            SettingsType.STARTUP -> {
                iconUp.visibility = View.GONE
                iconDown.visibility = View.VISIBLE
                SettingsRepository.setStartup(true)
            }
        }
    }

    // The transparent background together with isOutsideTouchable lets an outside touch dismiss
    // the window. Disabling clipping lets the window extend past the screen edges.
    val popup = PopupWindow(
        view,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true
    ).apply {
        elevation = 12f
        isClippingEnabled = false
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    // The post defers this work so that anchor.height is read after pending layout. Measuring with
    // UNSPECIFIED gives the popup's natural size.
    anchor.post {
        view.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val popupWidth = view.measuredWidth
        val popupHeight = view.measuredHeight

        // With a popup 200px wide and 10dp equal to 30px, xPos is -230, which leaves the popup's
        // right edge 10dp left of the anchor.
        val xPos = -popupWidth - 10.dp(anchor.context) // dịch sang trái để không che anchor

        // showAsDropDown puts the popup's top at the anchor's bottom plus yoff. With popupHeight
        // 300 and an anchor 60px tall, yoff is -360, so the popup's bottom meets the anchor's top.
        when (type) {
            SettingsType.THEME -> {
                // Popup lệch trái, trên anchor
                popup.showAsDropDown(anchor, xPos, -popupHeight - anchor.height)
            }

            SettingsType.NOTICE -> {
                // Popup lệch trái, dưới anchor
                popup.showAsDropDown(anchor, xPos, 0)
            }

            SettingsType.STARTUP -> {
                // Popup lệch trái, trên anchor
                popup.showAsDropDown(anchor, xPos, -popupHeight - anchor.height)
            }
        }
    }
}
