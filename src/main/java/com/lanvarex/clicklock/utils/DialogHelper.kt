/*
 * Shows at most one confirm/cancel dialog from the dialog_ask layout, plus a separate shortcut
 * dialog held by ShortcutDialogHost. show inflates the layout, wires its two buttons to the
 * DialogCallback, builds a non-cancelable AlertDialog through create and displays it full width
 * and centered. Each host keeps its dialog in its own field. The buttons only call the listener,
 * so the caller closes the dialog through dismiss.
 */
package com.lanvarex.clicklock.utils

import android.app.AlertDialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanvarex.clicklock.R

object DialogHelper {
    /**
     * The dialog currently owned by the main host; dismiss resets it to null only when it was
     * showing.
     */
    private var dialog: AlertDialog? = null

    interface DialogCallback {
        fun onConfirm()
        fun onCancel()
    }

    private fun onConfirmClick(listener: DialogCallback, view: View?) {
        listener.onConfirm()
    }

    private fun onCancelClick(listener: DialogCallback, view: View?) {
        listener.onCancel()
    }


    // Shows the dialog full width, wrapping its height, centered on screen
    private fun showAndSize() {
        // Any exception thrown while showing, such as from a null window, is caught and ignored,
        // so show returns normally even if nothing appears.
        try {
            if (dialog!!.isShowing) {
                dismiss()
            }
            showSized(dialog!!)
        } catch (_: Exception) {
        }
    }

    private fun showSized(dialog: AlertDialog) {
        dialog.show()

        // Attributes are edited after show() and written back with setAttributes, so the size
        // applies to the window of the shown dialog.
        val params = dialog.window!!.attributes
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        dialog.window!!.setAttributes(params)
    }

    fun dismiss() {
        dialog?.let {
            if (it.isShowing) {
                it.dismiss()
                // A dialog that is no longer showing, for example one closed on ON_DESTROY, keeps
                // its reference until the next show overwrites it.
                dialog = null
            }
        }
    }

    fun show(context: Context, listener: DialogCallback) {
        // Keeps one dialog at a time: a second call while the dialog is visible does nothing, and
        // its listener is never attached.
        if (dialog?.isShowing == true) return
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null, false)
        val tvConfirm = view.findViewById<TextView>(R.id.tvConfirm)
        val tvCancel = view.findViewById<Button>(R.id.btnCancel)
        tvConfirm.setOnClickListener { v: View? ->
            onConfirmClick(listener, v)
        }
        tvCancel.setOnClickListener { v: View? ->
            onCancelClick(listener, v)
        }

        // Overwrites any earlier dialog that is no longer showing.
        dialog = create(context, view)
        showAndSize()
    }

    private fun create(context: Context, view: View): AlertDialog {
        val alertDialogBuilder = AlertDialog.Builder(
            context,
            R.style.AppTheme_NoDilogWhite
        )

        return alertDialogBuilder.setView(view).create().apply {
            // With both flags off, neither outside taps nor the back key close the dialog; only
            // code calling dismiss does.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Closed with its activity, so a destroyed screen's dialog no longer counts as showing.
            (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) dismiss()
            })
        }
    }

    /**
     * The settings screen's offer of a shortcut: a second dialog, held, built and shown like the
     * one above, one at a time.
     */
    object ShortcutDialogHost {
        private var dialog: AlertDialog? = null

        fun show(context: Context, listener: DialogCallback) {
            if (dialog?.isShowing == true) return
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_shortcuts, null, false)
            // The create button answers onCancel and the decline button onConfirm, which is how
            // SettingActivityTwo's callbacks are written.
            view.findViewById<Button>(R.id.shortcut_btn).setOnClickListener { listener.onCancel() }
            view.findViewById<Button>(R.id.no_shortcut_btn).setOnClickListener { listener.onConfirm() }
            // Calls showSized directly, so unlike the main host, an exception while showing
            // propagates to the caller.
            dialog = create(context, view).also { showSized(it) }
        }

        fun dismiss() {
            dialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    dialog = null
                }
            }
        }
    }
}
