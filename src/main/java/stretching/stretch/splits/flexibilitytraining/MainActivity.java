package stretching.stretch.splits.flexibilitytraining;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The home screen: my routine's seven days, and a button for each plan, routine list, routine and
 * exercise list of the app.
 */
public class MainActivity extends AppCompatActivity {
    /** A screen that the home screen opens: its button, its label and its activity. */
    static class Part {
        final int button;
        final int label;
        final String activity;

        Part(int button, int label, String activity) {
            this.button = button;
            this.label = label;
            this.activity = activity;
        }

        Intent intent(Context context) {
            return new Intent().setClassName(context, "stretching.stretch.splits.flexibilitytraining." + activity);
        }
    }

    static final Part[] PARTS = {
            new Part(R.id.buttonPlan1, R.string.plan1, "Rut.Planes.Plan1.Plan1Est"),
            new Part(R.id.buttonPlan2, R.string.plan2, "Rut.Planes.Plan2.Plan2Est"),
            new Part(R.id.buttonPlan3, R.string.plan3, "Rut.Planes.Plan3.Plan3Est"),
            new Part(R.id.buttonPlan4, R.string.plan4, "Rut.Planes.Plan4.Plan4Est"),
            new Part(R.id.buttonPlan5, R.string.plan5, "Rut.Planes.Plan5.Plan5Est"),
            new Part(R.id.buttonWarmUp, R.string.warm_up, "Rut.Est.WarmUp.WarmUpAct"),
            new Part(R.id.buttonCoolDown, R.string.cool_down, "Rut.Est.CoolDown.CoolDownAct"),
            new Part(R.id.buttonFlexi, R.string.est_flexibility, "Rut.Flexi.FlexiAct"),
            new Part(R.id.buttonPain, R.string.est_reliefPain, "Rut.Pain.PainAct"),
            new Part(R.id.buttonWEnt03, R.string.est_warm_03, "Rut.Est.Ent03.WEnt03"),
            new Part(R.id.buttonWEnt04, R.string.est_warm_04, "Rut.Est.Ent04.WEnt04"),
            new Part(R.id.buttonWEnt05, R.string.est_warm_05, "Rut.Est.Ent05.WEnt05"),
            new Part(R.id.buttonWEnt06, R.string.est_warm_06, "Rut.Est.Ent06.WEnt06"),
            new Part(R.id.buttonWEnt07, R.string.est_warm_07, "Rut.Est.Ent07.WEnt07"),
            new Part(R.id.buttonWEnt08, R.string.est_warm_08, "Rut.Est.Ent08.WEnt08"),
            new Part(R.id.buttonWEnt09, R.string.est_warm_09, "Rut.Est.Ent09.WEnt09"),
            new Part(R.id.buttonEstMusc01, R.string.est_musc_01, "Rut.EstMusc.Ent01.EstMusc01"),
            new Part(R.id.buttonEstMusc02, R.string.est_musc_02, "Rut.EstMusc.Ent02.EstMusc02"),
            new Part(R.id.buttonEstMusc03, R.string.est_musc_03, "Rut.EstMusc.Ent03.EstMusc03"),
            new Part(R.id.buttonM01, R.string.musculo_1, "Rut.Muscle.Ent01.M01Act"),
            new Part(R.id.buttonM02, R.string.musculo_2, "Rut.Muscle.Ent02.M02Act"),
            new Part(R.id.buttonM03, R.string.musculo_12, "Rut.Muscle.Ent03.M03Act"),
            new Part(R.id.buttonM04, R.string.musculo_5, "Rut.Muscle.Ent04.M04Act"),
            new Part(R.id.buttonM05, R.string.musculo_6, "Rut.Muscle.Ent05.M05Act"),
            new Part(R.id.buttonM06, R.string.musculo_7, "Rut.Muscle.Ent06.M06Act"),
            new Part(R.id.buttonM07, R.string.musculo_13, "Rut.Muscle.Ent07.M07Act"),
            new Part(R.id.buttonAllEst, R.string.AllStretching, "Ejercicios.Est.M.AllActivityEst"),
            new Part(R.id.buttonM1Est, R.string.musculo_1, "Ejercicios.Est.M.M1ActivityEst"),
            new Part(R.id.buttonM2Est, R.string.musculo_2, "Ejercicios.Est.M.M2ActivityEst"),
            new Part(R.id.buttonM3Est, R.string.musculo_12, "Ejercicios.Est.M.M3ActivityEst"),
            new Part(R.id.buttonM4Est, R.string.musculo_5, "Ejercicios.Est.M.M4ActivityEst"),
            new Part(R.id.buttonM5Est, R.string.musculo_6, "Ejercicios.Est.M.M5ActivityEst"),
            new Part(R.id.buttonM6Est, R.string.musculo_7, "Ejercicios.Est.M.M6ActivityEst"),
            new Part(R.id.buttonM7Est, R.string.musculo_8, "Ejercicios.Est.M.M7ActivityEst"),
            new Part(R.id.buttonM8Est, R.string.musculo_9, "Ejercicios.Est.M.M8ActivityEst")
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (final Part part : PARTS) {
            findViewById(part.button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startActivity(part.intent(MainActivity.this));
                }
            });
        }
        findViewById(R.id.buttonMiRutina).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Fragment home = getSupportFragmentManager().getFragmentFactory()
                        .instantiate(getClassLoader(), "stretching.stretch.splits.flexibilitytraining.MiRutina.MiRutinaHomeFragment");
                getSupportFragmentManager().beginTransaction().replace(R.id.content_main, home).commit();
            }
        });
    }
}
