/*
 * Completion callback for the advertising-ID ready notification, reaching the tracker through the
 * AdvertisingIdTask that created it. On success it redraws the icons from loadIcons, but only if
 * checkUuid passes for the tracker and its refreshing flag is set. Failure is ignored.
 */
package jp.basicinc.gamefeat.android.sdk.network;

/**
 * {@link CompletionListener}インターフェースを実装した非公開のクラスです。<br>
 * Advertising IDの通知完了時に、必要であればアイコンを再表示します。<br>
 */
final class IdReadyCallback implements CompletionListener {

    final AdvertisingIdTask task;

    /**
     * {@link IdReadyCallback}を生成します。<br>
     * 
     * @param task {@link AdvertisingIdTask}
     */
    IdReadyCallback(AdvertisingIdTask task) {
        this.task = task;
    }

    @Override
    public final void onSuccess() {
        // Both conditions must hold; if either is false, success leaves the display unchanged.
        if (AdManager.checkUuid(task.tracker)) {
            if (task.tracker.refreshing) {
                task.tracker.showIcons(task.tracker.loadIcons());
            }
        }
    }

    @Override
    public final void onFailure() {
        // Do nothing.
    }

}
