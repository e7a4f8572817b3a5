// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal;

import android.content.Context;

/** Each open call gets its FunctionConfig, and the picker shows no screen, so nothing here is kept. */
public class CoreConfig {
    public static class Builder {
        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            return this;
        }

        public Builder setPauseOnScrollListener(PauseOnScrollListener listener) {
            return this;
        }

        public Builder setNoAnimcation(boolean noAnimation) {
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig();
        }
    }
}
