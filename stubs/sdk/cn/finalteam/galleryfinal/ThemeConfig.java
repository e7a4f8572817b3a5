// Stand-in for GalleryFinal (cn.finalteam.galleryfinal): a small local photo picker that takes the pictures in the device's picture folder.
package cn.finalteam.galleryfinal;

/** The picker shows no screen, so the colours and icon are not used. */
public class ThemeConfig {
    public static class Builder {
        public Builder setTitleBarBgColor(int color) {
            return this;
        }

        public Builder setFabNornalColor(int color) {
            return this;
        }

        public Builder setFabPressedColor(int color) {
            return this;
        }

        public Builder setCheckSelectedColor(int color) {
            return this;
        }

        public Builder setCropControlColor(int color) {
            return this;
        }

        public Builder setIconCamera(int drawableRes) {
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig();
        }
    }
}
