/*
 * Runs at app startup through androidx.startup, after AppFountainInitializer, to register the quiz
 * screen and begin startup work. It sets the global ActivityLayouts.current to the quiz layout,
 * its navigation host, its banner slot and QuizActivity. It then launches a StartupTask and
 * returns the AppStartup singleton.
 */
package com.briralix.quiz;

import android.content.Context;

import core.app.layout.ActivityLayout;
import core.app.layout.ActivityLayouts;
import core.app.startup.AppStartup;
import core.app.startup.StartupTask;

import com.briralix.app.AppFountainInitializer;

import androidx.startup.Initializer;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class QuizAppInitializer implements Initializer<AppStartup> {
    @Override
    public AppStartup create(Context context) {
        ActivityLayouts.current = new ActivityLayout(
                dev.appfountain.moviequiz.R.layout.activity_main_quiz,
                dev.appfountain.moviequiz.R.id.nav_host_fragment,
                dev.appfountain.moviequiz.R.id.banner_placeholder,
                QuizActivity.class);
        AppStartup instance = AppStartup.instance;
        // The application context is used rather than the given one, so the task keeps no
        // shorter-lived context.
        final Context applicationContext = context.getApplicationContext();
        instance.launch(new StartupTask(applicationContext));
        return instance;
    }

    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        return CollectionsKt.listOf(AppFountainInitializer.class);
    }
}
