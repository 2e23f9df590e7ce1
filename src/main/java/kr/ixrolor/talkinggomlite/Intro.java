/*
 * Shows a splash screen with a rotating logo, then a timer task opens Main after 2.2 seconds and
 * closes this screen; pausing first cancels the timer and finishes, so Main is never opened.
 */
package kr.ixrolor.talkinggomlite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class Intro extends Activity {
    ImageView	myImage;
    Animation	logoAnimation;
    Timer		timer;
    TimerTask	timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro);

        // 인트로 이미지 로테이션
        myImage = findViewById(R.id.iv_logo);
        logoAnimation = AnimationUtils.loadAnimation(this, R.anim.logo_rotate);
        myImage.startAnimation(logoAnimation); // 인트로 화면

        // 메인 이동 (인트로 → 메인)
        timer = new Timer();
        timerTask = new TimerTask() {
            // Runs on the Timer's background thread; finish removes the splash so Back from Main
            // won't return to it.
            public void run() {
                Intent i = new Intent(getApplicationContext(), Main.class);
                startActivity(i);
                finish();
            }
        };

        // 쓰레드 2.2 초 동안 대기
        timer.schedule(timerTask, 2200);
    }

    @Override
    protected void onPause() {
        // Cancels the pending launch of Main when the screen is left early.
        timerTask.cancel();
        timer.cancel();
        finish();
        super.onPause();
    }
}
