// Kept out of the build (see README): library code that the app's shrinker had merged into app
// classes, kept here as the first commit had it, one nested class for each class it came from.
// None of it compiles without the libraries' internals, no job reaches it, and the app's own
// classes now use the real libraries for these roles.
package app.breathing;

import fragments.ScreenState;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

final class MergedLibraryRoles {

    /**
     * From DatabaseManager: emoji2's MetadataRepo (glyph table), androidx.fragment's
     * FragmentStore, appcompat's action-mode callback wrapper and ViewPager2's page accessibility.
     */
    static final class DatabaseManager {

        public Object registry;
        public Object cache;
        public Object extra;
        public Object handle;

        /**
         * Builds a char table and a lookup node from glyph metadata read straight out of the list's
         * ByteBuffer.
         */
        public DatabaseManager(Typeface typeface, metadata.GlyphList list) {
            this.extra = typeface;
            this.handle = list;
            this.cache = new emoji.GlyphNode(1024);
            // length of the vector stored in field 6 of the list
            int listOffset = list.offset(6);
            int listSize;
            // An offset of 0 means the field is absent, so the vector counts as empty.
            if (listOffset != 0) {
                int vectorStart = listOffset + list.position;
                // The int at vectorStart is a relative offset. Adding it gives the vector, whose first
                // int is its element count.
                int vectorPosition = ((ByteBuffer) list.buffer).getInt(vectorStart) + vectorStart;
                listSize = ((ByteBuffer) list.buffer).getInt(vectorPosition);
            } else {
                listSize = 0;
            }
            // Two chars per glyph let any codepoint fit: one char in the basic plane, a surrogate pair
            // above it. Example: 5 glyphs give 10 chars, with glyph 3 starting at index 6.
            registry = new char[listSize * 2];
            // Re-reads field 6, so glyphCount equals listSize and every index*2 stays inside registry.
            int countOffset = list.offset(6);
            int glyphCount;
            if (countOffset != 0) {
                int vectorStart = countOffset + list.position;
                int vectorPosition = ((ByteBuffer) list.buffer).getInt(vectorStart) + vectorStart;
                glyphCount = ((ByteBuffer) list.buffer).getInt(vectorPosition);
            } else {
                glyphCount = 0;
            }
            for (int index = 0; index < glyphCount; index++) {
                emoji.Glyph glyph = new emoji.Glyph(this, index);
                support.FlatTable entry = glyph.metadata();
                int idOffset = entry.offset(4);
                // Field 4 holds the glyph's codepoint. If it is absent, 0 is written.
                int codepoint = idOffset != 0 ? ((ByteBuffer) entry.buffer).getInt(idOffset + entry.position) : 0;
                int charIndex = index * 2;
                Character.toChars(codepoint, (char[]) registry, charIndex);
                support.FlatTable lengthEntry = glyph.metadata();
                int codepointsOffset = lengthEntry.offset(16);
                int codepointsLength;
                if (codepointsOffset != 0) {
                    int vectorStart = codepointsOffset + lengthEntry.position;
                    int vectorPosition = ((ByteBuffer) lengthEntry.buffer).getInt(vectorStart) + vectorStart;
                    codepointsLength = ((ByteBuffer) lengthEntry.buffer).getInt(vectorPosition);
                } else {
                    codepointsLength = 0;
                }
                // Each glyph must list at least one codepoint in field 16.
                checks.Checks.require("invalid metadata codepoint length", codepointsLength > 0);
                support.FlatTable endEntry = glyph.metadata();
                int endOffset = endEntry.offset(16);
                int endLength;
                if (endOffset != 0) {
                    int vectorStart = endOffset + endEntry.position;
                    int vectorPosition = ((ByteBuffer) endEntry.buffer).getInt(vectorStart) + vectorStart;
                    endLength = ((ByteBuffer) endEntry.buffer).getInt(vectorPosition);
                } else {
                    endLength = 0;
                }
                // put gets the index range of that glyph's codepoints. Example: a 3-codepoint sequence
                // yields 0..2.
                int lastIndex = endLength - 1;
                ((emoji.GlyphNode) this.cache).put(glyph, 0, lastIndex);
            }
        }

        /**
         * Adding the same fragment twice throws. The list itself is guarded by its own monitor.
         */
        public void addFragment(fragments.Screen fragment) {
            if (((ArrayList) handle).contains(fragment)) {
                throw new IllegalStateException("Fragment already added: " + fragment);
            }
            synchronized ((ArrayList) handle) {
                ((ArrayList) handle).add(fragment);
            }
            // The fragment is marked added only after it is in the list.
            fragment.added = true;
        }

