/*
 * Callback that receives the position of the photo the user selected.
 */
package com.mivorio.dev604137.app619734;

public interface PhotoSelectListener {
    void onPhotoSelected(int position);
}
