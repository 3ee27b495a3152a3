package nl.wellerix.minusonefree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
