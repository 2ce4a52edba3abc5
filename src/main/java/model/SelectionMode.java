/*
 * Mutable options with public fields. The theme defaults to FilePickerTheme and the divider to
 * shown; everything else starts at zero, false or null.
 */
package model;

import java.util.ArrayList;

/**
 * What the file picker shows and how it selects: the start folder (null: external storage), the
 * extensions listed (null: every file), single or multiple selection, its theme and result code.
 */
public class SelectionMode {
    public boolean enabled;
    public String rootPath;
    public ArrayList<String> extensions;
    public boolean multiSelect;
    public int themeResId = origo.swh.R.style.FilePickerTheme;
    public int selectionLimit;
    public int resultCode;
    public boolean showDivider = true;
}
