package com.briralix.quiz;

import android.os.Bundle;

import core.app.experiments.ConsumeArmTask;
import core.app.experiments.Experiment;
import core.app.experiments.TimeoutArmTask;
import core.app.ui.BaseActivity;

import com.briralix.ui.steps.QuizGameViewModel;

import dev.appfountain.moviequiz.R;

import j.r.a1;
import j.r.t0;
import j.r.w0;
import j.r.x0;
import j.r.z0;

import java.util.Set;

import m.d;
import m.n.h;
import m.q.c.k_2;

import n.a.m0;

public final class QuizActivity extends BaseActivity {
    /**
     * Static so the chosen theme outlives this instance and is still set when recreate() builds
     * the next one.
     */
    public static int currentTheme = R.style.AppTheme;

    public final d viewModel = l.a.a.a.I(new QuizViewModelProvider());
    public final Set<String> allowedPackages = l.a.a.a.R("dev.appfountain.worldquiz");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme experiment only runs for packages in allowedPackages; any other package keeps
        // whatever currentTheme already holds.
        if (allowedPackages.contains(getPackageName())) {
            Experiment experiment = Experiment.QUIZ_THEME;
            // Wait up to one second for the theme arm; if it is not known yet, apply it once it arrives.
            TimeoutArmTask timeoutTask = new TimeoutArmTask(experiment, 1000L, null);
            Integer num = l.a.a.a.Q(h.e, timeoutTask);
            if (num == null) {
                j.i.i.a callback = new j.i.i.a() {
                    @Override
                    public void a(Object result) {
                        int arm = (Integer) result;
                        int oldTheme = currentTheme;
                        int newTheme;
                        // Arm 1 maps to AlternativeTheme, arm 2 to DarkTheme, and any other value
                        // to AppTheme; this must match the mapping in the else branch below.
                        if (arm != 1) {
                            if (arm != 2) {
                                newTheme = R.style.AppTheme;
                            } else {
                                newTheme = R.style.DarkTheme;
                            }
                        } else {
                            newTheme = R.style.AlternativeTheme;
                        }
                        // Recreate only on a real change, so callbacks from later onCreate runs do
                        // not keep restarting the activity.
                        if (newTheme != currentTheme) {
                            currentTheme = newTheme;
                            QuizActivity.this.recreate();
                        }
                    }
                };
                k.a.a.a scope = k.a.a.a.c;
                l.a.a.a.H(k.a.a.a.b, m0.b_3, null, new ConsumeArmTask(experiment, callback, null), 2, null);
            } else {
                int arm = num;
                currentTheme = arm != 1
                        ? arm != 2 ? R.style.AppTheme
                        : R.style.DarkTheme
                        : R.style.AlternativeTheme;
            }
        }
        // currentTheme is settled before super.onCreate; a theme that arrives later can only take
        // effect through recreate().
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getThemeId() {
        return currentTheme;
    }

    /** Lazily fetches or creates the activity's QuizGameViewModel in its ViewModelStore. */
    private final class QuizViewModelProvider extends k_2 implements m.q.b.a {
        QuizViewModelProvider() {
            super(0);
        }

        @Override
        public Object invoke() {
            QuizActivity quizActivity = QuizActivity.this;
            a1 store = quizActivity.getViewModelStore();
            w0 factory = quizActivity.j();
            final String canonicalName = QuizGameViewModel.class.getCanonicalName();
            if (canonicalName == null) {
                throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
            }
            Class cls = QuizGameViewModel.class;
            // For example,
            // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.briralix.ui.steps.QuizGameViewModel".
            String key = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + canonicalName;
            t0 viewModel = store.a.get(key);
            if (!cls.isInstance(viewModel)) {
                if (factory instanceof x0) {
                    viewModel = ((x0) factory).c(key, cls);
                } else {
                    viewModel = factory.a(cls);
                }
                // A replaced ViewModel is cleared so it can release what it holds.
                t0 oldViewModel = store.a.put(key, viewModel);
                if (oldViewModel != null) {
                    oldViewModel.onCleared();
                }
            } else if (factory instanceof z0) {
                ((z0) factory).b(viewModel);
            }
            return (QuizGameViewModel) viewModel;
        }
    }
}
