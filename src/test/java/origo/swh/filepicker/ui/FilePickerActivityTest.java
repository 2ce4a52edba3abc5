/*
 * Robolectric tests of the file picker, run on a temporary folder that makeFolder fills before
 * each test. open() writes the shared FilePickerSettings.current and then builds the activity. The
 * tests tap rows, breadcrumbs, Back or the search field, idle the main looper wherever work may be
 * queued, and then read the adapter's names, the selection, the action button and the activity
 * result.
 */
package origo.swh.filepicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.FileItem;
import model.FilePickerSettings;
import model.SelectionMode;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import origo.swh.R;

@RunWith(RobolectricTestRunner.class)
public class FilePickerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void makeFolder() throws Exception {
        // Three files match the extensions, one of them in upper case. .hidden.mp3 is hidden, and
        // notes.txt and README don't match, so the root lists four entries including Music.
        for (String name : new String[]{"a.mp3", "C.MP3", "d.midi", "notes.txt", ".hidden.mp3", "README"}) {
            folder.newFile(name);
        }
        folder.newFolder("Music");
        folder.newFile("Music/b.wav");
    }

    /** Configures the picker as ActivitySettings does, rooted at the test's folder. */
    private FilePickerActivity open(boolean multiSelect) {
        // The settings object is changed in place, so a second open() in one test replaces the
        // first one's settings.
        SelectionMode mode = FilePickerSettings.current;
        mode.rootPath = folder.getRoot().getAbsolutePath();
        mode.extensions = new ArrayList<>(Arrays.asList("mp3", "wav", "m4a", "aac", "midi", "mid"));
        mode.multiSelect = multiSelect;
        mode.themeResId = R.style.FilePickerTheme;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class).setup().get();
        // Runs what the activity queued on the main looper during setup before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    private static List<String> shown(FilePickerActivity picker) {
        List<String> names = new ArrayList<>();
        for (FileItem item : picker.fileListAdapter.items) {
            names.add(item.name);
        }
        return names;
    }

    private static void tapRow(FilePickerActivity picker, int position) {
        RecyclerView list = picker.findViewById(R.id.fileListView);
        // RecyclerView binds rows only during layout, so the list is measured and laid out tall
        // enough for every row; otherwise findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsFoldersFirstThenOnlyTheChosenExtensionsOnce() {
        FilePickerActivity picker = open(true);

        // The folder comes first, then the files in order ignoring case; d.midi appears once
        // although both midi and mid are listed.
        assertEquals(Arrays.asList("Music", "a.mp3", "C.MP3", "d.midi"), shown(picker));
        assertEquals(View.GONE, picker.findViewById(R.id.noMediaLayout).getVisibility());
    }

    @Test
    public void singleSelectionKeepsOneFileAndMultipleSelectionToggles() {
        FilePickerActivity single = open(false);
        // Rows are 0 Music, 1 a.mp3, 2 C.MP3, 3 d.midi; in single mode the tap on C.MP3 replaces
        // a.mp3.
        tapRow(single, 1);
        tapRow(single, 2);
        assertEquals(Arrays.asList(new File(folder.getRoot(), "C.MP3").getAbsolutePath()), single.selectedFiles);
        tapRow(single, 2);
        assertTrue(single.selectedFiles.isEmpty());
        assertEquals(View.INVISIBLE, single.fab.getVisibility());

        FilePickerActivity multiple = open(true);
        tapRow(multiple, 1);
        tapRow(multiple, 3);
        assertEquals(2, multiple.selectedFiles.size());
        assertEquals(View.VISIBLE, multiple.fab.getVisibility());
        tapRow(multiple, 1);
        tapRow(multiple, 3);
        assertTrue(multiple.selectedFiles.isEmpty());
        assertEquals(View.INVISIBLE, multiple.fab.getVisibility());
    }

    @Test
    public void foldersOpenAndBreadcrumbsAndBackReturn() {
        FilePickerActivity picker = open(true);
        // Opening row 0 (Music) adds a second breadcrumb and sets the toolbar title to the folder
        // name.
        tapRow(picker, 0);
        assertEquals(Arrays.asList("b.wav"), shown(picker));
        assertEquals("Music", ((Toolbar) picker.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, picker.breadcrumbAdapter.getItemCount());

        RecyclerView crumbs = picker.findViewById(R.id.breadcrumbRecyclerView);
        // Laid out like the list in tapRow; no idle follows, so the jump back to the root is
        // expected to happen within the click.
        crumbs.measure(0, 0);
        crumbs.layout(0, 0, 1080, 100);
        crumbs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(4, shown(picker).size());
        assertEquals(1, picker.breadcrumbAdapter.getItemCount());

        tapRow(picker, 0);
        picker.onBackPressed();
        assertEquals(4, shown(picker).size());
        // Back at the root finishes the picker without a result, so it reports RESULT_CANCELED.
        picker.onBackPressed();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void searchShowsTheMatchingNames() {
        FilePickerActivity picker = open(true);
        Toolbar toolbar = picker.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Matching ignores case and keeps .hidden.mp3 out.
        search.setQuery("MP3", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a.mp3", "C.MP3"), shown(picker));
        search.setQuery("", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, shown(picker).size());

        search.setQuery("mus", false);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 of the filtered list is Music, and tapping it still opens the folder.
        tapRow(picker, 0);
        assertEquals(Arrays.asList("b.wav"), shown(picker));
    }
}
