package galmelio.levelcamera;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
