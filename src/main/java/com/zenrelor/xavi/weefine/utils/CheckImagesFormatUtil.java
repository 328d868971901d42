package com.zenrelor.xavi.weefine.utils;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckImagesFormatUtil {

    /**
     * The sizes of the 16:9 scale that the preview and the picture-size options use, largest
     * first; when none has that scale, all sizes, largest first.
     */
    public static List<Camera.Size> getScaleSize(List<Camera.Size> sizes) {
        List<Camera.Size> result = new ArrayList<>();
        for (Camera.Size size : sizes) {
            if (size.width * 9 == size.height * 16) {
                result.add(size);
            }
        }
        if (result.isEmpty()) {
            result.addAll(sizes);
        }
        Collections.sort(result, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size a, Camera.Size b) {
                return Integer.compare(b.width * b.height, a.width * a.height);
            }
        });
        return result;
    }
}
