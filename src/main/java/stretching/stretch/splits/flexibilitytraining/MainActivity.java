/*
 * Drives the home screen from one table: each PARTS entry pairs a button id in activity_main with
 * a string label and the activity to open, and onCreate walks the table to wire every button.
 * DialogMenu reads the same table to build its menu, so an added entry shows up both as a home
 * button and as a menu item, in table order. The routine button is handled apart from the table:
 * instead of starting an activity it puts MiRutinaHomeFragment into the content_main container.
 */
package stretching.stretch.splits.flexibilitytraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.AllActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M1ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M2ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M3ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M4ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M5ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M6ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M7ActivityEst;
import stretching.stretch.splits.flexibilitytraining.Ejercicios.Est.M.M8ActivityEst;
import stretching.stretch.splits.flexibilitytraining.MiRutina.MiRutinaHomeFragment;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.CoolDown.CoolDownAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent03.WEnt03;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent04.WEnt04;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent05.WEnt05;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent06.WEnt06;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent07.WEnt07;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent08.WEnt08;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.Ent09.WEnt09;
import stretching.stretch.splits.flexibilitytraining.Rut.Est.WarmUp.WarmUpAct;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent01.EstMusc01;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent02.EstMusc02;
import stretching.stretch.splits.flexibilitytraining.Rut.EstMusc.Ent03.EstMusc03;
import stretching.stretch.splits.flexibilitytraining.Rut.Flexi.FlexiAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent01.M01Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent02.M02Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent03.M03Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent04.M04Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent05.M05Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent06.M06Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Muscle.Ent07.M07Act;
import stretching.stretch.splits.flexibilitytraining.Rut.Pain.PainAct;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan1.Plan1Est;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan2.Plan2Est;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan3.Plan3Est;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan4.Plan4Est;
import stretching.stretch.splits.flexibilitytraining.Rut.Planes.Plan5.Plan5Est;

/**
 * The home screen: my routine's seven days, and a button for each plan, routine list, routine and
 * exercise list of the app.
 */
public class MainActivity extends AppCompatActivity {
    /** A screen that the home screen opens: its button, its label and its activity. */
    static class Part {
        /**
         * This is a view id in activity_main. onCreate calls setOnClickListener on whatever
         * findViewById returns, so every id here must exist in that layout.
         */
        final int button;
        /**
         * A string resource id that DialogMenu resolves for its menu text. Several entries share
         * one, e.g. musculo_1 labels both M01Act and M1ActivityEst, so those menu items read
         * alike.
         */
        final int label;
        final Class<?> activity;

        Part(int button, int label, Class<?> activity) {
            this.button = button;
            this.label = label;
            this.activity = activity;
        }

        /**
         * Each call builds a new explicit Intent with no extras or flags. Both the home buttons
         * and DialogMenu start their screens through it.
         */
        Intent intent(Context context) {
            return new Intent(context, activity);
        }
    }

    /**
     * Order matters: DialogMenu lists entries in this order and maps menu position p to PARTS[p -
     * 1]. The table holds 35 entries, so the menu has 37 items once home and settings are added.
     */
    static final Part[] PARTS = {
            new Part(R.id.buttonPlan1, R.string.plan1, Plan1Est.class),
            new Part(R.id.buttonPlan2, R.string.plan2, Plan2Est.class),
            new Part(R.id.buttonPlan3, R.string.plan3, Plan3Est.class),
            new Part(R.id.buttonPlan4, R.string.plan4, Plan4Est.class),
            new Part(R.id.buttonPlan5, R.string.plan5, Plan5Est.class),
            new Part(R.id.buttonWarmUp, R.string.warm_up, WarmUpAct.class),
            new Part(R.id.buttonCoolDown, R.string.cool_down, CoolDownAct.class),
            new Part(R.id.buttonFlexi, R.string.est_flexibility, FlexiAct.class),
            new Part(R.id.buttonPain, R.string.est_reliefPain, PainAct.class),
            new Part(R.id.buttonWEnt03, R.string.est_warm_03, WEnt03.class),
            new Part(R.id.buttonWEnt04, R.string.est_warm_04, WEnt04.class),
            new Part(R.id.buttonWEnt05, R.string.est_warm_05, WEnt05.class),
            new Part(R.id.buttonWEnt06, R.string.est_warm_06, WEnt06.class),
            new Part(R.id.buttonWEnt07, R.string.est_warm_07, WEnt07.class),
            new Part(R.id.buttonWEnt08, R.string.est_warm_08, WEnt08.class),
            new Part(R.id.buttonWEnt09, R.string.est_warm_09, WEnt09.class),
            new Part(R.id.buttonEstMusc01, R.string.est_musc_01, EstMusc01.class),
            new Part(R.id.buttonEstMusc02, R.string.est_musc_02, EstMusc02.class),
            new Part(R.id.buttonEstMusc03, R.string.est_musc_03, EstMusc03.class),
            new Part(R.id.buttonM01, R.string.musculo_1, M01Act.class),
            new Part(R.id.buttonM02, R.string.musculo_2, M02Act.class),
            new Part(R.id.buttonM03, R.string.musculo_12, M03Act.class),
            new Part(R.id.buttonM04, R.string.musculo_5, M04Act.class),
            new Part(R.id.buttonM05, R.string.musculo_6, M05Act.class),
            new Part(R.id.buttonM06, R.string.musculo_7, M06Act.class),
            new Part(R.id.buttonM07, R.string.musculo_13, M07Act.class),
            new Part(R.id.buttonAllEst, R.string.AllStretching, AllActivityEst.class),
            new Part(R.id.buttonM1Est, R.string.musculo_1, M1ActivityEst.class),
            new Part(R.id.buttonM2Est, R.string.musculo_2, M2ActivityEst.class),
            new Part(R.id.buttonM3Est, R.string.musculo_12, M3ActivityEst.class),
            new Part(R.id.buttonM4Est, R.string.musculo_5, M4ActivityEst.class),
            new Part(R.id.buttonM5Est, R.string.musculo_6, M5ActivityEst.class),
            new Part(R.id.buttonM6Est, R.string.musculo_7, M6ActivityEst.class),
            new Part(R.id.buttonM7Est, R.string.musculo_8, M7ActivityEst.class),
            new Part(R.id.buttonM8Est, R.string.musculo_9, M8ActivityEst.class)
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the loop, because findViewById searches the content set here and the
        // button lookups depend on this layout.
        setContentView(R.layout.activity_main);
        // Each iteration gets its own final part, so each anonymous listener captures its own
        // entry and every button opens its own activity.
        for (final Part part : PARTS) {
            findViewById(part.button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // MainActivity.this is needed because plain this here would be the anonymous
                    // listener, not a Context.
                    startActivity(part.intent(MainActivity.this));
                }
            });
        }
        findViewById(R.id.buttonMiRutina).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // replace removes whatever fragment is already in content_main before adding a new
                // MiRutinaHomeFragment, so repeated taps don't stack copies. The transaction is
                // not added to the back stack, and commit schedules the change rather than
                // applying it at once.
                getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new MiRutinaHomeFragment()).commit();
            }
        });
    }
}
