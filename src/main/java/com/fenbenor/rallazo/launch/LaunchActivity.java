/*
 * Splash screen that shows a full-bleed launch image, waits one second after each start, then asks
 * LaunchPresenter which screens to open and launches them as one back stack before finishing
 * itself. The presenter is created when content is ready and keeps the activity as its LaunchView
 * until onDestroy detaches it. onStart schedules proceedRunnable on a main-thread handler, and
 * onStop and onBackPressed cancel it, so leaving before the delay opens nothing.
 */
package com.fenbenor.rallazo.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import butterknife.BindView;

import com.fenbenor.ble.base.SpeakerManager;
import com.fenbenor.rallazo.R;
import com.fenbenor.rallazo.a.c.ModeHolder;
import com.fenbenor.rallazo.ui.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LaunchActivity extends BaseActivity implements LaunchView {

    @BindView(R.id.hero_image_view)
    protected ImageView heroImageView;

    private LaunchPresenter presenter;

    /**
     * Posted by onStart and removed by onStop or onBackPressed; both must use this same instance
     * so that removeCallbacks can find it.
     */
    private final Runnable proceedRunnable = new Runnable() {
        @Override
        public void run() {
            presenter.decideScreens();
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    protected void onContentReady(Bundle savedInstanceState) {
        setTitle(R.string.app_name);

        Picasso.with(this)
                .load(R.drawable.img_launch)
                .fit()
                .centerCrop()
                .into(heroImageView);

        presenter = new LaunchPresenter(
                SpeakerManager.getInstance().getController(),
                ModeHolder.getInstance()
        );
        presenter.attach(this);
    }


    @Override
    public void openScreens(List<Class<? extends Activity>> screens) {
        // startActivities puts the last intent on top, so with [Main, Search] the search screen
        // shows first and back returns to Main.
        Intent[] launchIntents = new Intent[screens.size()];
        for (int i = 0; i < screens.size(); i++) {
            launchIntents[i] = new Intent(this, screens.get(i));
        }
        startActivities(launchIntents);
        // Finishing here means back from the first opened screen does not return to the splash.
        finish();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_launch;
    }


    @Override
    public void onBackPressed() {
        // prevent onStart callback from pushing main activity
        handler.removeCallbacks(proceedRunnable);
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detach();
        }

        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();

        handler.postDelayed(proceedRunnable, 1000L);
    }


    @Override
    protected void onStop() {
        // dismiss onStart callback if activity is stopped before it triggers
        handler.removeCallbacks(proceedRunnable);

        super.onStop();
    }

}
