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
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Dia09.w.M9;

/**
 * Rest screen shown before exercise ten of day nine. One countdown starts when the view is
 * created. Pausing makes it cancel itself on its next tick, and resuming starts a new timer from
 * the last remaining time. When the rest ends, or an arrow is pressed, another fragment replaces
 * this one in content_main.
 */
public class P10 extends Fragment {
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
        ejercicio0Name = Dia09.ejercicio09;
        // ejercicio0Name holds exercise nine and is spoken when going back to M9. ejercicioName
        // holds exercise ten and is spoken when going forward or when the rest ends.
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //Thiết lập hình ảnh GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        try {
            // If the asset cannot be read, the IOException is dropped and the screen still builds,
            // just without an animation.
            InputStream inputStream = getContext().getAssets().open(ejercicioGif);
            byte[] bytes = IOUtils.toByteArray(inputStream);
            gifImageView.setBytes(bytes);
            gifImageView.startAnimation();
        } catch (IOException ex) {
        }

        //Thiết lập icon
        ImageView icon = view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.colorRojo), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so this is 100 px at any screen density.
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
                // Opening the detail screen pauses the rest. The timer cancels itself on its next
                // tick, and only the continue button starts counting again.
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
                // The timer is not stopped directly. The flag is read in onTick, so the countdown
                // stops within one 100 ms tick.
                isPaused = true;

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                // An unset "voz" preference counts as on.
                if (vozSound == true) {
                    ttsManager.initQueue(getResources().getString(R.string.sn_pause));
                }
            }
        });
        ImageView left = view.findViewById(R.id.left); // Quay lại bài tập trước
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before switching so the running timer cancels on its next
                // tick instead of counting on behind the replaced fragment.
                isPaused = true;  // Cờ N dừng ở ONTICK cũ
                isCanceled = true; // Hủy CountDownTimer

                // Kiểm tra cấu hình âm nhạc
                boolean vozSound = sharedPref.getBoolean("voz", true);
                if (vozSound == true) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                M9 fragment = new M9();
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
                M10 fragment = new M10();
                loadFragment(fragment);
            }
        });

        //Tiếp tục đếm ngược từ thời gian còn lại
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resume builds a new timer from timeRemaining, the last value any tick stored.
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
                // Both flags are cleared first, since a timer started while either is true cancels
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;
                // Sử dụng thời gian còn lại thay vì hằng số

                // Tạo CountDownTimer mới để tiếp tục đếm ngược
                activeTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        // Same check as the first timer, so a later pause or arrow press also
                        // stops this one.
                        if (isPaused == true || isCanceled == true) {
                            // Nếu CountDownTimer bị dừng lại, hủy CountDownTimer mới được tạo
                            cancel(); // Hủy CountDownTimer mới được tạo
                        } else {
                            // Cập nhật ProgressBar và TextView trong thời gian CountDownTimer đang chạy
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining ms divided by duration*10 gives the remaining time in
                            // hundredths of the full rest. With duration 30 and l = 15000, that is
                            // 15000 / 300 = 50.
                            int progressValue = (int) (l / (duration * 10));
                            progressBar.setProgress(progressValue);

                            // Lưu thời gian còn lại để sử dụng khi tạm dừng
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isPaused || isCanceled) return;
                        // Unlike the first timer's finish, this one plays neither whistle nor
                        // voice.
                        M10 fragmentIn = new M10();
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
                    // Cancelling here leaves timeRemaining at the previous tick's value, which is
                    // where resume continues from.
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
                // Whistle and voice are separate preferences, and both count as on when unset.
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
                M10 fragmentDo = new M10();
                loadFragment(fragmentDo);
            }
        };
        activeTimer = countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts on return. The countdown stays stopped until continue is
        // pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, through
        // the flag checked in onTick.
        isPaused = true;
    }


    //Phương thức chuyển Fragment
    public void loadFragment(Fragment fragment) {
        // Needs an attached activity. replace removes this fragment from content_main.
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
