// Stand-in for the "ixad" ad network's banner sizes, in dp.
package xlfj.internal.dynamicloading;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
