/*
 * Gives a floating action button its FabImpl behaviour through the platform's elevation,
 * StateListAnimator and RippleDrawable. setBackgroundDrawable layers a ShadowDrawable shape, an
 * optional four-colour border and a ripple around them. setElevations installs per-state animators
 * that set elevation at once and animate translationZ. The padding methods add room only with
 * compat padding or when the button is smaller than minSize.
 */
package material.fab;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Objects;

import delegate.FabDelegate;
import ripple.RippleColors;
import shape.ShapedDrawable;

public final class LollipopFabImpl extends FabImpl {
    /**
     * The animator setElevations last installed; it is compared with the fab's current one to
     * decide whether to rebuild.
     */
    public StateListAnimator stateListAnimator;

    @Override
    public final float getElevation() {
        return this.fab.getElevation();
    }

    @Override
    public final void getPadding(Rect rect) {
        // With compat padding the base class computes the inset; otherwise only a button smaller
        // than minSize is padded.
        if (((FloatingActionButton) fabDelegate.owner).compatPadding) {
            super.getPadding(rect);
        } else if (this.addPadding && this.fab.getSizeDimension() < this.minSize) {
            // Half the shortfall goes on every side; e.g. minSize 48 and size 40 give 4, and
            // integer division turns a shortfall of 9 into 4.
            int hPadding = (this.minSize - this.fab.getSizeDimension()) / 2;
            rect.set(hPadding, hPadding, hPadding, hPadding);
        } else {
            rect.set(0, 0, 0, 0);
        }
    }

    @Override
    public final void setBackgroundDrawable(ColorStateList backgroundTint, PorterDuff.Mode backgroundTintMode, ColorStateList rippleColor, int borderWidth) {
        // shapeAppearance must be set before this call, since requireNonNull throws otherwise.
        ShapedDrawable shapedDrawable = new ShadowDrawable(Objects.requireNonNull(this.shapeAppearance));
        this.shapeDrawable = shapedDrawable;
        shapedDrawable.setTintList(backgroundTint);
        if (backgroundTintMode != null) {
            this.shapeDrawable.setTintMode(backgroundTintMode);
        }
        this.shapeDrawable.bindContext(this.fab.getContext());
        Drawable contentBackground;
        if (borderWidth > 0) {
            int strokeColorStart;
            Context context = this.fab.getContext();
            FabBorderDrawable borderDrawable = new FabBorderDrawable(Objects.requireNonNull(this.shapeAppearance));
            // Four stroke colours are read from the fab's context resources and assigned to the
            // top and bottom, inner and outer edges of the border.
            strokeColorStart = context.getColor(2131034217);
            int strokeColorEnd = context.getColor(2131034216);
            int strokeColorBottomEnd = context.getColor(2131034214);
            int strokeColorBottomStart = context.getColor(2131034215);
            borderDrawable.topInnerColor = strokeColorEnd;
            borderDrawable.topOuterColor = strokeColorStart;
            borderDrawable.bottomInnerColor = strokeColorBottomEnd;
            borderDrawable.bottomOuterColor = strokeColorBottomStart;
            float width = (float) borderWidth;
            // Stroke width and the dirty flag change only when the width differs from the current
            // one.
            if (borderDrawable.borderWidth != width) {
                borderDrawable.borderWidth = width;
                // the paint stroke is 4/3 of the border width
                borderDrawable.paint.setStrokeWidth(width * 1.3333F);
                borderDrawable.dirty = true;
                borderDrawable.invalidateSelf();
            }
            // tintColor takes the tint's colour for the border's current drawable state, with the
            // old tintColor as fallback.
            if (backgroundTint != null) {
                borderDrawable.tintColor = backgroundTint.getColorForState(borderDrawable.getState(), borderDrawable.tintColor);
            }
            borderDrawable.borderTint = backgroundTint;
            borderDrawable.dirty = true;
            borderDrawable.invalidateSelf();
            this.borderDrawable = borderDrawable;
            // LayerDrawable draws index 0 first, so the border lies under the shape layer.
            contentBackground = new LayerDrawable(new Drawable[]{Objects.requireNonNull(this.borderDrawable), Objects.requireNonNull(this.shapeDrawable)});
        } else {
            // Clearing the field drops a border left from an earlier call with a positive width.
            this.borderDrawable = null;
            contentBackground = this.shapeDrawable;
        }
        ColorStateList rippleColorStateList = RippleColors.toRippleColor(rippleColor);
        // The ripple wraps the whole content background and also becomes backgroundDrawable, so
        // setRippleColor can later recolour it in place.
        this.rippleDrawable = new RippleDrawable(rippleColorStateList, contentBackground, null);
        this.backgroundDrawable = this.rippleDrawable;
    }

