/*
 * Plain mutable holder for one text item's string, colors, opacity, spacing, tag and style.
 */
package lotus.studio.punjabiturban;

public class TextDetails {
    public String text;
    public int color;
    public float opacity;
    public float space;
    public String tag;
    public int shadow_color;
    public int style;
}
