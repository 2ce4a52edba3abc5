/*
 * Lets the user browse folders from a start directory and pick files, showing the current folder's
 * entries in one list and the path walked so far as breadcrumbs. All settings come from
 * FilePickerSettings.current, read once in onCreate. openDirectory lists a folder, drops hidden
 * entries and files whose extension matches no filter, sorts the rest, and pushes the folder onto
 * breadcrumbs. Back navigation and the breadcrumb adapter both read that breadcrumbs list.
 * fileItems is the very list the file adapter shows, so it is cleared and refilled in place rather
 * than replaced.
 */
package origo.swh.filepicker.ui;

import filepicker.list.BreadcrumbPickerRef;

import search.SearchQueryListener;

import filter.FileFilter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import filepicker.list.FileListAdapter;
import filepicker.list.BreadcrumbAdapter;

import model.FileItem;
import model.FilePickerSettings;
import model.SelectionMode;

import sorting.FileComparator;

import app.breathing.ClickDispatcher;

import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import filepicker.list.FileListPickerRef;

import origo.swh.R;

public class FilePickerActivity extends AppCompatActivity {

    /**
     * breadcrumbs is the stack of opened folders as FileItem objects, its last element being the
     * folder on screen, and the breadcrumb adapter holds this same list. filters holds fragments
     * tested against each file's lowercased extension, and null keeps every non-hidden file.
     */
    public ArrayList breadcrumbs, filters;
    public BreadcrumbAdapter breadcrumbAdapter;
    public FileListAdapter fileListAdapter;
    public ArrayList fileHistory;
    public ArrayList<FileItem> fileItems;
    public SelectionMode selectionMode;
    public FloatingActionButton fab;
    /**
     * Only the start folder: it is set once in onCreate and not updated when openDirectory moves
     * elsewhere.
     */
    public File currentDir;
    public ArrayList<String> selectedFiles = new ArrayList<>();

    public static final int DEFAULT_RESULT = 0;

