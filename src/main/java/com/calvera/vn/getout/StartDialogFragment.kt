package com.calvera.vn.getout

import android.app.Dialog
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

class StartDialogFragment : DialogFragment() {
    interface Callback {
        fun onDialogConfirm()
    }
    companion object {
        /**
         * Title and message go into arguments so they survive when the fragment is recreated.
         */
        fun newInstance(title: String, message: String): StartDialogFragment {
            return StartDialogFragment().apply {
                arguments = bundleOf("title" to title, "message" to message)
            }
        }
    }
    // Override hàm onCreateDialog để tùy chỉnh AlertDialog
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Lấy tham số từ Bundle
        val title = requireArguments().getString("title")
        // requireArguments throws if the fragment was built without newInstance.
        val message = requireArguments().getString("message")
        // requireContext an toàn hơn context trong Fragment
        val context = requireContext()
        // Ép kiểu listener từ Activity cha (null nếu Activity không implement Callback)
        val listener = activity as? Callback
        return AlertDialog.Builder(context, R.style.TvDialogTheme)
            .setTitle(title)
            .setIcon(R.mipmap.ic_launcher)
            .setMessage(message)
            .setPositiveButton("Đồng ý") {
                _, _ -> listener?.onDialogConfirm()
                // dismissNow removes the fragment at once, not on a later frame.
                dismissNow()
            }
            .setNegativeButton("Hủy") { _, _ -> dismissNow() }
            .create()
    }
}
