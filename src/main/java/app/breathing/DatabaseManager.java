package app.breathing;

import fragments.ScreenState;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds four untyped slots whose meaning depends on the constructor or caller: a SQLite singleton
 * with an open counter, a fragment store, action-mode wrappers, glyph metadata, or page
 * accessibility state. Each method casts the slots to the layout it expects, so calling it on an
 * object built for another layout throws ClassCastException.
 */
public final class DatabaseManager {

    /**
     * Set once by initializeInstance and read through getInstance.
     */
    public static DatabaseManager instance;
    public static SQLiteHelper helper;

    // Shared slots; what each one holds depends on the constructor that filled it.
    public Object registry;
    public Object cache;
    public Object extra;
    public Object handle;

    public DatabaseManager(int kind) {
        switch (kind) {
            // Fragment store layout: handle lists added fragments, registry maps who to
            // ScreenState, and cache is a second map.
            case 2:
                handle = new ArrayList<>();
                registry = new HashMap<>();
                cache = new HashMap<>();
                return;
            // Database layout: registry counts opens, and cache and extra hold the "*" projection
            // (all columns).
            default:
                registry = new AtomicInteger();
                cache = new String[]{"*"};
                extra = new String[]{"*"};
                return;
        }
    }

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
     * Throws until initializeInstance has run.
     */
    public static synchronized DatabaseManager getInstance() {
        DatabaseManager current = DatabaseManager.instance;
        if (current == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return current;
    }

    /**
     * Only the first call takes effect. Later helpers are ignored.
     */
    public static synchronized void initializeInstance(SQLiteHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(0);
            DatabaseManager.helper = helper;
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
     * handle must be the open SQLiteDatabase, so openDatabase must have run. The column names here
     * must match those read in getRoundById.
     */
    public void saveRound(model.BreathRound round) {
        int breathHold    = round.breathHold;
        int breathHowMuch = round.breathHowMuch;
        int exhalationHL  = round.exhalationHowLong;
        int breathHoldHL  = round.breathHoldHowLong;
        int wholeTime     = round.wholeTime;
        ContentValues cv = new ContentValues();
        cv.put("breathHold", breathHold);
        cv.put("breathHowMuch", breathHowMuch);
        cv.put("exhalationHowLong", exhalationHL);
        cv.put("breahHoldHowLong", breathHoldHL);
        cv.put("wholeTime", wholeTime);
        // getRoundById splits this on "-" and reads only the first three parts, as year, month and
        // day.
        cv.put("date", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(round.date));
        ((SQLiteDatabase) handle).insert("table_rounds", null, cv);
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

    public ArrayList getMusicPaths() {
        ArrayList paths = new ArrayList<>();
        ((SQLiteDatabase) handle).beginTransaction();
        try {
            Cursor cursor = ((SQLiteDatabase) handle).query("table_music", (String[]) extra, null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow("path")) != null) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    Log.i("DatabaseManager ", "song: db sel:" + path);
                    paths.add(path);
                }
            }
            cursor.close();
            ((SQLiteDatabase) handle).setTransactionSuccessful();
        } finally {
            ((SQLiteDatabase) handle).endTransaction();
        }
        return paths;
    }

    public model.BreathRound getRoundById(int inputRoundId) {
        // Matches rows by id. If several match, the loop keeps the last one.
        String whereClause = String.format("id = %d", Integer.valueOf(inputRoundId));
        String[] counterColumns = new String[]{"*"};
        Cursor cursor = ((SQLiteDatabase) handle).query("table_rounds", counterColumns, whereClause, null, null, null, "ID ASC");
        int count = cursor.getCount();
        model.BreathRound round = null;
        if (count > 0) {
            while (cursor.moveToNext()) {
                String date       = cursor.getString(cursor.getColumnIndex("date"));
                int breathHold    = cursor.getInt(cursor.getColumnIndex("breathHold"));
                int breathHowMuch = cursor.getInt(cursor.getColumnIndex("breathHowMuch"));
                int exhalationHL  = cursor.getInt(cursor.getColumnIndex("exhalationHowLong"));
                int breathHoldHL  = cursor.getInt(cursor.getColumnIndex("breahHoldHowLong"));
                int wholeTime     = cursor.getInt(cursor.getColumnIndex("wholeTime"));
                int id            = cursor.getInt(cursor.getColumnIndex("id"));
                // Only year, month and day are restored. The other fields keep the current clock
                // time from new Date().
                Date d = new Date();
                if (date != null && date.split("-").length >= 3) {
                    // Date.setYear counts from 1900 and setMonth from 0, hence the adjustments.
                    d.setYear(Integer.parseInt(date.split("-")[0]) - 1900);
                    d.setMonth(Integer.parseInt(date.split("-")[1]) - 1);
                    d.setDate(Integer.parseInt(date.split("-")[2]));
                }
                round = new model.BreathRound(id,
                        d,
                        breathHold,
                        breathHowMuch,
                        exhalationHL,
                        breathHoldHL, wholeTime);
                Log.i("DatabaseManager ", "getRoundsById " +
                        " id: " + id +
                        " date:" + date +
                        " hold:" + breathHold +
                        " much:" + breathHowMuch +
                        " br long:" + breathHoldHL +
                        " ex long:" + exhalationHL +
                        " wholetime:" + wholeTime +
                        "  round:"  + 0);
            }
        }
        cursor.close();
        return round;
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
     * Only the first open fetches the writable database. Later calls just raise the count.
     */
    public synchronized void openDatabase() {
        if (((AtomicInteger) registry).incrementAndGet() == 1) {
            handle = helper.getWritableDatabase();
        }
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

    /**
     * Leaves every slot null. The caller fills the fields for its layout.
     */
    public DatabaseManager() {}
}
