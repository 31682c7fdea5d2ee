/*
 * Stand-ins for the payment SDK's warning dialog listeners (renamed internals, not served) that
 * app.task.TaskRunnable code 1 sets: the back key is swallowed, and the button closes the dialog.
 */
package app.tasks

import android.content.DialogInterface
import android.view.KeyEvent

class BackKeyBlocker : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean = keyCode == KeyEvent.KEYCODE_BACK
}

class ButtonClickListener(val owner: Runnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