    /**
     * Back steps up one folder by popping twice and reopening. With crumbs [root, A, B], B is
     * dropped, then A is removed and passed to openDirectory, which lists A and pushes it again,
     * leaving [root, A].
     */
    @Override
    public final void onBackPressed() {
        if (breadcrumbs.size() > 1) {
            breadcrumbs.remove(breadcrumbs.size() - 1);
            openDirectory((FileItem) breadcrumbs.remove(breadcrumbs.size() - 1));
        } else {
            // At the first folder the picker closes, handing back an Intent with no extras.
            Intent intent = new Intent();
            setResult(selectionMode.resultCode, intent);
            setResult(DEFAULT_RESULT, intent);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static FilePickerSettings.current must be set before this activity starts, since its
        // theme, root path and extensions are read right away.
        SelectionMode selectionMode = FilePickerSettings.current;
        this.selectionMode = selectionMode;
        // setTheme comes before setContentView so that the inflated layout and the theme
        // attributes resolved below use the selection mode's theme.
        setTheme(selectionMode.themeResId);
        setContentView(2131427448);
        // Null means external storage.
        String startPath = selectionMode.rootPath;
        filters = selectionMode.extensions;
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the support action bar
        // Installs the toolbar before getSupportActionBar() is called below. It throws if the
        // window decor already supplies an action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fab = findViewById(R.id.fab);
        fab.setVisibility(View.INVISIBLE);
        if (startPath != null) {
            currentDir = new File(startPath);
        } else {
            currentDir = Environment.getExternalStorageDirectory();
        }
        fileHistory = new ArrayList<>();
        breadcrumbs = new ArrayList<>();
        fileItems = new ArrayList<>();
        // setupBreadcrumbs has to run before the first openDirectory call, because that call
        // notifies breadcrumbAdapter.
        setupBreadcrumbs();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        final RecyclerView fileList = findViewById(R.id.fileListView);
        fileList.setLayoutManager(layoutManager);
        final FileListPickerRef pickerRef = new FileListPickerRef(this);
        FileListAdapter adapter = new FileListAdapter();
        adapter.filter = new FileFilter(adapter);
        adapter.activity = this;
        // items and files are both fileItems itself, so clearing and refilling it in
        // openDirectory changes what the adapter shows.
        adapter.items = fileItems;
        adapter.files = fileItems;
        adapter.pickerRef = pickerRef;
        adapter.selectedPositions = new ArrayList<>();
        adapter.selectionMode = selectionMode;
        // One TypedValue serves both lookups, so each data value is copied out right after its
        // resolveAttribute call.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(2130904287, typedValue, true);
        adapter.selectedColor = typedValue.data;
        theme.resolveAttribute(2130904281, typedValue, true);
        adapter.unselectedColor = typedValue.data;
        fileListAdapter = adapter;
        ((RecyclerView) findViewById(R.id.fileListView)).setAdapter(fileListAdapter);
        fileListAdapter.notifyDataSetChanged();
        if (this.selectionMode.showDivider) {
            final RecyclerView dividedList = findViewById(R.id.fileListView);
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getDrawable(2131165545));
            dividedList.addItemDecoration(decoration);
        }
        String path = currentDir.getAbsolutePath();
        String name = currentDir.getName();
        long lastModified = currentDir.lastModified();
        // listFiles returns null when the start path is not a readable directory, and the count
        // becomes 0 instead of throwing.
        int len = currentDir.listFiles() == null ? 0 : currentDir.listFiles().length;
        // The start folder is wrapped in a FileItem by hand and opened like any other folder, so
        // it becomes the first breadcrumb.
        FileItem root = new FileItem();
        root.isDirectory = true;
        root.path = path;
        root.name = name;
        root.date = lastModified;
        root.fileCount = len;
        openDirectory(root);
        fab.setOnClickListener(new ClickDispatcher(2, this));
        final TypedValue fabColor = new TypedValue();
        getTheme().resolveAttribute(2130904283, fabColor, true);
        fab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131034964)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558400, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new SearchQueryListener(16, this));
        return true;
    }

    /**
     * Returns true for every item, so no selection reaches the superclass. Only the home item has
     * an effect, and it acts like the back key.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Refills fileItems with the visible entries of fileItem's folder, then refreshes both lists.
     * The folder is pushed onto breadcrumbs only when its listing succeeds.
     */
    public final void openDirectory(FileItem fileItem) {
        // Listing runs synchronously in this call.
        this.findViewById(R.id.loaderLayout).setVisibility(View.VISIBLE);
        // Cleared before listing, so a folder that cannot be read shows as empty rather than
        // keeping the previous folder's entries.
        this.fileItems.clear();
        final File[] files = new File(fileItem.path).listFiles();
        if (files != null) {
            for (final File file : files) {
                final FileItem item = new FileItem();
                item.isDirectory = file.isDirectory();
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.date = file.lastModified();
                this.selectionMode.getClass();
                // Hidden entries are skipped whether they are folders or files.
                if (!file.isHidden()) {
                    if (file.isDirectory()) {
                        // A subfolder that cannot be listed keeps the FileItem's default
                        // fileCount.
                        if (file.listFiles() != null) {
                            item.fileCount = file.listFiles().length;
                        }
                        this.fileItems.add(item);
                    } else {
                        this.selectionMode.getClass();
                        if (this.filters != null) {
                            try {
                                final String name = file.getName();
                                // For Report.PDF the extension is .PDF, lowercased to .pdf, and
                                // the file is kept if a filter such as pdf is a substring of it. A
                                // name with no dot makes lastIndexOf return -1, so substring
                                // throws and the empty catch leaves the file out.
                                final String extension = name.substring(name.lastIndexOf("."));
                                for (int length2 = filters.size(), i = 0; i < length2; ++i) {
                                    final String s = (String) filters.get(i);
                                    if (extension.toLowerCase().contains(s)) {
                                        this.fileItems.add(item);
                                        break;
                                    }
                                }
                            } catch (Exception ex) {}
                        } else {
                            this.fileItems.add(item);
                        }
                    }
                }
            }
            // Sorting happens once all entries are in, before the adapters are notified.
            Collections.sort(this.fileItems, new FileComparator(1));
            this.breadcrumbs.add(fileItem);
            ((RecyclerView) this.findViewById(R.id.breadcrumbRecyclerView)).scrollToPosition(this.breadcrumbs.size() - 1);
            ((Toolbar) this.findViewById(R.id.toolbar)).setTitle(fileItem.name);
        }
        // The empty-state view shows for a folder that is empty or fully filtered, and also for
        // one whose listing failed.
        if (this.fileItems.size() == 0) {
            this.findViewById(R.id.noMediaLayout).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.noMediaLayout).setVisibility(View.GONE);
        }
        this.findViewById(R.id.loaderLayout).setVisibility(View.GONE);
        this.breadcrumbAdapter.notifyDataSetChanged();
        // A search points items at the list it found; the folder opened next shows its own list.
        this.fileListAdapter.items = this.fileItems;
        this.fileListAdapter.notifyDataSetChanged();
    }

    /**
     * The breadcrumb list scrolls horizontally, and its adapter is given the breadcrumbs list
     * object itself. Pushes and pops on that list appear after each notifyDataSetChanged.
     */
    public final void setupBreadcrumbs() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView crumbList = findViewById(R.id.breadcrumbRecyclerView);
        crumbList.setLayoutManager(layoutManager);
        BreadcrumbPickerRef pickerRef = new BreadcrumbPickerRef(5, this);
        BreadcrumbAdapter adapter = new BreadcrumbAdapter();
        adapter.activity = this;
        adapter.breadcrumbs = breadcrumbs;
        adapter.pickerRef = pickerRef;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(2130904290, typedValue, true);
        adapter.currentColor = typedValue.data;
        theme.resolveAttribute(2130904282, typedValue, true);
        adapter.linkColor = typedValue.data;
        breadcrumbAdapter = adapter;
        ((RecyclerView) findViewById(R.id.breadcrumbRecyclerView)).setAdapter(breadcrumbAdapter);
        breadcrumbAdapter.notifyDataSetChanged();
    }

    /**
     * After a breadcrumb click has replaced breadcrumbs with a shorter copy, the breadcrumb list
     * shows that copy.
     */
    public final void refreshPath() {
        breadcrumbAdapter.breadcrumbs = breadcrumbs;
    }
}
