/*
 * Applies a subscription state to one settings screen: invoke reads the value as locked or
 * unlocked and enables that screen's paid controls to match. The kind fixed at construction picks
 * the screen, and with it the activity type that owner must be.
 */
package callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import origo.swh.ActivitySetCoachMp3;
import origo.swh.ActivitySetReset;
import origo.swh.ActivitySetSoundBgr;
import origo.swh.R;

/**
 * Locks or unlocks an other-version screen's subscription-only controls, as
 * ActivitySettings.setControlsEnabled does. The value is BillingDataSource's purchaseLiveData:
 * non-null only while the subscription is PURCHASED_AND_ACKNOWLEDGED.
 */
public final class StateCallback implements Function1<Object, Unit> {
    public final int kind;
    public final Object owner;

    public StateCallback(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Unit invoke(Object purchase) {
        // Any non-null value counts as subscribed; the value's content is never read.
        boolean subscribed = purchase != null;
        switch (kind) {
            // The coach language
            case 3: {
                // owner must be the activity that matches kind, or the cast throws
                // ClassCastException.
                ActivitySetCoachMp3 activity = (ActivitySetCoachMp3) owner;
                activity.coachRadio1.setEnabled(subscribed);
                activity.coachRadio2.setEnabled(subscribed);
                activity.coachRadio3.setEnabled(subscribed);
                activity.coachRadio4.setEnabled(subscribed);
                break;
            }
            // The reset button
            case 6: {
                ActivitySetReset activity = (ActivitySetReset) owner;
                activity.resetButton.setEnabled(subscribed);
                break;
            }
            // The user's own songs: their box, the picker button and their preview
            default: {
                // Every kind other than 3 and 6 ends here, so for those kinds owner must be an
                // ActivitySetSoundBgr.
                ActivitySetSoundBgr activity = (ActivitySetSoundBgr) owner;
                activity.soundCheckBox99.setEnabled(subscribed);
                activity.selectMusicButton.setEnabled(subscribed);
                activity.findViewById(R.id.sound_bgr_preview8).setEnabled(subscribed);
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
