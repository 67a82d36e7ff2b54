/*
 * Callback that receives the bounding box when an image is marked.
 */
package lotus.studio.PhotoSortrView;

public interface ImgMarkerListener {

	public void onImgMark(ImageEntityPoints points);

}
