/*
 * Kind 0 toggles the shared PreviewDemoTick's paused flag and stops or restarts both the handler
 * chain and the player; every other kind just finishes the preview.
 */
package ui

import android.view.View
import origo.swh.ActivityPreview
import origo.swh.R

/**
 * The preview's three areas: 0 (the texts) pauses and resumes the demo tick and its music, 1 (the
 * finish area) and 2 (the circle) end the preview, as Back does.
 */
class PreviewClickListener(val activity: ActivityPreview, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (kind != 0) {
            activity.finish()
            return
        }
        val tick = activity.pauseRunnable
        tick.paused = !tick.paused
        // Removing first means a resume never leaves two chains running, and a pause stops the
        // chain, since the tick reposts only when it runs.
        activity.handler.removeCallbacks(tick)
        if (tick.paused) {
            activity.soundPlayer!!.pause()
            activity.actionText!!.setText(R.string.text_resume)
        } else {
            activity.soundPlayer!!.startPlayback()
            activity.actionText!!.setText(R.string.preview_text)
            // post runs the tick at once, so counting resumes without waiting a full breath.
            activity.handler.post(tick)
        }
    }
}