        /**
         * Looks up by who, the registry key. A slot cleared by removeActiveFragment holds null and
         * yields null.
         */
        public fragments.Screen findFragmentByTag(String tag) {
            ScreenState fragment = (ScreenState) ((HashMap) registry).get(tag);
            if (fragment != null) {
                return fragment.screen;
            }
            return null;
        }

        /**
         * Depth-first: checks each active fragment, then its child store, before moving to the next
         * entry. Null slots left by removeActiveFragment are skipped.
         */
        public fragments.Screen findFragmentByTagRecursive(String tag) {
            for (ScreenState fragmentStateManager : (Collection<ScreenState>) ((HashMap) registry).values()) {
                if (fragmentStateManager == null) {
                   continue;
                }
                fragments.Screen fragment = fragmentStateManager.screen;
                if (tag.equals(fragment.who)) {
                   return fragment;
                }
                fragment = fragment.childManager.store.findFragmentByTagRecursive(tag);
                if (fragment != null) {
                   return fragment;
                }
            }
            return null;
        }

        /**
         * Returns one wrapper per mode, matched by identity, and creates and caches it on first use.
         * In this layout cache is the wrapper list and registry the Context.
         */
        public actions.ActionModeWrapper getActionModeWrapper(actions.CompatActionMode mode) {
            ArrayList wrappers = (ArrayList) this.cache;
            final int count = wrappers.size();
            for (int i = 0; i < count; i++) {
                final actions.ActionModeWrapper wrapper = (actions.ActionModeWrapper) wrappers.get(i);
                if (wrapper != null && wrapper.mode == mode) {
                    return wrapper;
                }
            }
            final actions.ActionModeWrapper wrapper = new actions.ActionModeWrapper((Context) registry, mode);
            wrappers.add(wrapper);
            return wrapper;
        }

        /**
         * Skips null slots, so the result can be shorter than the map.
         */
        public ArrayList getActiveStates() {
            ArrayList result = new ArrayList<>();
            for (ScreenState fragmentStateManager : (Collection<ScreenState>) ((HashMap) registry).values()) {
                if (fragmentStateManager != null) {
                    result.add(fragmentStateManager);
                }
            }
            return result;
        }

        /**
         * Keeps null slots as null entries, so the result size always equals the map size.
         */
        public ArrayList getFragmentList() {
            ArrayList result = new ArrayList<>();
            for (ScreenState fragmentStateManager : (Collection<ScreenState>) ((HashMap) registry).values()) {
                if (fragmentStateManager != null) {
                    result.add(fragmentStateManager.screen);
                } else {
                    result.add(null);
                }
            }
            return result;
        }

        public List getAddedFragments() {
            // The shortcut returns an immutable empty list, so callers must not add to it.
            if (((ArrayList) handle).isEmpty()) {
                return Collections.emptyList();
            }
            // Copies under the list's lock so callers can iterate while fragments are being added.
            synchronized ((ArrayList) handle) {
                return new ArrayList<>((ArrayList) handle);
            }
        }

        /**
         * An existing non-null entry under the same who is kept. A null slot left by removal is
         * overwritten.
         */
        public void addActiveFragment(ScreenState fragment) {
            fragments.Screen f = fragment.screen;
            String who = f.who;
            HashMap active = (HashMap) this.registry;
            if (active.get(who) != null) return;
            active.put(f.who, fragment);
            // 2 is Log.VERBOSE, matching the Log.v call.
            if (fragments.ScreenManager.isLoggable(2)) {
                Log.v("FragmentManager", "Added fragment to active set " + f);
            }
        }

        public void removeActiveFragment(ScreenState fragment) {
            final fragments.Screen f = fragment.screen;
            // Retained fragments are also dropped from the view model before leaving the active set.
            if (f.retained) {
                ((fragments.ScreenViewModel) extra).removeRetained(f);
            }
            // Writes null instead of removing, so the who key stays in the map. The log fires only if
            // an entry was present.
            ScreenState result = (ScreenState) ((HashMap) registry).put(f.who, null);
            if (result != null && fragments.ScreenManager.isLoggable(2)) {
                Log.v("FragmentManager", "Removed fragment from active set " + f);
            }
        }

        public boolean onActionItemClicked(actions.CompatActionMode mode, MenuItem item) {
            actions.ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
            menus.MenuItemWrapper wrappedItem = new menus.MenuItemWrapper((Context) registry, (items.CompatMenuItem) item);
            return ((ActionMode.Callback) handle).onActionItemClicked(wrappedMode, wrappedItem);
        }

