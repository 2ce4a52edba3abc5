/*
 * Each run shows and cues the current breath, advances it, and posts itself again after
 * breathSeconds; PreviewClickListener stops it by removing it from the handler.
 */
package ui

import origo.swh.ActivityPreview

/**
 * The preview's demo tick (kind 4): one run per breath (breathSeconds). The first run leaves the
 * preview's title on the counter; each later one shows the next breath, 1 to breathCount and
 * round again, with the inhale and exhale cues in turn while the coach's breath sounds are on.
 * It posts itself again on the preview's handler until it is removed.
 */
class PreviewDemoTick(val kind: Int, val activity: ActivityPreview) : Runnable {
    var breath = 0
    /**
     * Not read here; it records the toggle state for PreviewClickListener.
     */
    var paused = false

    override fun run() {
        if (breath > 0) {
            activity.counterText.text = String.format("%d", breath)
            if (activity.couchBreathEnabled) {
                // Odd breaths cue inhale and even ones exhale; with breathCount 4 the runs show 1,
                // 2, 3, 4, 1 and cue inhale, exhale, inhale, exhale, inhale.
                val cue = if (breath % 2 == 1) activity.inhaleSoundId else activity.exhaleSoundId
                activity.soundPool.play(cue, 1f, 1f, 0, 0, 1f)
            }
        }
        // Once breath reaches breathCount it wraps to 1, never back to 0, so the title stays only
        // until the second run.
        breath = if (breath >= activity.breathCount) 1 else breath + 1
        activity.handler.postDelayed(this, (activity.breathSeconds * 1000).toLong())
    }
}
