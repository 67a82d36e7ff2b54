/*
 * Mutable bounding box of an image, all four edges starting at zero.
 */
package lotus.studio.PhotoSortrView;

public class ImageEntityPoints {

    public float minX = 0;
    public float minY = 0;
    public float maxX = 0;
    public float maxY = 0;
}
