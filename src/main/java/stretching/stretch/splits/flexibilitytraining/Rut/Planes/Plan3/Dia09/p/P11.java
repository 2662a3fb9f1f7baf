package stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.felipecsl.gifimageview.library.GifImageView;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

import stretching.stretch.splits.flexibilitytraining.R;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.DetailActCls;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.SoundPool;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.CountDownTimer;
import stretching.stretch.splits.flexibilitytraining.Rut.AConfig.helper.TTSManager;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.Dia09;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M10;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M11;

/**
 * Rest screen shown before exercise eleven of day nine. The countdown starts with the view. Pause
 * and arrow flags make the running timer cancel itself on its next tick, and continue starts a new
 * timer from the last stored remaining time.
 */
public class P11 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; //Biến để lưu trạng thái của CountDownTimerPause.
    private boolean isCanceled = false; //Biến để lưu trạng thái của CountDownTimerPause.
    private long timeRemaining = 0; //Thời gian còn lại mặc định của CountDownTimer được khai báo toàn cục để nhận giá trị ở onTick.
    private CountDownTimer activeTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Thiết lập giao diện cho Pause Fragment ở Plan-Tag
        ejercicio0Name = Dia09.ejercicio10;
        // ejercicio0Name is exercise ten, spoken when going back to M10. ejercicioName is exercise
        // eleven, spoken when going forward or when the rest ends.
        ejercicioName = Dia09.ejercicio11;
        ejercicioDesc = Dia09.desc11;
        ejercicioGif = Dia09.gif11;
        ejercicioVideo = Dia09.video11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //Thiết lập hình ảnh GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // A failed asset read is ignored, so the screen still appears, only without the GIF
            // playing.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Thiết lập icon
        ImageView icon = view.findViewById(R.id.ejer11);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // This height is in raw pixels, not dp.
        icon.getLayoutParams().height = 100;

        //Thiết lập thông tin, sử dụng biến final để truyền qua Activity
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifName = ejercicioGif;
        final String videoName = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Showing the details pauses the rest through the same flag. Counting resumes only
                // from the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifName);
                intent.putExtra("video", videoName);
                startActivity(intent);
            }
        });

        //Thiết lập xử lý thanh ProgressBar và Text
        TextView text = view.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //Đọc cấu hình âm thanh
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Thiết lập giá trị khởi tạo của CountDownTimer
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Xoay ngược thanh tiến trình
        textView = view.findViewById(R.id.timer);

        // Khởi tạo và cấu hình TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //upperLimit = tổng thời gian nghỉ (ms)
        long upperLimit = duration * 1000;


        //Nút tạm dừng
        ImageView continuar = view.findViewById(R.id.pausa);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ngừng đếm thời gian lùi của CountDownTimer
                gifImageView.stopAnimation();
                // The flag takes effect in onTick, so counting stops by the next 100 ms tick.
                isPaused = true;

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                // "voz" defaults to on when the preference was never set.
                if (vozSound == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left); // Quay lại bài tập trước
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags keeps the old timer from running on after M10 replaces this
                // fragment.
                isPaused = true;  // Cờ N dừng ở ONTICK cũ
                isCanceled = true; // Hủy CountDownTimer

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                if (vozSound == true) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });
        ImageView right = view.findViewById(R.id.right); // Chuyển sang bài tập tiếp theo
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;  // Cờ N dừng ở ONTICK cũ
                isCanceled = true; // Hủy CountDownTimer

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                if (vozSound == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                M11 fragment = new M11();
                loadFragment(fragment);
            }
        });

        //Tiếp tục đếm ngược từ thời gian còn lại
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // A fresh timer is created from timeRemaining each time continue is pressed after a pause.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isPaused) return;
                if (activeTimer != null) activeTimer.cancel();

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                if (vozSound == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_weiter));
                }

                // Bắt đầu đếm thời gian lùi của CountDownTimer
                gifImageView.startAnimation();
                // Flags must be cleared before start, or the new timer would cancel on its first
                // tick.
                isPaused = false;
                isCanceled = false;
                // Sử dụng thời gian còn lại thay vì hằng số

                // Tạo CountDownTimer mới để tiếp tục đếm ngược
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        // The resumed timer obeys the same flags, so it can be paused again.
                        if (isPaused == true || isCanceled == true) {
                            // Nếu CountDownTimer bị dừng lại, hủy CountDownTimer mới được tạo
                            cancel(); // Hủy CountDownTimer mới được tạo
                        } else {
                            // Cập nhật ProgressBar và TextView trong thời gian CountDownTimer đang chạy
                            textView.setText(String.valueOf(l / 1000));
                            // Gives remaining time as hundredths of the whole rest. For example,
                            // duration 20 and l = 5000 give 5000 / 200 = 25.
                            int progressValue = (int) (l / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Lưu thời gian còn lại để sử dụng khi tạm dừng
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // This finish goes straight to M11 without whistle, voice or clearing the
                        // bar.
                        M11 fragmentIn = new M11();
                        loadFragment(fragmentIn);
                    }
                }.start();
            }
        });

        // Tạo CountDownTimer đếm ngược thời gian nghỉ
        CountDownTimer countDownTimer = new CountDownTimer(upperLimit, 100) {
            @Override
            public void onTick(long l) {
                // Cập nhật ProgressBar và TextView
                if (isPaused == true || isCanceled==true) {
                    // timeRemaining keeps the value from the last uncancelled tick, which is where
                    // resume picks up.
                    cancel();
                } else {
                    textView.setText(String.valueOf(l / 1000));
                    int progressValue = (int) (l / (duration * 10)); // Sử dụng thời gian còn lại
                    progressBar.setProgress(progressValue);

                    // Lưu thời gian còn lại để sử dụng khi tạm dừng
                    timeRemaining = l;
                }
            }

            // Kiểm tra cấu hình âm nhạc
            @Override
            public void onFinish() {
                if (isPaused || isCanceled) return;
                // Whistle ("pito") and voice ("voz") are checked separately, and both are on when
                // unset.
                boolean pitoSound = sharedPref.getBoolean("pito", true);
                if (pitoSound == true) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozSound = sharedPref.getBoolean("voz", true);
                if (vozSound == true) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                //Chuyển sang Fragment sau
                M11 fragmentDo = new M11();
                loadFragment(fragmentDo);
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The timer stays paused until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding pauses the countdown just like the pause button.
        isPaused = true;
    }


    //Phương thức chuyển Fragment
    public void loadFragment(Fragment fragment) {
        // Must be called while attached to an activity. The new fragment replaces whatever is in
        // content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ttsManager.shutDown();
    }
}
