// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FunctionConfig {
    final int mutiSelectMaxSize;
    private final List<PhotoInfo> selected;

    private FunctionConfig(int mutiSelectMaxSize, List<PhotoInfo> selected) {
        this.mutiSelectMaxSize = mutiSelectMaxSize;
        this.selected = selected;
    }

    /** The picker's own copy of the selection: a gallery result replaces it, a camera photo is added. */
    public List<PhotoInfo> getSelectedList() {
        return selected;
    }

    public static class Builder {
        private int mutiSelectMaxSize;
        private Collection<PhotoInfo> selected = Collections.emptyList();

        public Builder setMutiSelectMaxSize(int size) {
            mutiSelectMaxSize = size;
            return this;
        }

        /** The picker always offers the camera and shows no preview. */
        public Builder setEnableCamera(boolean enable) {
            return this;
        }

        public Builder setEnablePreview(boolean enable) {
            return this;
        }

        public Builder setSelected(Collection<PhotoInfo> photos) {
            selected = photos;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(mutiSelectMaxSize, new ArrayList<>(selected));
        }
    }
}
