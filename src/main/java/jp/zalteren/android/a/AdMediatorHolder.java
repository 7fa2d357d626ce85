package jp.zalteren.android.a;

/**
 * Holds the mediator, made on first use.
 */
final class AdMediatorHolder {
  /**
   * Class initialization runs once, so every caller gets the same mediator.
   */
  static final AdMediator INSTANCE = new AdMediator();
}