        /**
         * Menu wrappers are cached per menu in extra, so the callback always receives the same wrapper
         * for a given menu.
         */
        public boolean onCreateActionMode(actions.CompatActionMode mode, menus.CompatMenu menu) {
            final actions.ActionModeWrapper wrappedMode = getActionModeWrapper(mode);
            collection.KeyedMap menuWrappers = (collection.KeyedMap) this.extra;
            Menu wrappedMenu = (Menu) menuWrappers.get(menu);
            if (wrappedMenu == null) {
                wrappedMenu = new menus.MenuWrapper((Context) registry, menu);
                menuWrappers.put(menu, wrappedMenu);
            }
            return ((ActionMode.Callback) handle).onCreateActionMode(wrappedMode, wrappedMenu);
        }

        /**
         * Rebuilds the four page actions. Clearing all of them first means none stay behind when the
         * adapter is missing, empty, or user input is off.
         */
        public void updatePageActions() {
            ViewPager2 viewPager = (ViewPager2) this.extra;
            support.ViewSupport.removeActionWithId(viewPager, android.R.id.accessibilityActionPageLeft);
            support.ViewSupport.notifyAccessibilityChanged(viewPager, 0);
            support.ViewSupport.removeActionWithId(viewPager, android.R.id.accessibilityActionPageRight);
            support.ViewSupport.notifyAccessibilityChanged(viewPager, 0);
            support.ViewSupport.removeActionWithId(viewPager, android.R.id.accessibilityActionPageUp);
            support.ViewSupport.notifyAccessibilityChanged(viewPager, 0);
            support.ViewSupport.removeActionWithId(viewPager, android.R.id.accessibilityActionPageDown);
            support.ViewSupport.notifyAccessibilityChanged(viewPager, 0);
            if (viewPager.getAdapter() == null) {
                return;
            }
            int itemCount = viewPager.getAdapter().getItemCount();
            if (itemCount == 0 || !viewPager.mUserInputEnabled) {
                return;
            }
            navigation.PreviousPageCommand previousCommand = (navigation.PreviousPageCommand) this.registry;
            commands.NextPageCommand nextCommand = (commands.NextPageCommand) this.handle;
            // Layout direction 1 is right-to-left, where the next page lies to the left.
            if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                boolean isRtl = viewPager.mLayoutManager.getLayoutDirection() == 1;
                int nextPageAction = isRtl ? android.R.id.accessibilityActionPageLeft
                        : android.R.id.accessibilityActionPageRight;
                int prevPageAction = isRtl ? android.R.id.accessibilityActionPageRight
                        : android.R.id.accessibilityActionPageLeft;
                // Example: with 3 items, index 0 gets only next, index 2 only previous, and index 1
                // both.
                if (viewPager.mCurrentItem < itemCount - 1) {
                    support.ViewSupport.replaceAction(viewPager, new accessibility.PageAction(nextPageAction), nextCommand);
                }
                if (viewPager.mCurrentItem > 0) {
                    support.ViewSupport.replaceAction(viewPager, new accessibility.PageAction(prevPageAction), previousCommand);
                }
            } else {
                if (viewPager.mCurrentItem < itemCount - 1) {
                    support.ViewSupport.replaceAction(viewPager,
                            new accessibility.PageAction(android.R.id.accessibilityActionPageDown), nextCommand);
                }
                if (viewPager.mCurrentItem > 0) {
                    support.ViewSupport.replaceAction(viewPager,
                            new accessibility.PageAction(android.R.id.accessibilityActionPageUp), previousCommand);
                }
            }
        }
    }

    /**
     * From ClickDispatcher: Material's date picker and text-field end icons (cases 1, 3, 4, 5).
     */
    static final class ClickDispatcher {

        public int _index;
        public Object _instance;

        public final void onClick(View v) {
            switch (this._index) {
                case 1:
                    dispatchClick_1(v);
                    return;
                case 3:
                    dispatchClick_3(v);
                    return;
                case 4:
                    dispatchClick_4(v);
                    return;
                default:
                    dispatchClick_5(v);
            }
        }

        private void dispatchClick_1(View v) {
            ((com.google.android.material.datepicker.l_2) this._instance).L();
            throw null;
        }

        private void dispatchClick_3(View v) {
            EditText editText = ((n2.d_2) this._instance).i;
            if (editText != null) {
                Editable text = editText.getText();
                if (text != null) {
                    text.clear();
                }
                ((n2.d_2) this._instance).q();
            }
        }

        private void dispatchClick_4(View v) {
            ((n2.j) this._instance).u();
        }

        private void dispatchClick_5(View v) {
            TextView textView = ((n2.u_2) this._instance).f;
            if (textView != null) {
                // The selection is read before the masking is toggled and restored afterwards. A
                // negative value means there is no selection, and nothing is restored.
                int cursorPos = textView.getSelectionEnd();
                if (((n2.u_2) this._instance).f != null && (((n2.u_2) this._instance).f.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                    ((n2.u_2) this._instance).f.setTransformationMethod(null);
                } else {
                    ((n2.u_2) this._instance).f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                if (cursorPos >= 0) {
                    ((n2.u_2) this._instance).f.setSelection(cursorPos);
                }
                ((n2.u_2) this._instance).q();
            }
        }
    }

    /**
     * From ClickListener: Material's date picker, appcompat's AlertController buttons, the action
     * mode's close button and Toolbar's collapse button (cases 1, 2, 3 and default).
     */
    static final class ClickListener {

        public int kind;
        public Object target;

        public final void onClick(View v) {
            switch (this.kind) {
                case 1: {
                    com.google.android.material.datepicker.j target =
                            (com.google.android.material.datepicker.j) this.target;
                    // Toggles e0 between 2 and 1 through L. Any other value is left alone.
                    int i = target.e0;
                    if (i == 2) {
                        target.L(1);
                    } else if (i == 1) {
                        target.L(2);
                    }
                    return;
                }
                case 2: {
                    alert.DialogController target = (alert.DialogController) this.target;
                    Message m;
                    // Message.obtain copies the stored message, so the original can be sent again on a
                    // later click. At most one button message goes out.
                    if ((v == target.positiveButton) && (target.positiveMessage != null)) {
                        m = Message.obtain(target.positiveMessage);
                    } else if ((v == target.negativeButton) && (target.negativeMessage != null)) {
                        m = Message.obtain(target.negativeMessage);
                    } else if ((v == target.neutralButton) && (target.neutralMessage != null)) {
                        m = Message.obtain(target.neutralMessage);
                    } else {
                        m = null;
                    }
                    if (m != null) {
                        m.sendToTarget();
                    }

                    // Sent on every click, whichever view was clicked, after any button message.
                    target.handler.obtainMessage(1, target.dialogInterface)
                            .sendToTarget();
                    return;
                }
                case 3: {
                    actions.CompatActionMode target = (actions.CompatActionMode) this.target;
                    target.finish();
                    return;
                }
                default: {
                    Toolbar target = (Toolbar) this.target;
                    widget.ExpandedItemPresenter menuPresenter;
                    // Collapses the expanded action view only if the presenter exists and holds one.
                    menuPresenter = target.mExpandedMenuPresenter;
                    menus.MenuItemEntry m;
                    if (menuPresenter == null) {
                        m = null;
                    } else {
                        m = menuPresenter.expandedItem;
                    }
                    if (m != null) {
                        m.collapseActionView();
                    }
                    return;
                }
            }
        }
    }

    /**
     * From FilePickerActivity: appcompat's setSupportActionBar, inlined.
     */
    static final class FilePickerActivity {

        void setSupportActionBar(Toolbar mToolbar) {
            ActivityDelegate delegate = (ActivityDelegate) getDelegate();
            // Installs the toolbar before getSupportActionBar() is called below. It throws if the
            // window decor already supplies an action bar.
            if (delegate.host instanceof Activity) {
                delegate.initDecorActionBar();
                ThemeResolver actionBar = delegate.actionBar;
                if (actionBar instanceof DecorActionBar) {
                    throw new IllegalStateException("This Activity already has an action bar supplied by the window decor. Do not request Window.FEATURE_SUPPORT_ACTION_BAR and set windowActionBar to false in your theme to use a Toolbar instead.");
                }
                delegate.menuInflater = null;
                if (actionBar != null) {
                    actionBar.release();
                }
                delegate.actionBar = null;
                if (mToolbar != null) {
                    Object host = delegate.host;
                    CharSequence title = host instanceof Activity ? ((Activity) host).getTitle() : delegate.title;
                    WindowCallback windowCallback = delegate.windowCallback;
                    ToolbarActionBar toolbarActionBar = new ToolbarActionBar(mToolbar, title, windowCallback);
                    delegate.actionBar = toolbarActionBar;
                    delegate.windowCallback.actionBarCallback = toolbarActionBar.menuCallback;
                    mToolbar.setBackInvokedCallbackEnabled(true);
                } else {
                    delegate.windowCallback.actionBarCallback = null;
                }
                delegate.invalidateOptionsMenu();
        }
    }
}
