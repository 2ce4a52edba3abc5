/*
 * Plain mutable record with public fields and no defaults beyond Java's zero, false and null.
 */
package model;

/**
 * One entry of the file picker: a directory or a file, with its name, path, last-modified date and,
 * for a directory, the number of entries in it.
 */
public class FileItem {
    public boolean isDirectory;
    public String path;
    public String name;
    public long date;
    public int fileCount;
}
