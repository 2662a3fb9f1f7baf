package stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper;

/**
 * The routines' countdown: (millisInFuture, countDownInterval), onTick, onFinish, start and
 * cancel, as android.os.CountDownTimer has them. cancel() from inside onTick stops the timer.
 */
public abstract class CountDownTimer extends android.os.CountDownTimer {
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
