/*
 * Wraps an Image together with its size. loadImage returns 0 on success and -1 when the resource
 * cannot be read. unload drops the image and sets both sizes to zero.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;

final class SpriteImage {

    public Image image;
    int width;
    int height;

    public SpriteImage() {
        image = null;
        width = 0;
        height = 0;
    }

    public final int loadImage(String s) {
        try {
            image = Image.createImage(s);
            width = image.getWidth();
            height = image.getHeight();
            return 0;
        } catch (IOException ioexception) {
            return -1;
        }
    }

    public final void unload() {
        image = null;
        height = 0;
        width = 0;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
