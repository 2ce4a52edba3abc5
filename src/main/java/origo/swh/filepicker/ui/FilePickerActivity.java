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

/**
 * Directory browser that starts at the configured start path, or at external storage. It lists
 * non-hidden entries, filtered by extension, and keeps a breadcrumb stack for back navigation.
 */
public class FilePickerActivity extends AppCompatActivity {

    public ArrayList breadcrumbs, filters;
    public BreadcrumbAdapter breadcrumbAdapter;
    public FileListAdapter fileListAdapter;
    public ArrayList fileHistory;
    public ArrayList<FileItem> fileItems;
    public SelectionMode selectionMode;
    public FloatingActionButton fab;
    public File currentDir;
    public ArrayList<String> selectedFiles = new ArrayList<>();

    public static final int DEFAULT_RESULT = 0;

    @Override
    public final void onBackPressed() {
        // The last breadcrumb is the current directory. It is dropped, then the parent is popped
        // and reopened, and openDirectory pushes it again only if listing succeeds. Size > 1
        // guarantees both removals are valid.
        if (breadcrumbs.size() > 1) {
            ArrayList arraylist = this.breadcrumbs;
            arraylist.remove(arraylist.size() - 1);
            ArrayList arraylist1 = this.breadcrumbs;
            openDirectory((FileItem) arraylist1.remove(arraylist1.size() - 1));
        } else {
            // At the first breadcrumb the picker closes with an empty result Intent.
            Intent intent = new Intent();
            setResult(selectionMode.resultCode, intent);
            setResult(DEFAULT_RESULT, intent);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SelectionMode selectionMode = FilePickerSettings.current;
        this.selectionMode = selectionMode;
        // The theme must be set before setContentView for it to apply to the inflated views.
        setTheme(selectionMode.themeResId);
        setContentView(2131427448);
        ArrayList arraylist = (ArrayList) selectionMode.extensions;
        // Despite its name, filter holds the start path. Null means external storage.
        String filter = (String) selectionMode.rootPath;
        filters = arraylist;
        Toolbar mToolbar = findViewById(R.id.toolbar);
        // Installs the toolbar as the support action bar
        // Installs the toolbar before getSupportActionBar() is called below. It throws if the
        // window decor already supplies an action bar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        fab = findViewById(R.id.fab);
        FloatingActionButton fab = this.fab;
        fab.setVisibility(View.INVISIBLE);
        if (filter != null) {
            currentDir = new File(filter);
        } else {
            currentDir = Environment.getExternalStorageDirectory();
        }
        // The lists must exist before setupBreadcrumbs, whose adapter keeps a reference to
        // breadcrumbs. That adapter must in turn exist before openDirectory uses it.
        fileHistory = new ArrayList<>();
        breadcrumbs = new ArrayList<>();
        fileItems = new ArrayList<>();
        setupBreadcrumbs();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        final RecyclerView mList = (RecyclerView) findViewById(R.id.fileListView);
        mList.setLayoutManager(mLayoutManager);
        final ArrayList<FileItem> items = fileItems;
        final FileListPickerRef mActivity = new FileListPickerRef((Object) this);
        FileListAdapter mList2 = new FileListAdapter();
        mList2.filter = new FileFilter(mList2);
        mList2.activity = this;
        // items and files are both fileItems itself, so clearing and refilling it in
        // openDirectory changes what the adapter shows.
        mList2.items = items;
        mList2.files = items;
        mList2.pickerRef = mActivity;
        mList2.selectedPositions = new ArrayList<>();
        mList2.selectionMode = selectionMode;
        // One TypedValue is reused, so each value is read right after its resolve.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        boolean resolveRef = true;
        theme.resolveAttribute(2130904287, typedValue, resolveRef);
        mList2.selectedColor = typedValue.data;
        theme.resolveAttribute(2130904281, typedValue, resolveRef);
        mList2.unselectedColor = typedValue.data;
        fileListAdapter = mList2;
        ((RecyclerView) findViewById(R.id.fileListView)).setAdapter(fileListAdapter);
        fileListAdapter.notifyDataSetChanged();
        if (this.selectionMode.showDivider) {
            final RecyclerView mList3 = (RecyclerView) findViewById(R.id.fileListView);
            DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
            decoration.setDrawable(getDrawable(2131165545));
            mList3.addItemDecoration(decoration);
        }
        String mAutoscrollInterval = currentDir.getAbsolutePath();
        String name = currentDir.getName();
        long lastModified = currentDir.lastModified();
        // listFiles() is null for an unreadable directory, which gives a count of 0.
        int len = currentDir.listFiles() == null ? 0 : currentDir.listFiles().length;
        FileItem filterOptions = new FileItem();
        // resolveRef is true here, so the root item is marked as a directory.
        filterOptions.isDirectory = resolveRef;
        filterOptions.path = mAutoscrollInterval;
        filterOptions.name = name;
        filterOptions.date = lastModified;
        filterOptions.fileCount = len;
        FileItem file = filterOptions;
        // Opening the root pushes it as the first breadcrumb. Back at that point closes the
        // picker.
        openDirectory(file);
        FloatingActionButton fabButton = this.fab;
        final ClickDispatcher click_dispatcher = new ClickDispatcher(2, this);
        fabButton.setOnClickListener(click_dispatcher);
        final TypedValue typedvalue = new TypedValue();
        Resources.Theme theme2 = getTheme();
        theme2.resolveAttribute(2130904283, typedvalue, resolveRef);
        fabButton = this.fab;
        fabButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(2131034964)));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558400, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final SearchQueryListener search_query_listener = new SearchQueryListener(16, this);
        searchView.setOnQueryTextListener(search_query_listener);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves exactly like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    public final void openDirectory(FileItem fileItem) {
        // Listing runs synchronously in this call.
        this.findViewById(R.id.loaderLayout).setVisibility(View.VISIBLE);
        this.fileItems.clear();
        // listFiles() returns null when the path is not a readable directory. The list then stays
        // empty, the breadcrumbs and title are unchanged, and the empty view shows.
        final File[] files = new File(fileItem.path).listFiles();
        if (files != null) {
            for (final File file : files) {
                final FileItem item = new FileItem();
                item.isDirectory = file.isDirectory();
                item.name = file.getName();
                item.path = file.getAbsolutePath();
                item.date = file.lastModified();
                this.selectionMode.getClass();
                if (!file.isHidden()) {
                    if (file.isDirectory()) {
                        if (file.listFiles() != null) {
                            item.fileCount = file.listFiles().length;
                        }
                        this.fileItems.add(item);
                    } else {
                        this.selectionMode.getClass();
                        // The extension runs from the last "." to the end. "report.PDF" gives
                        // ".pdf", which contains the filter "pdf". A name without a dot throws, is
                        // caught, and the file is skipped. Filters are compared against the
                        // lowercased extension.
                        if (this.filters != null) {
                            try {
                                final String substring = file.getName();
                                final String substring2 = substring.substring(substring.lastIndexOf("."));
                                final ArrayList filters = this.filters;
                                for (int length2 = filters.size(), i = 0; i < length2; ++i) {
                                    final String s = (String) filters.get(i);
                                    if (substring2.toLowerCase().contains(s)) {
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
            // Sorting happens after filtering, and the breadcrumb is pushed only when listing
            // succeeded.
            Collections.sort(this.fileItems, new FileComparator(1));
            this.breadcrumbs.add(fileItem);
            ((RecyclerView) this.findViewById(R.id.breadcrumbRecyclerView)).scrollToPosition(this.breadcrumbs.size() - 1);
            ((Toolbar) this.findViewById(R.id.toolbar)).setTitle(fileItem.name);
        }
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
     * The breadcrumb adapter shares the breadcrumbs list itself, so this must run after that list
     * is created.
     */
    public final void setupBreadcrumbs() {
        LinearLayoutManager linearmanager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView mList = (RecyclerView) findViewById(R.id.breadcrumbRecyclerView);
        mList.setLayoutManager(linearmanager);
        ArrayList arraylist = breadcrumbs;
        BreadcrumbPickerRef pickerRef = new BreadcrumbPickerRef(5, this);
        BreadcrumbAdapter mList2 = new BreadcrumbAdapter();
        mList2.activity = this;
        mList2.breadcrumbs = arraylist;
        mList2.pickerRef = pickerRef;
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        theme.resolveAttribute(2130904290, typedValue, true);
        mList2.currentColor = typedValue.data;
        theme.resolveAttribute(2130904282, typedValue, true);
        mList2.linkColor = typedValue.data;
        breadcrumbAdapter = mList2;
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
