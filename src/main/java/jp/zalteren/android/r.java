package jp.zalteren.android;

/**
 * The ad request handed to the listeners' callbacks ({@link AdRequest} is one).
 */
public class r {
}
