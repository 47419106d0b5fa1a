/*
 * Callback a tapped slider page uses to ask its owner to reload the images.
 */
package com.dranevia.mudras.contentpage;

public interface SliderImgInterface {
    void LoadImage();
}
