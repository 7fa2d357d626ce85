/*
 * Runnable that calls onTimeout on the NetworkRunner it was given.
 */
package jp.zalteren.android.a;

final class TimeoutTask implements Runnable {
  final NetworkRunner owner;

  TimeoutTask(final NetworkRunner runner) {
    owner = runner;
  }

  @Override
  public final void run() {
    owner.onTimeout();
  }
}
