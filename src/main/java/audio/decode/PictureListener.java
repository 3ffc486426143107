/*
 * Two argument-free callbacks for adding or deleting a picture.
 */
package audio.decode;

public interface PictureListener {
    void addPicture();

    void deletePicture();
}
