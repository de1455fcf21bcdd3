/*
 * Chooses the activity theme from an experiment arm before the activity is set up, and lazily
 * provides a QuizGameViewModel. For the one listed package, onCreate blocks briefly on a
 * TimeoutArmTask. A known arm sets the static currentTheme at once. Otherwise a ConsumeArmTask,
 * launched on the main dispatcher in the app-wide scope, applies the arm later and recreates the
 * activity if the theme changed. getThemeId reports currentTheme, and the theme is settled before
 * super.onCreate runs.
 */
package com.briralix.quiz;

import android.os.Bundle;

import core.app.experiments.ConsumeArmTask;
import core.app.experiments.Experiment;
import core.app.experiments.TimeoutArmTask;
import core.app.ui.BaseActivity;

import com.briralix.ui.steps.QuizGameViewModel;

import dev.appfountain.moviequiz.R;

import androidx.core.util.Consumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.core.coroutines.AppScope;

import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class QuizActivity extends BaseActivity {
    /**
     * Static, so a theme set by the arm callback outlives recreate() and is what the new
     * instance's getThemeId returns; it starts as AppTheme.
     */
    public static int currentTheme = R.style.AppTheme;

    /**
     * Built on first access of the Lazy, through QuizViewModelProvider.
     */
    public final Lazy viewModel = LazyKt.lazy(new QuizViewModelProvider());
    /**
     * Only apps with these package names run the theme experiment; any other package keeps
     * currentTheme unchanged.
     */
    public final Set<String> allowedPackages = SetsKt.setOf("dev.appfountain.worldquiz");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (allowedPackages.contains(getPackageName())) {
            Experiment experiment = Experiment.QUIZ_THEME;
            // Wait up to one second for the theme arm; if it is not known yet, apply it once it arrives.
            TimeoutArmTask timeoutTask = new TimeoutArmTask(experiment, 1000L);
            Integer arm;
            try {
                // runBlocking holds the calling thread, here the main thread, until the task
                // finishes or its 1000 ms limit passes; an interrupt is rethrown unchecked.
                arm = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, timeoutTask);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            if (arm == null) {
                Consumer<Integer> callback = new Consumer<Integer>() {
                    @Override
                    public void accept(Integer arm) {
                        int newTheme;
                        // Arm 1 maps to AlternativeTheme, arm 2 to DarkTheme, and any other value
                        // to AppTheme; for example, arm 2 gives DarkTheme.
                        if (arm != 1) {
                            if (arm != 2) {
                                newTheme = R.style.AppTheme;
                            } else {
                                newTheme = R.style.DarkTheme;
                            }
                        } else {
                            newTheme = R.style.AlternativeTheme;
                        }
                        // The activity is recreated only when the theme differs, so an arm that
                        // matches the current theme causes no restart.
                        if (newTheme != currentTheme) {
                            currentTheme = newTheme;
                            QuizActivity.this.recreate();
                        }
                    }
                };
                BuildersKt.launch(AppScope.INSTANCE.getScope(), Dispatchers.getMain(), CoroutineStart.DEFAULT, new ConsumeArmTask(experiment, callback));
            } else {
                // Same arm-to-theme mapping as the callback, applied before super.onCreate so no
                // recreate is needed.
                currentTheme = arm != 1
                        ? arm != 2 ? R.style.AppTheme
                        : R.style.DarkTheme
                        : R.style.AlternativeTheme;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getThemeId() {
        return currentTheme;
    }

    /** Lazily fetches or creates the activity's QuizGameViewModel in its ViewModelStore. */
    private final class QuizViewModelProvider extends Lambda implements Function0 {
        QuizViewModelProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            ViewModelStore store = getViewModelStore();
            ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
            final String canonicalName = QuizGameViewModel.class.getCanonicalName();
            // getCanonicalName returns null for local and anonymous classes, so they cannot form a
            // key.
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            // For example,
            // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.briralix.ui.steps.QuizGameViewModel".
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            // get returns the ViewModel already stored under this key, or builds one with the
            // default factory and stores it, so it survives configuration changes.
            return new ViewModelProvider(store, factory).get(key, QuizGameViewModel.class);
        }
    }
}
