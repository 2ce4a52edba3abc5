/*
 * Holds a static one-element int array of theme attribute ids.
 */
package app.breathing;

public abstract class ThemeAttributes {
    public static final int[] themeAttributes = {2130903968};
}