    @Override
    public final void onCompatShadowChanged() {
    }

    @Override
    public final void onAttached() {
        this.updatePadding();
    }

    @Override
    public final void onStateChanged(int[] ints) {
    }

    @Override
    public final void setElevations(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        // Rebuilding happens only while the fab's current animator is the one stored here, so an
        // animator set on the view by other code is left in place.
        if (this.fab.getStateListAnimator() == this.stateListAnimator) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            AnimatorSet elevationAnimatorSet = this.createElevationAnimator(elevation, pressedTranslationZ);
            // StateListAnimator uses the first added state set that matches, so the pressed lift
            // wins over focus and hover.
            stateListAnimator.addState(FabImpl.PRESSED_STATE_SET, elevationAnimatorSet);
            elevationAnimatorSet = this.createElevationAnimator(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(FabImpl.FOCUSED_STATE_SET, elevationAnimatorSet);
            elevationAnimatorSet = this.createElevationAnimator(elevation, hoveredFocusedTranslationZ);
            stateListAnimator.addState(FabImpl.HOVERED_STATE_SET, elevationAnimatorSet);
            // Enabled but not pressed, focused or hovered: the resting button is not lifted.
            elevationAnimatorSet = this.createElevationAnimator(elevation, 0.0F);
            stateListAnimator.addState(FabImpl.ENABLED_STATE_SET, elevationAnimatorSet);
            // These two steps play one after another, not together as in createElevationAnimator.
            elevationAnimatorSet = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            animators.add(ObjectAnimator.ofFloat(this.fab, "elevation", elevation).setDuration(0L));
            animators.add(ObjectAnimator.ofFloat(this.fab, View.TRANSLATION_Z, 0.0F).setDuration(100L));
            elevationAnimatorSet.playSequentially(animators.toArray(new Animator[0]));
            elevationAnimatorSet.setInterpolator(FabImpl.ANIMATION_INTERPOLATOR);
            stateListAnimator.addState(FabImpl.DEFAULT_STATE_SET, elevationAnimatorSet);
            elevationAnimatorSet = this.createElevationAnimator(0.0F, 0.0F);
            stateListAnimator.addState(FabImpl.EMPTY_STATE_SET, elevationAnimatorSet);
            this.stateListAnimator = stateListAnimator;
            this.fab.setStateListAnimator(stateListAnimator);
        }
        if (this.shouldAddPadding()) {
            this.updatePadding();
        }
    }

    @Override
    public final void setRippleColor(ColorStateList rippleColor) {
        // Recolours in place when setBackgroundDrawable installed a RippleDrawable; otherwise the
        // base class handles it.
        if (this.rippleDrawable instanceof RippleDrawable) {
            ((RippleDrawable) this.rippleDrawable).setColor(RippleColors.toRippleColor(rippleColor));
        } else {
            super.setRippleColor(rippleColor);
        }
    }

    @Override
    public final boolean shouldAddPadding() {
        // Mirrors the conditions under which getPadding yields a non-zero inset, with the compat
        // case left to the base class.
        return ((FloatingActionButton) this.fabDelegate.owner).compatPadding || (this.addPadding && this.fab.getSizeDimension() < this.minSize);
    }

    @Override
    public final void onDetached() {
    }

    /**
     * Jumps elevation to its value in 0 ms while animating translationZ to the second argument
     * over 100 ms, both started together; the second argument serves any target, e.g. 0 for the
     * enabled state.
     */
    public final AnimatorSet createElevationAnimator(float elevation, float hoveredFocusedTranslationZ) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(this.fab, "elevation", elevation).setDuration(0L)).with(ObjectAnimator.ofFloat(this.fab, View.TRANSLATION_Z, hoveredFocusedTranslationZ).setDuration(100L));
        animatorSet.setInterpolator(FabImpl.ANIMATION_INTERPOLATOR);
        return animatorSet;
    }

    public LollipopFabImpl(FloatingActionButton fab, FabDelegate fabDelegate) {
        super(fab, fabDelegate);
    }
}
