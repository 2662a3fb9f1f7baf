/*
 * Delegates to an android.os.CountDownTimer built in the constructor. That timer's onTick and
 * onFinish forward to this class's abstract methods, and start and cancel forward to that timer.
 * Since the inner timer is created once, each start counts again from the full millisInFuture.
 */
package stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper;

/**
 * The routines' countdown: (millisInFuture, countDownInterval), onTick, onFinish, start and
 * cancel, as android.os.CountDownTimer has them, with a start() that returns this timer so that
 * `t = new CountDownTimer(...) {...}.start()` keeps it. cancel() from inside onTick stops it.
 */
public abstract class CountDownTimer {
    private final android.os.CountDownTimer timer;

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        timer = new android.os.CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimer.this.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                CountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public final synchronized CountDownTimer start() {
        timer.start();
        return this;
    }

    /**
     * Stops the wrapped timer's remaining ticks and its onFinish.
     */
    public final synchronized void cancel() {
        timer.cancel();
    }
}
